package com.mitaria.das.gui.swing.plotcontrol

import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.protobuf.SignalKey
import info.td.mv.Model
import rx.lang.scala.Observable

/** A request for the data of the signals at one sample index. */
case class HistoricalDataRequest(signalKeys: Seq[SignalKey], index: Int)

/**
 * @param browsableSignalDataRangesSource the sample indices for which each signal has data
 */
case class IndexWiseHistoryBrowserModel(historyBrowsingEnabledSource: Observable[Boolean],
                                        newestDataSelectedIndexSource: Observable[Int],
                                        browsableSignalDataRangesSource: Observable[Map[SignalKey, Range]],
                                        historicalDataSource: Observable[SignalDataCollection] = Observable.empty)
  extends Model
