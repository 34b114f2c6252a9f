package com.mitaria.das.gui.swing

import info.td.common.ui.swing.StandardStreamsConsole

object ProtoMain {
  /** What the program prints to the standard streams from the first use of the GUI on. */
  lazy val console: StandardStreamsConsole = StandardStreamsConsole.capture()
}
