package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.dasPo
import info.td.virtualkeyboard.KeyboardDefinition

/**
 * Multi-line text field for the line description, with id "Line description".
 */
class LineDescriptionPanel(keyboardDefinition: KeyboardDefinition)
	extends StringPanel("Line description", dasPo.t("Line description"), true, keyboardDefinition)
