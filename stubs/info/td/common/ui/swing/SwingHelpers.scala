// Stand-in for the info.td common library's SwingHelpers.
package info.td.common.ui.swing

import java.awt.event.{MouseAdapter, MouseEvent}
import javax.swing._

object SwingHelpers {
  def imageIcon(resourcePath: String): ImageIcon = new ImageIcon(getClass.getResource(resourcePath))

  def scaleFont(component: JComponent, factor: Double): Unit =
    component.setFont(component.getFont.deriveFont((component.getFont.getSize2D * factor).toFloat))

  def bigLabel(text: String, factor: Double): JLabel = {
    val label = new JLabel(text)
    scaleFont(label, factor)
    label
  }

  def addPopupListener(component: JComponent, menu: JPopupMenu): Unit =
    component.addMouseListener(new MouseAdapter {
      private def showIfPopup(e: MouseEvent): Unit = if (e.isPopupTrigger) menu.show(e.getComponent, e.getX, e.getY)

      override def mousePressed(e: MouseEvent): Unit = showIfPopup(e)

      override def mouseReleased(e: MouseEvent): Unit = showIfPopup(e)
    })

  def fitJTableRowHeightToFont(table: JTable): Unit =
    table.setRowHeight(table.getFontMetrics(table.getFont).getHeight + 2)

  def invokeOnEDT(code: => Unit): Unit =
    if (SwingUtilities.isEventDispatchThread) code else SwingUtilities.invokeLater(() => code)
}
