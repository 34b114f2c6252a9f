/*
 * Defines the Swing key strokes for the GUI actions; each fires on key release, and only the
 * hidden control menu needs Ctrl held.
 */
package com.mitaria.das.gui.swing

import java.awt.event.{KeyEvent, InputEvent}
import javax.swing.KeyStroke._

//Object storing keyboard shortcuts
object KeyboardShortcuts {
  val controlSensors = getKeyStroke(KeyEvent.VK_F4, 0, true)
  val hiddenControlMenu = getKeyStroke(KeyEvent.VK_F12, InputEvent.CTRL_DOWN_MASK, true)
  val startMeasurement = getKeyStroke(KeyEvent.VK_F5, 0, true)
  val stopMeasurement = getKeyStroke(KeyEvent.VK_F6, 0, true)
}
