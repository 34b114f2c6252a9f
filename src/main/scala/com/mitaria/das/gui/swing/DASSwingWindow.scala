package com.mitaria.das.gui.swing

import javax.swing.JFrame

import com.mitaria.das.specs.DASSpecs
import info.td.common.ui.swing.JFrameHelpers

/** A window of the GUI of one application. */
trait DASSwingWindow extends JFrameHelpers {
  this: JFrame =>

  def specs: DASSpecs

  /** For example "MMD04 - About". */
  def windowTitleOf(title: String): String = s"${specs.applicationName} - $title"
}
