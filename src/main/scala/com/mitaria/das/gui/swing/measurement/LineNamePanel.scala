package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.dasPo
import info.td.virtualkeyboard.KeyboardDefinition

/**
 * Single-line text field for the line name, with id "Line name".
 */
class LineNamePanel(keyboardDefinition: KeyboardDefinition)
	extends StringPanel("Line name", dasPo.t("Line name"), false, keyboardDefinition)
