package com.mitaria.das.gui.swing

import java.awt.event.{ActionEvent, ActionListener}
import java.awt.{Dimension, RenderingHints, Color}
import javax.swing._

import com.mitaria.das.gui.AboutView
import com.mitaria.das.specs.DASSpecs
import com.mitaria.das.dasPo
import info.td.common.ui.swing.SwingHelpers._
import info.td.common.ui.swing.{StringLabelSwingBridge, ScaledImagePanel, ConsoleFrame, UIMessageSwingBridge}
import info.td.mv.NullViewSources
import net.miginfocom.swing.MigLayout

class SwingAboutPanel(val specs: DASSpecs) extends AboutView {

  val viewSources = new NullViewSources

  lazy val labelAppName = new StringLabelSwingBridge()

  lazy val labelGuiVersion = UIMessageSwingBridge.textField

  lazy val labelCoreVersion = UIMessageSwingBridge.textField

  lazy val mainPanel: JPanel = {
    // Background color of the panel
    val backgroundColor = new Color(112, 156, 191)

    // Panel holding the about image
    val panelAboutImage = new ScaledImagePanel(imageIcon("/images/aboutImage.png").getImage(), new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY)) {
      // Reporting imageDimensions() as the minimum size keeps MigLayout from shrinking the image
      // panel below that size.
      override def getMinimumSize(): Dimension = imageDimensions()
    }

    // now set up the panel itself
    val panel = new JPanel
    panel.setBorder(BorderFactory.createEtchedBorder)
    // With a single column constraint, "wrap" starts a new row after every add, so the components
    // stack vertically in the order added.
    panel.setLayout(new MigLayout("fill, wrap", "[]", "[]"))
    panel.setBackground(backgroundColor)

    // About image at the top of the window
    panel.add(panelAboutImage)

    // Application name below the image
    scaleFont(labelAppName.component, 1.5)
    panel.add(labelAppName.component, "center")

    // Separator between app name and GUI version
    panel.add(new JSeparator(SwingConstants.HORIZONTAL), "growX")

    // GUi version
    panel.add(bigLabel(dasPo.t("GUI Version"), 1.5))
    panel.add(labelGuiVersion.component, "growX")

    // Core component version
    panel.add(bigLabel(dasPo.t("Core version"), 1.5))
    panel.add(labelCoreVersion.component, "growX")

    // Separator between core version and URL
    panel.add(new JSeparator(SwingConstants.HORIZONTAL), "growX")

    // Big home page label
    panel.add(bigLabel("www.vendor.example", 1.5), "center")

    // construct popup menu with show console option
    val popupMenu = new JPopupMenu()
    val menuItem = new JMenuItem(dasPo.t("Show standard streams console"))
    // The frame is created once per panel, so choosing the menu item again reuses it through
    // openOrRaise instead of opening another console.
    val consoleFrame = new ConsoleFrame(ProtoMain.console)
    menuItem.addActionListener(new ActionListener() {
      override def actionPerformed(e: ActionEvent) = {
        consoleFrame.openOrRaise()
      }
    })
    popupMenu.add(menuItem)
    // make console accessible via popup menu
    addPopupListener(panelAboutImage, popupMenu)

    panel
  }
}
