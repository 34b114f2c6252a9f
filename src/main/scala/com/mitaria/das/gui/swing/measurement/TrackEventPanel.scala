/*
 * Chooses the track-events source, either none, automatic or a .ttd file, and publishes it as the
 * "TTD" parameter stream. The radio selection and the chosen file are combined. The file chooser
 * is enabled only for the File choice, and it shows an error when that choice has no readable
 * file. The selection and the file are stored under "TTD_type" and "TTD_file".
 */
package com.mitaria.das.gui.swing.measurement

import java.io.File
import java.util.prefs.Preferences

import com.mitaria.common.gui.swing.RadioButtons
import com.mitaria.das.dasPo
import com.mitaria.das.gui.SavesAndLoadPreferences
import com.mitaria.das.gui.swing.trackevents.HasMaybeParameterSource
import com.mitaria.das.trackevents.StringTrackEventParameter

import info.td.common.file.FileUtils.safeCanonicalPath
import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import rx.lang.scala.Observable

class TrackEventPanel(implicit schedulerProvider: SchedulerProvider)
	extends SavesAndLoadPreferences with HasMaybeParameterSource {
	private def id = "TTD"
	private val (noneText, autoText, fileText) = (dasPo.t("None"), dasPo.t("Auto"), dasPo.t("File"))

	private def isFileValid(file: File) = file.canRead && file.isFile

	val typeSelector = new RadioButtons(Seq(noneText, autoText, fileText), 0)
	val chooser = FileChooserHelpers.fileChooser(dasPo.t("Track events file"), dasPo.t("Track events file"), "ttd", isFileValid)

	// Index 2 is the File button, the third entry of typeSelector.
	chooser.subscribeEnabledTo(typeSelector.selectedIndexSource().map(_ == 2))

	override val maybeParameterSource = {

		// Seeding with an empty File lets combineLatest emit even before the chooser's file source
		// has emitted, so None and Auto take effect at once.
		val result = typeSelector.selectedButtonNameSource().combineLatest(Observable.just(new File("")) ++ chooser.fileSource()).map({
			case (s, file) =>
				s match {
					// Choices are matched by their translated button text; None maps to an empty
					// value and Auto to "AUTO".
					case x if x == noneText =>
						Some(new StringTrackEventParameter(id, ""))
					case x if x == autoText =>
						Some(new StringTrackEventParameter(id, "AUTO"))
					case x if x == fileText =>
						if (isFileValid(file)) {
							Some(new StringTrackEventParameter(id, safeCanonicalPath(file)))
						} else {
							None
						}
				}
		})
		result.doOnEach(maybeParameter => { chooser.setErrorIndication(maybeParameter.isEmpty) })
	}

	override def load(preferences: Preferences) = {
		chooser.load(id + "_file", preferences)
		typeSelector.load(id + "_type", preferences)
	}
	override def save(preferences: Preferences) = {
		chooser.save(id + "_file", preferences)
		typeSelector.save(id + "_type", preferences)
	}
}
