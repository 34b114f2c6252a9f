/*
 * Builds a measurement tab with one figure of two vertically stacked plots, a figure-controls
 * panel on its left and an index-wise history browser below it. All Swing parts and data updaters
 * are created together on first access and reused afterwards. Subscribing to the model sends
 * historical data to every updater. It also turns model distances into browser indices using the
 * distance step of the figure's single domain, and the view sources turn the selected index back
 * into a distance.
 */
package com.mitaria.rwt.gui.swing

import javax.swing.JPanel

import net.miginfocom.swing.MigLayout

import com.mitaria.das.DisplayUnitsPo
import com.mitaria.das.PlotPo
import com.mitaria.das.communication.measurement.DomainDistanceSteps
import com.mitaria.das.gui.swing.measurement.MeasurementTab
import com.mitaria.das.gui.swing.measurement.MeasurementTabHelpers
import com.mitaria.das.gui.swing.measurement.MeasurementTabModel
import com.mitaria.das.gui.swing.measurement.MeasurementTabViewSources
import com.mitaria.das.gui.swing.plotcontrol.IndexWiseHistoryBrowserModel
import com.mitaria.das.gui.swing.plotcontrol.IndexWiseHistoryBrowserView
import com.mitaria.das.gui.dataupdater.DASDataUpdater
import com.mitaria.das.gui.dataupdater.DASDataUpdaters
import com.mitaria.das.gui.swing.plots.DASXYFigure
import com.mitaria.das.maybeDropLowResolutionSuffix
import com.mitaria.das.protobuf.SignalKey
import com.mitaria.das.specs.XYFigureDescriptor
import com.typesafe.scalalogging.LazyLogging

import info.td.common.rx.NonFailingSubscribeErrorHandler
import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import info.td.scalaplot.ScreenRectangle
import info.td.scalaplot.ValueFormatterLocale
import info.td.scalaplot.figure.FigureControllerTouchDevice
import rx.lang.scala.Observable

/**
 * Shows profiles in a figure with two plots stacked vertically, and a panel with index-based history browsing controls.
 */
class MeasurementTabProfiles(
  override val name: String,
  domainDistanceSteps: DomainDistanceSteps,
  figureDescriptor: XYFigureDescriptor,
  valueFormatterLocale: ValueFormatterLocale,
  displayUnitsPo: DisplayUnitsPo,
  plotPo: PlotPo,
  schedulerProvider: SchedulerProvider)
  extends MeasurementTab with MeasurementTabHelpers with LazyLogging {

  /**
   * Distance-to-index divides by this step and truncates, and index-to-distance multiplies by it.
   * For example, with step 0.5 a distance of 3.7 gives index 7, which maps back to 3.5.
   */
  private val distanceStep = domainDistanceSteps.findDistanceStep(figureDescriptor.singleDomain)

  /** Make subcomponents on demand when [[component]] is called for the first time. */
  lazy val tabAndUpdaters: (JPanel, Seq[DASDataUpdater], IndexWiseHistoryBrowserView, VerticalPanelWithFigureControls) = {

    val profilesFigure = new DASXYFigure(figureDescriptor, plotPo, displayUnitsPo, valueFormatterLocale) {
      override def plotBounds(figureScreenBounds: ScreenRectangle, plotIndex: Int): ScreenRectangle = {
        // Both plots split the figure bounds with the same ratio: plot 0 gets arguments (0, 5, 4)
        // and plot 1 gets (4, 5). Any other plotIndex throws a MatchError, because the match has
        // no default case.
        val ratio = 5
        plotIndex match {
          case 0 ⇒ figureScreenBounds.verticalSplit(0, ratio, ratio - 1)
          case 1 ⇒ figureScreenBounds.verticalSplit(ratio - 1, ratio)
        }
      }

      override def createController() = new FigureControllerTouchDevice(this)
    }
    // Turns off drawing of the pick value and the picker position.
    profilesFigure.pickInfoActions.setDrawPickValue(false)
    profilesFigure.pickInfoActions.setDrawPickerPosition(false)

    // Updaters are taken only after the figure is fully configured.
    val dasDataUpdaters = profilesFigure.prepareAndGetUpdaters()

    // The browser is keyed by the updaters' signal keys, possibly with a low-resolution suffix
    // dropped, and it is given no browsable keys.
    val historyBrowserView = new IndexWiseHistoryBrowserView(dasDataUpdaters.map(updater ⇒ maybeDropLowResolutionSuffix(updater.signalKey)),
      browsableSignalKeys = Seq.empty, schedulerProvider)

    val figureControlsPanel = new VerticalPanelWithFigureControls(profilesFigure.figureControlButtons)

    // There are two columns with no gap, and only the second grows. The first row grows: controls,
    // then the figure, with "wrap" ending the row. An empty placeholder sits under the controls so
    // the history browser lines up under the figure.
    val tab = new JPanel(new MigLayout("fill,insets 0", "[]0[fill, grow]", "[fill, grow]0[fill]"))
    tab.add(figureControlsPanel.panel)
    tab.add(profilesFigure, "wrap")
    tab.add(new JPanel())
    tab.add(historyBrowserView.panel)

    (tab, dasDataUpdaters, historyBrowserView, figureControlsPanel)
  }

  /**
   * The first call to any of these accessors builds every component.
   */
  override def component(): JPanel = tabAndUpdaters._1

  private def dasDataUpdaters: Seq[DASDataUpdater] = tabAndUpdaters._2

  private def historyBrowserView: IndexWiseHistoryBrowserView = tabAndUpdaters._3

  /** Couples the view to the [[MeasurementTabModel]]. */
  override def subscribeToModelAndGetUpdaters(model: MeasurementTabModel): DASDataUpdaters = {
    // Each historical data emission goes to all updaters. Errors go to a handler that keeps the
    // stream from failing.
    model.historicalDataSource
      .subscribe(datas ⇒ dasDataUpdaters.foreach(dasDataUpdater ⇒ dasDataUpdater.updateFromData(datas)), NonFailingSubscribeErrorHandler)

    tabAndUpdaters._4.subscribeToModel(model, schedulerProvider)

    // The model's distance becomes a truncated index before it reaches the browser.
    historyBrowserView.subscribeToModel(
      new IndexWiseHistoryBrowserModel(
        model.isBrowsingEnabledSource,
        model.userSelectedDistanceSource.map(distance ⇒ (distance / distanceStep).toInt),
        model.browsableSignalDataRangesSource, model.historicalDataSource), schedulerProvider)

    DASDataUpdaters(dasDataUpdaters: _*)
  }

  override def historicalDataSignalKeys(): Seq[SignalKey] = {
    // Unlike the browser's keys, these are returned without dropping any suffix.
    dasDataUpdaters.map(dasDataUpdater ⇒ dasDataUpdater.signalKey)
  }

  override def viewSources(): MeasurementTabViewSources = {
    MeasurementTabViewSources(
      userSelectedDistanceSource = historyBrowserView.viewSources.selectedIndexSource.map(index ⇒ distanceStep * index),
      historicalDataRequestsSource = historyBrowserView.viewSources.historicalDataRequestsSource,
      followMeasurementSource = Observable.empty)
  }
}
