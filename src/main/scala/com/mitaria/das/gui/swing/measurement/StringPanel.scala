/*
 * Text input panel that publishes its content as a stream of track-event parameters keyed by id.
 * It also stores the text in preferences under that same id. Subclasses only choose the id, the
 * label and whether editing is single- or multi-line.
 */
package com.mitaria.das.gui.swing.measurement

import java.util.prefs.Preferences
import com.mitaria.common.gui.swing.EditBoxWithErrorIndication
import com.mitaria.das.gui.SavesAndLoadPreferences
import com.mitaria.das.gui.swing.trackevents.HasMaybeParameterSource
import com.mitaria.das.trackevents.StringTrackEventParameter
import info.td.virtualkeyboard.KeyboardDefinition
import javax.swing.JComponent

class StringPanel(val id: String, val description: String, isMultiLine: Boolean, keyboardDefinition: KeyboardDefinition)
		extends SavesAndLoadPreferences with HasMaybeParameterSource {
	/**
	 * Passing Some(_) as the converter turns any text into a value.
	 */
	protected val editBox = new EditBoxWithErrorIndication[String]("", description, Some(_), isMultiLine, keyboardDefinition)

	def toTrackEventParameter(text: String) = new StringTrackEventParameter(id, text)

	override val maybeParameterSource = editBox.maybeValueSource().map(maybeText => maybeText.map(text => toTrackEventParameter(text)))
	def component: JComponent = editBox.component
	override def load(preferences: Preferences) = editBox.load(id, preferences)
	override def save(preferences: Preferences) = editBox.save(id, preferences)
}
