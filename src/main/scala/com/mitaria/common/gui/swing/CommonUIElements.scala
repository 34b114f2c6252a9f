package com.mitaria.common.gui.swing

import java.awt.Color
import javax.swing.{Icon, JComponent}

import info.td.common.ui.swing.SwingHelpers

object CommonUIElements {
  lazy val spinnerIcon: Icon = SwingHelpers.imageIcon("/icons/spinner.gif")

  private val errorBackground = new Color(255, 200, 200)

  /** Marks an input whose content is not valid with a red background. */
  def indicateError(component: JComponent, isError: Boolean): Unit = {
    component.setBackground(if (isError) errorBackground else javax.swing.UIManager.getColor("TextField.background"))
    component.setOpaque(true)
  }
}
