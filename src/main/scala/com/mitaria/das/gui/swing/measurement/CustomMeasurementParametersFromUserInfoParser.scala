/*
 * Looks up key/value entries in a UserInfo's customData and turns the ones it finds into
 * CustomMeasurementParameter records for display. maybeCustomData does the single lookup. The
 * other methods map its result, so a missing key logs an error and yields None instead of failing.
 */
package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.dasPo
import com.mitaria.das.protobuf.UserInfo
import com.typesafe.scalalogging.LazyLogging

import info.td.scalaplot.ValueFormatterLocale

class CustomMeasurementParametersFromUserInfoParser(userInfo: UserInfo) extends LazyLogging {
	/**
	 * Takes the first entry whose key matches, so any later entries with the same key are ignored.
	 */
	def maybeCustomData(key: String) = userInfo.customData.find(_.key == key) match {
		case Some(keyValue) => Some(keyValue.value)
		case None => {
			logger.error(s"UserInfo.customData(key = $key) not found")
			None
		}
	}

	def maybeCustomParameter(key: String, localizedName: String, localizeValueFunc: String => String) =
		maybeCustomData(key).map(value => CustomMeasurementParameter(key, localizedName, localizeValueFunc(value)))

	def customDataToMeasurementParameter(panel: StringPanel) =
		maybeCustomData(panel.id).map(value => CustomMeasurementParameter(panel.id, panel.description, value))

	def calibrationCustomParameters(valueFormatterLocale: ValueFormatterLocale): Seq[Option[CustomMeasurementParameter]] = {
		Seq(
			maybeCustomParameter("Calibration.Name", dasPo.t("Calibration name"), name => name),
			maybeCustomParameter("Calibration.Description", dasPo.t("Calibration description"), description => description),
			maybeCustomParameter("Calibration.Date", dasPo.t("Calibration date"), timestampString => try {
				// The text is read as milliseconds since the epoch and formatted in the caller's
				// locale. Text that is not a whole number becomes a translated error string, not
				// None.
				val timestamp = timestampString.toLong
				val formatter = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM, valueFormatterLocale.locale)
				formatter.format(timestamp)
			} catch {
				case e: NumberFormatException => dasPo.tf("Error converting integer timestamp number `{0}` to integer", timestampString)
			})
		)
	}
}
