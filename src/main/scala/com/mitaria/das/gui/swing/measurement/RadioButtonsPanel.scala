/*
 * Base for panels built from one RadioButtons group. Subclasses supply the buttons and an id, and
 * the id is the preferences key for the selection.
 */
package com.mitaria.das.gui.swing.measurement

import java.util.prefs.Preferences

import com.mitaria.common.gui.swing.RadioButtons
import com.mitaria.das.gui.SavesAndLoadPreferences

import javax.swing.JPanel
import net.miginfocom.swing.MigLayout

abstract class RadioButtonsPanel extends SavesAndLoadPreferences {
	val radioButtons: RadioButtons
	def id: String

	/**
	 * Lazy because radioButtons is a subclass val that is still null while this constructor runs.
	 */
	lazy val component = {
		val p = new JPanel(new MigLayout("fillX, insets 0", "[]"))
		radioButtons.choiceButtons.foreach(p.add(_, "split"))
		p
	}

	override def load(preferences: Preferences) = radioButtons.load(id, preferences)
	override def save(preferences: Preferences) = radioButtons.save(id, preferences)
}
