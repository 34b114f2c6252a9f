package com.mitaria.dasutils

import javax.swing.JComponent

/** A class representing a "utility" - an action in the GUI that can be invoked, either by a button, or
  * in some other way. The utility would typically ask the user for some information (e.g. paths to files),
  * and will perform some processing.
  *
  * A DASUtility instance needs to provide a component that gathers necessary information and that launches
  * the utility (typically, a JButton). A DASUtility also needs to provide a "help" string.
  */
abstract class DASUtility {
  /** Return a Swing component, e.g. a javax.swing.JButton, that will interact with the user and launch the utility */
  def component: JComponent

  /** Return a string with some information about what the utility does and how to use it */
  def help: String

}
