/*
 * Declares the contract of a measurement tab and the bundles of streams around it. The host builds
 * a MeasurementTabModel of input streams and passes it to subscribeToModelAndGetUpdaters. It then
 * feeds each SignalDataCollection to the updaters returned. The tab gives back
 * MeasurementTabViewSources for what the user does, such as picking a distance or asking for
 * history.
 */
package com.mitaria.das.gui.swing.measurement

import javax.swing.JPanel

import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.gui.dataupdater.DASDataUpdaters
import com.mitaria.das.gui.swing.plotcontrol.HistoricalDataRequest
import com.mitaria.das.protobuf.{MeasurementState, SignalKey}
import com.mitaria.das.trackevents.{SignalLimitsDefinitions, TrackEventXml}
import info.td.mv.{Model, ViewSources}
import rx.lang.scala.Observable

/** A tab of the measurement window: a screen that the measurement's data is handed to. */
trait MeasurementTab {
  def name: String

  def component: JPanel

  def viewSources: MeasurementTabViewSources

  /** The signals whose data the tab shows when the user browses the history. */
  def historicalDataSignalKeys: Seq[SignalKey]

  /** Joins the tab to the model and gives the updaters that take the tab's data. */
  def subscribeToModelAndGetUpdaters(model: MeasurementTabModel): DASDataUpdaters
}

trait MeasurementTabHelpers

/**
 * These are the inputs of a tab. A stream left at its default completes without a value, so a host
 * sets only the inputs that a tab uses.
 */
case class MeasurementTabModel(liveDistanceSource: Observable[Double] = Observable.empty,
                               measurementStateSource: Observable[MeasurementState] = Observable.empty,
                               signalLimitsDefinitionsSource: Observable[SignalLimitsDefinitions] = Observable.empty,
                               isBrowsingEnabledSource: Observable[Boolean] = Observable.empty,
                               userSelectedDistanceSource: Observable[Double] = Observable.empty,
                               browsableSignalDataRangesSource: Observable[Map[SignalKey, Range]] = Observable.empty,
                               historicalDataSource: Observable[SignalDataCollection] = Observable.empty)
  extends Model

/**
 * These are the outputs of a tab, left empty by a tab that does not produce them. A request on
 * historicalDataRequestsSource asks for past data, which the host gives back through the model's
 * historicalDataSource.
 */
case class MeasurementTabViewSources(userSelectedDistanceSource: Observable[Double] = Observable.empty,
                                     historicalDataRequestsSource: Observable[HistoricalDataRequest] = Observable.empty,
                                     followMeasurementSource: Observable[Boolean] = Observable.empty,
                                     trackEventXmlSource: Observable[TrackEventXml] = Observable.empty,
                                     manualAlarmTriggerSource: Observable[Unit] = Observable.empty,
                                     signalDataSelectionsSource: Observable[Seq[SignalKey]] = Observable.empty,
                                     totalMeasLength: Observable[Double] = Observable.empty,
                                     isTotalMeasLengthAuto: Observable[Boolean] = Observable.empty,
                                     measResolution: Observable[Double] = Observable.empty,
                                     isMeasResolutionAuto: Observable[Boolean] = Observable.empty)
  extends ViewSources
