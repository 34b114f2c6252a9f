package com.mitaria.das.gui.swing

import com.mitaria.das.specs.DisplayUnit
import com.mitaria.das.trackevents.TrackEvent
import com.mitaria.das.{ DisplayUnitsPo, TrackEventPo, dasPo }
import info.td.common.rx.NonFailingSubscribeErrorHandler
import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import info.td.common.ui.swing.SwingHelpers
import info.td.mv.NullViewSources
import info.td.scalaplot.ValueFormatterLocale

/**
 * Pane for displaying the location and descriptions of the track events. Supports updates
 * from the measurement model.
 *
 * @param domainDistance   The distance between successive samples.
 * @param trackEventsPo    The `PO` for the track events, used for translations.
 * @param displayUnitsPo   The `PO` for the display units, used for translations and unit formatting.
 * @param valueFormatterLocale The locale, used for formatting floating point values.
 * @param schedulerProvider The scheduler provider.
 */
class SwingTrackEventsPanelMeasurement(
    domainDistance: Double,
    trackEventsPo: TrackEventPo,
    displayUnitsPo: DisplayUnitsPo,
    valueFormatterLocale: ValueFormatterLocale,
    schedulerProvider: SchedulerProvider
    ) extends AbstractSwingTrackEventsPanel(trackEventsPo, displayUnitsPo, valueFormatterLocale) {
  /**
   * Newest event first, because new events are prepended.
   */
  var items: Seq[TrackEvent] = Seq.empty
  private[this] var currentDistance: Double = 0.0

  override protected def itemsToDisplay: Seq[TrackEvent] = items

  /**
   * Example: sampleIndex 100, domainDistance 0.25 and length 10 give start 25 and end 35. At
   * distance 30 the result is Some(5); at 35 or beyond it is None.
   */
  private def maybeRemainingLength(trackEvent: TrackEvent): Option[Double] = {
    trackEvent.maybeLength.flatMap { length =>
      val start = trackEvent.sampleIndex * domainDistance
      val end = start + length
      val remainingLength = end - currentDistance
      // The event end could be located before the current distance, therefore we may have a negative value here
      if (remainingLength > 0) Some(remainingLength) else None
    }
  }

  /**
   * Whenever the distance gets updated, we also have to update the remaining length of all
   * track events which end after the current distance.
   *
   * @param newDistance the new distance.
   */
  def updateDistance(newDistance: Double): Unit = {
    // Rows of the events which still have a remaining length
    val rowsToUpdate = itemsToDisplay
      .map(maybeRemainingLength)
      .zipWithIndex
      .collect {
        case (Some(_), row) => row
      }
    currentDistance = newDistance

    // Model index, so it stays valid even if the user reorders columns in the view.
    val column = columnDefinitions.indexOf(ColumnDefinitionRemainingLength)
    if (column < 0) {
      logger.error("Internal error, ColumnDefinitionRemainingLength not found")
    } else {
      for {
        row <- rowsToUpdate
      } tableModel.fireTableCellUpdated(row, column)
    }
  }

  /**
   * Column showing the remaining length of a track event.
   */
  private object ColumnDefinitionRemainingLength extends ColumnDefinition {
    override def name: String = dasPo.t("Remaining")

    override def cellString(trackEvent: TrackEvent): String = {
      maybeRemainingLength(trackEvent).map { remainingLength =>
        val displayUnit: DisplayUnit = DisplayUnit.m
        // Always shown in metres with 2 to 4 decimal places.
        s"${displayUnit.formatDisplayValue(remainingLength, minimalPlaces = 2, maximalPlaces = 4, valueFormatterLocale)} ${displayUnit.localizedName(displayUnitsPo)}"
      }.getOrElse("")
    }

    override def preferredWidth: Some[Int] = Some(90)
  }

  /**
   * The order here sets the model column indices. Remaining is column 0.
   */
  override protected lazy val columnDefinitions: Seq[ColumnDefinition] = Seq(
    ColumnDefinitionRemainingLength,
    ColumnDefinitionLocation,
    ColumnDefinitionType,
    ColumnDefinitionDescription)

  /**
   * Subscribe to the track events and the distance of the model.
   */
  def subscribeToModel(
    model: SwingTrackEventsPanelModel,
    schedulerProvider: SchedulerProvider): Unit = {

    model.trackEventsSource.subscribe(
      { next: TrackEvent =>
        items +:= next
        val row = 0
        tableModel.fireTableRowsInserted(row, row)
        // The new event is inserted at row 0, where it is selected; the table itself has moved the
        // old selection down one row with the insert event.
        SwingHelpers.invokeOnEDT({
          selectRow(row)
          this.table.revalidate()
          this.table.repaint()
        })
      }, NonFailingSubscribeErrorHandler)

    // Every distance update refreshes only the Remaining cells of events that have not ended yet.
    model.distanceSource.subscribe({ newDistance: Double => updateDistance(newDistance) }, NonFailingSubscribeErrorHandler)
  }

  /**
   * Register views and actions. There are none, so an empty container is returned.
   *
   * @return A container object for all view-relevant implementations
   */
  def viewSources: NullViewSources = new NullViewSources
}
