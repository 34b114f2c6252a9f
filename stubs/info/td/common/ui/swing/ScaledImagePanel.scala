// Stand-in for the info.td common library's ScaledImagePanel: an image drawn over the whole panel.
package info.td.common.ui.swing

import java.awt.{Dimension, Graphics, Graphics2D, Image, RenderingHints}
import javax.swing.JPanel

class ScaledImagePanel(image: Image, hints: RenderingHints) extends JPanel {
  def imageDimensions(): Dimension = new Dimension(image.getWidth(null), image.getHeight(null))

  override def getPreferredSize: Dimension = imageDimensions()

  override def paintComponent(g: Graphics): Unit = {
    super.paintComponent(g)
    val g2d = g.asInstanceOf[Graphics2D]
    g2d.addRenderingHints(hints)
    g2d.drawImage(image, 0, 0, getWidth, getHeight, null)
  }
}
