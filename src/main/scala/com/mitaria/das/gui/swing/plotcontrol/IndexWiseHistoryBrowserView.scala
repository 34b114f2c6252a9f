/*
 * Shows a slider over sample indices so the user can browse the signals' history. The model drives
 * the slider's enabled state, its range and its value, all on the Swing scheduler. Each index the
 * user settles on is published as the selected index and as a data request for every signal. The
 * isMovedByModel flag keeps model-driven moves from being published. Nothing updates until
 * subscribeToModel is called.
 */
package com.mitaria.das.gui.swing.plotcontrol

import javax.swing.event.ChangeEvent
import javax.swing.{JComponent, JLabel, JPanel, JSlider}

import com.mitaria.das.dasPo
import com.mitaria.das.protobuf.SignalKey
import info.td.common.rx.NonFailingSubscribeErrorHandler
import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import info.td.mv.ViewSources
import net.miginfocom.swing.MigLayout
import rx.lang.scala.Observable
import rx.lang.scala.subjects.PublishSubject

case class IndexWiseHistoryBrowserViewSources(selectedIndexSource: Observable[Int],
                                              historicalDataRequestsSource: Observable[HistoricalDataRequest])
  extends ViewSources

/**
 * A slider over the sample indices for which the signals have data. The index that the user
 * chooses is requested for the signals and the browsable signals.
 */
class IndexWiseHistoryBrowserView(signalKeys: Seq[SignalKey], browsableSignalKeys: Seq[SignalKey],
                                  schedulerProvider: SchedulerProvider) {
  /**
   * Starts with the range 0 to 0 and stays disabled until the model enables it.
   */
  private val slider = new JSlider(0, 0, 0)
  private val indexLabel = new JLabel()
  private val selectedIndexSubject = PublishSubject[Int]()
  /**
   * Read and written only on the Swing thread, because every model update is observed on the Swing
   * scheduler.
   */
  private var isMovedByModel = false

  slider.setEnabled(false)
  slider.addChangeListener { (_: ChangeEvent) =>
    indexLabel.setText(dasPo.tf("Index {0}", slider.getValue.toString))
    // The label follows every change. An index is published only when the user has finished
    // dragging and the model is not moving the slider, so model updates are not echoed back.
    if (!isMovedByModel && !slider.getValueIsAdjusting) selectedIndexSubject.onNext(slider.getValue)
  }

  val panel: JComponent = new JPanel(new MigLayout("fillX, insets 0", "[grow, fill][]"))
  panel.add(slider)
  panel.add(indexLabel)

  /**
   * Both sources come from the same PublishSubject, so subscribers see only picks made after they
   * subscribe. Each request names signalKeys followed by browsableSignalKeys.
   */
  val viewSources = IndexWiseHistoryBrowserViewSources(selectedIndexSubject,
    selectedIndexSubject.map(HistoricalDataRequest(signalKeys ++ browsableSignalKeys, _)))

  private def moveSlider(update: => Unit): Unit = {
    isMovedByModel = true
    // The finally clears the flag even if the update throws. Without it, all later user moves
    // would be silenced.
    try update finally isMovedByModel = false
  }

  def subscribeToModel(model: IndexWiseHistoryBrowserModel, schedulerProvider: SchedulerProvider = this.schedulerProvider): Unit = {
    model.historyBrowsingEnabledSource.observeOn(schedulerProvider.swingScheduler)
      .subscribe(slider.setEnabled(_), NonFailingSubscribeErrorHandler)
    // The slider spans the indices of all the signals that have data
    model.browsableSignalDataRangesSource.observeOn(schedulerProvider.swingScheduler).subscribe({ ranges =>
      // Only signalKeys set the range. Empty ranges are dropped because head and last would throw
      // on them. For example, ranges 10 to 50 and 30 to 90 give a slider from 10 to 90.
      val signalRanges = signalKeys.flatMap(ranges.get).filter(_.nonEmpty)
      if (signalRanges.nonEmpty) moveSlider {
        slider.setMinimum(signalRanges.map(_.head).min)
        slider.setMaximum(signalRanges.map(_.last).max)
      }
    }, NonFailingSubscribeErrorHandler)
    model.newestDataSelectedIndexSource.observeOn(schedulerProvider.swingScheduler)
      .subscribe(index => moveSlider(slider.setValue(index)), NonFailingSubscribeErrorHandler)
  }
}
