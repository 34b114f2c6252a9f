package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.dasPo
import info.td.virtualkeyboard.KeyboardDefinition

/**
 * Single-line text field for the line track, with id "Line track".
 */
class LineTrackPanel(keyboardDefinition: KeyboardDefinition)
	extends StringPanel("Line track", dasPo.t("Line track"), false, keyboardDefinition)
