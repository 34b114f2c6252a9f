package com.mitaria.das.gui.swing

import java.awt.Component

import com.mitaria.das.gui.FormatHelpers
import com.mitaria.das.specs.DisplayUnit
import com.mitaria.das.trackevents.{ FloatParameterDescriptor, TrackEvent }
import com.mitaria.das.{ DisplayUnitsPo, TrackEventPo, dasPo }
import com.typesafe.scalalogging.LazyLogging
import info.td.common.exceptions.ExceptionHelpers
import info.td.common.ui.swing.{ SwingHelpers, TableColumnAdjuster }
import info.td.scalaplot.ValueFormatterLocale
import javax.swing.table.{ AbstractTableModel, DefaultTableCellRenderer }
import javax.swing.{ JPanel, JScrollPane, JTable, ListSelectionModel }
import net.miginfocom.swing.MigLayout

import scala.util.Try

/**
 * Common implementations for the swing panels which display the list of track events. The model
 * is always a sequence of track events.
 *
 * @param trackEventsPo The `PO` for the track events, used for translations.
 * @param displayUnitsPo The `PO` for the display units, used for translations and unit formatting.
 * @param valueFormatterLocale The locale, used for formatting floating point values.
 */
abstract class AbstractSwingTrackEventsPanel(
    trackEventsPo: TrackEventPo,
    displayUnitsPo: DisplayUnitsPo,
    valueFormatterLocale: ValueFormatterLocale) extends LazyLogging {
  /**
   * JTable builds its columns from this model during superclass construction, so subclasses must
   * define columnDefinitions as a lazy val.
   */
  protected[swing] val tableModel: TableModel = new TableModel
  protected val table: JTable = new JTable(tableModel)
  SwingHelpers.fitJTableRowHeightToFont(table)
  table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION)

  /** Adjust the column widths of the table */
  new TableColumnAdjuster(
    table,
    lastColumnFillsSpace = true,
    dynamicAdjustment = false,
    changeHeaderWidth = true,
    limitPreferredWidthByViewPort = true)

  /**
   * The items to display. Abstract method which must be provided by the implementations.
   */
  protected def itemsToDisplay: Seq[TrackEvent]

  /**
   * The definition interface for a single column. The class knows how to render a single cell
   * content.
   */
  abstract class ColumnDefinition {
    /** The column header name */
    def name: String

    /** Get the display string for a single track event */
    def cellString(trackEvent: TrackEvent): String

    /** Optional preferred column width */
    def preferredWidth: Option[Int] = None
  }

  object ColumnDefinitionLocation extends ColumnDefinition {
    override def name: String = dasPo.t("Location")

    override def cellString(trackEvent: TrackEvent): String = {
      val location = trackEvent.location
      // The location value may not parse as a number. A failure is logged and the raw value is
      // shown with its unit name instead of km.
      ExceptionHelpers.TryWrapper(Try(location.displayUnit.toSIValue(location.value.toDouble)))
        .logFailure(logger, s"Cannot convert location '${location.value}' to floating point value")
        .map { siValue =>
          FormatHelpers.formatKm(siValue, DisplayUnit.km, valueFormatterLocale, displayUnitsPo)
        }
        .getOrElse(s"${location.value} ${location.displayUnit.localizedName(displayUnitsPo)}")
    }

    /**
     * This width also becomes the column's minimum width in tablePanel.
     */
    override def preferredWidth: Some[Int] = Some(120)
  }

  object ColumnDefinitionType extends ColumnDefinition {
    override def name: String = dasPo.t("Type")

    override def cellString(trackEvent: TrackEvent): String = trackEvent.label(trackEventsPo)

    override def preferredWidth: Some[Int] = Some(100)
  }

  object ColumnDefinitionDescription extends ColumnDefinition {
    override def name: String = dasPo.t("Description")

    /**
     * For example, description "a" and parameters "b" give "a; b". If either one is empty, only
     * the other is shown.
     */
    override def cellString(trackEvent: TrackEvent): String = {
      val description = trackEvent.description
      val parameterString = trackEvent.parameterString(trackEventsPo, displayUnitsPo)
      // Display one of them, or both connected, depending on availability
      if (description.isEmpty) parameterString
      else if (parameterString.isEmpty) description
      else s"${description}; ${parameterString}"
    }
  }

  /** The definition of the columns. Must be provided by implementations */
  protected def columnDefinitions: Seq[ColumnDefinition]

  /**
   * Placeholder used when a row index has no matching item, so rendering never fails on a stale
   * index.
   */
  private def dummyTrackEvent: TrackEvent = new TrackEvent(
    "", "", "", 0,
    new FloatParameterDescriptor("", "", DisplayUnit.none),
    0,
    false,
    false,
    Seq.empty,
    Seq.empty)

  /**
   * lift gives None for an index out of range, including a negative one, so the placeholder is
   * used instead of an exception.
   */
  private def itemAtRow(row: Int): TrackEvent =
    itemsToDisplay.lift(row).getOrElse(dummyTrackEvent)

  /** Table model to access the items to display */
  protected[swing] class TableModel extends AbstractTableModel {
    override def getValueAt(rowIndex: Int, columnIndex: Int): String = {
      // Any failure while looking up the row falls back to the placeholder. The cell is still
      // rendered and only a warning is logged.
      val event = try {
        itemsToDisplay(rowIndex)
      } catch {
        case e: Throwable =>
          logger.warn(s"getValueAt: Unreachable item at index $rowIndex")
          dummyTrackEvent
      }
      // The position in columnDefinitions is the model column index.
      columnDefinitions(columnIndex).cellString(event)
    }

    override def getColumnCount: Int = columnDefinitions.length

    override def isCellEditable(rowIndex: Int, columnIndex: Int): Boolean = false

    /**
     * Read live on every call. A subclass whose items change must fire the matching table model
     * events.
     */
    override def getRowCount: Int = itemsToDisplay.size

    override def getColumnName(column: Int): String = columnDefinitions(column).name
  }

  /**
   * Renderer for the complete row. We use the [[DefaultTableCellRenderer]] but set the background
   * independent of selection state, and according to the track event of the row.
   */
  class CustomRenderer extends DefaultTableCellRenderer {
    override def getTableCellRendererComponent(
      table: JTable,
      value: scala.Any,
      isSelected: Boolean,
      hasFocus: Boolean,
      row: Int,
      column: Int): Component = {
      // false is passed for isSelected so the selection colour never hides the per-event
      // background.
      val cellComponent = super.getTableCellRendererComponent(table, value, false, hasFocus, row, column)
      val item = itemAtRow(row)
      cellComponent.setBackground(SwingTrackEvent.backgroundColor(item))
      cellComponent
    }
  }

  /** The table inside a scroll pane, placed in a [[JPanel]] */
  protected[swing] lazy val tablePanel: JPanel = {
    val tableScrollPane = new JScrollPane(table)
    table.setFillsViewportHeight(true) // Let the table use all space, also if only few rows

    // Use the custom renderer for all columns
    columnDefinitions.indices
      .map { table.getColumnModel.getColumn }
      .foreach { column =>
        column.setCellRenderer(new CustomRenderer)
      }
    // Adjust preferred width using the specification in the column definition
    columnDefinitions.zipWithIndex foreach { case (columnDefinition, index) =>
      for {
        preferredWidth <- columnDefinition.preferredWidth
      } {
        val column = table.getColumnModel.getColumn(index)
        // Minimum equals preferred so the column adjuster cannot shrink the column below the given
        // width.
        column.setMinWidth(preferredWidth)
        column.setPreferredWidth(preferredWidth)
      }
    }

    val mainPanel = new javax.swing.JPanel()
    // No insets; one growing and filling column; the first row takes all spare height.
    mainPanel.setLayout(new MigLayout("insets 0", "[grow,fill]", "[grow,fill][]"))
    mainPanel.add(tableScrollPane, "wrap")
    mainPanel
  }

  /** Select the given row in the table */
  protected def selectRow(index: Int): Unit = {
    try {
      table.setRowSelectionInterval(index, index)
    } catch {
      case e: IllegalArgumentException => logger.error("selectMessage")
    }
  }
}
