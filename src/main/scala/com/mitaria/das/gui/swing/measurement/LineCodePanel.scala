package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.dasPo
import info.td.virtualkeyboard.KeyboardDefinition

/**
 * Single-line text field for the line code, with id "Line code".
 */
class LineCodePanel(keyboardDefinition: KeyboardDefinition)
	extends StringPanel("Line code", dasPo.t("Line code"), false, keyboardDefinition)
