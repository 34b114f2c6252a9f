/*
 * Shows a fixed sequence of track events in location, type and description columns, without the
 * remaining-length column, since no distance ever arrives here.
 */
package com.mitaria.das.gui.swing

import com.mitaria.das.trackevents.TrackEvent
import com.mitaria.das.{ DisplayUnitsPo, TrackEventPo }
import info.td.scalaplot.ValueFormatterLocale

/**
 * Pane for displaying the location and descriptions of the track events, intended for offline
 * use.
 */
class SwingTrackEventsPanelOffline(
    trackEvents: Seq[TrackEvent],
    trackEventsPo: TrackEventPo,
    displayUnitsPo: DisplayUnitsPo,
    valueFormatterLocale: ValueFormatterLocale) extends AbstractSwingTrackEventsPanel(trackEventsPo, displayUnitsPo, valueFormatterLocale) {
  override protected def itemsToDisplay: Seq[TrackEvent] = trackEvents

  /**
   * Lazy because the base constructor's JTable already asks for the column count before this class
   * body runs.
   */
  override protected lazy val columnDefinitions: Seq[ColumnDefinition] = Seq(
    ColumnDefinitionLocation, ColumnDefinitionType, ColumnDefinitionDescription)

  table.revalidate()
  table.repaint()

}
