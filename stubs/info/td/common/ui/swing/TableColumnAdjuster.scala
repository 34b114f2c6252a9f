// Stand-in for the info.td common library's TableColumnAdjuster: only lets the last column take
// the spare width.
package info.td.common.ui.swing

import javax.swing.JTable

class TableColumnAdjuster(table: JTable, lastColumnFillsSpace: Boolean, dynamicAdjustment: Boolean,
                          changeHeaderWidth: Boolean, limitPreferredWidthByViewPort: Boolean) {
  table.setAutoResizeMode(if (lastColumnFillsSpace) JTable.AUTO_RESIZE_LAST_COLUMN else JTable.AUTO_RESIZE_OFF)
}
