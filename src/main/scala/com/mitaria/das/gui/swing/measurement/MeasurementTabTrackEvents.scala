/*
 * Builds an "Events" measurement tab that shows track events in a table panel. The track-events
 * updater is made at construction so that its signal key's domain can choose the panel's distance
 * step. A distance updater is made only when a model is subscribed. Both updaters' value streams
 * feed the panel model, and both are returned so new data can be pushed into them. The tab exposes
 * no length or resolution sources and asks for no historical signals.
 */
package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.communication.measurement.DomainDistanceSteps
import com.mitaria.das.gui.dataupdater.{DASDataUpdaters, LastYValueNewDataUpdaterSubject}
import com.mitaria.das.gui.swing.{SwingTrackEventsPanelMeasurement, SwingTrackEventsPanelModel}
import com.mitaria.das.{DisplayUnitsPo, TrackEventPo, dasPo}
import com.mitaria.das.protobuf.SignalKey
import com.typesafe.scalalogging.LazyLogging
import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import info.td.scalaplot.ValueFormatterLocale
import javax.swing.JPanel
import rx.lang.scala.Observable

class MeasurementTabTrackEvents(domainDistanceSteps: DomainDistanceSteps, eventsSignalKey: SignalKey,
                                distanceSignalKey: SignalKey, trackEventPo: TrackEventPo,
                                displayUnitsPo: DisplayUnitsPo, valueFormatterLocale: ValueFormatterLocale,
                                schedulerProvider: SchedulerProvider)
  extends MeasurementTab with MeasurementTabHelpers with LazyLogging {

  /**
   * Must stay above trackEventsPanel: Scala initializes vals in order, so the panel's read of
   * trackEventsUpdater.signalKey would otherwise see null.
   */
  private val trackEventsUpdater = new TrackEventsUpdaterSubject(eventsSignalKey)

  private val trackEventsPanel =
    new SwingTrackEventsPanelMeasurement(
      domainDistance = domainDistanceSteps.findDistanceStep(trackEventsUpdater.signalKey.domain, logger),
      trackEventPo, displayUnitsPo, valueFormatterLocale, schedulerProvider)

  override lazy val component: JPanel = trackEventsPanel.tablePanel

  override def name: String = dasPo.t("Events")

  override def viewSources: MeasurementTabViewSources =
    new MeasurementTabViewSources(
      totalMeasLength = Observable.empty, isTotalMeasLengthAuto = Observable.empty,
      measResolution = Observable.empty, isMeasResolutionAuto = Observable.empty)

  override def historicalDataSignalKeys: Seq[SignalKey] = Seq.empty

  override def subscribeToModelAndGetUpdaters(model: MeasurementTabModel): DASDataUpdaters = {
    // A new distance updater is made on each call, and the panel's distance values come only
    // through the instance returned below.
    val distanceUpdater = new LastYValueNewDataUpdaterSubject(distanceSignalKey)

    val trackEventsPanelModel = new SwingTrackEventsPanelModel(
      trackEventsSource = trackEventsUpdater.valuesSource,
      distanceSource = distanceUpdater.valuesSource)

    trackEventsPanel.subscribeToModel(trackEventsPanelModel, schedulerProvider)

    DASDataUpdaters(trackEventsUpdater,
      distanceUpdater
    )
  }
}
