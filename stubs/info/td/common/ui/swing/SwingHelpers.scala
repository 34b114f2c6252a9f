// Stand-in for the info.td common library's SwingHelpers.
package info.td.common.ui.swing

import javax.swing.{JTable, SwingUtilities}

object SwingHelpers {
  def fitJTableRowHeightToFont(table: JTable): Unit =
    table.setRowHeight(table.getFontMetrics(table.getFont).getHeight + 2)

  def invokeOnEDT(code: => Unit): Unit =
    if (SwingUtilities.isEventDispatchThread) code else SwingUtilities.invokeLater(() => code)
}
