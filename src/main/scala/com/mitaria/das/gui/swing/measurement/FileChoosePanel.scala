/*
 * Offers an optional input file behind a checkbox and publishes the choice as a track-event
 * parameter stream. The checkbox enables the chooser. Combining the latest checkbox state and file
 * gives Some(path) when checked with a valid file, Some(empty) when unchecked, or None for an
 * unreadable file, and None also turns on the chooser's error indication. Both the checkbox state
 * and the file are stored under keys built from id.
 */
package com.mitaria.das.gui.swing.measurement

import java.io.File
import java.util.prefs.Preferences

import scala.util.Try

import com.mitaria.common.gui.swing.CheckBoxSource
import com.mitaria.das.dasPo
import com.mitaria.das.gui.SavesAndLoadPreferences
import com.mitaria.das.gui.swing.trackevents.HasMaybeParameterSource
import com.mitaria.das.trackevents.StringTrackEventParameter

import info.td.common.file.FileUtils.safeCanonicalPath
import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import javax.swing.JCheckBox

class FileChoosePanel(id: String, description: String, extensionDescription: String, extension: String)(implicit schedulerProvider: SchedulerProvider)
	extends SavesAndLoadPreferences with HasMaybeParameterSource {

	private def isFileValid(file: File) = file.canRead && file.isFile

	val chooser = FileChooserHelpers.fileChooser(description, extensionDescription, extension, isFileValid)

	val checkBox = new JCheckBox(dasPo.t(description), false)
	private[this] val checkBoxSource = new CheckBoxSource(checkBox)

	chooser.subscribeEnabledTo(checkBoxSource.isCheckedSource())

	override def maybeParameterSource = {
		// combineLatest emits only after both sources have emitted once, then again on every
		// change of either.
		val result = checkBoxSource.isCheckedSource().combineLatest(chooser.fileSource()).map({
			case (isChecked, file) =>
				if (isChecked) {
					if (isFileValid(file)) {
						Some(new StringTrackEventParameter(id, safeCanonicalPath(file)))
					} else {
						None
					}
				} else {
					Some(new StringTrackEventParameter(id, ""))
				}
		})
		// Runs for each emission, so the error mark tracks validity, and unchecking clears it.
		result.doOnEach(maybeParameter => { chooser.setErrorIndication(maybeParameter.isEmpty) })
	}

	override def load(preferences: Preferences) = {
		chooser.load(id + "_file", preferences)
		Try(preferences.getBoolean(id + "_isEnabled", false)).foreach(checkBox.setSelected(_))
	}
	override def save(preferences: Preferences) = {
		chooser.save(id + "_file", preferences)
		preferences.putBoolean(id + "_isEnabled", checkBox.isSelected)
	}
}
