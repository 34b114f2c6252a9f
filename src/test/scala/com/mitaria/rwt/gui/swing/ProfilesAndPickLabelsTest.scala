/*
 * Tests the profiles measurement tab, the pick-label panel and nearest-point picking on a plot
 * part. All tests share one figure descriptor: a Height plot with H1 and H2 and a Gauge plot with
 * G. They also share one data batch starting at index 0, with three values for H1 and H2 and two
 * for G. Labels are read after flushing the dispatch thread, since the panel updates them there.
 */
package com.mitaria.rwt.gui.swing

import java.awt.event.MouseEvent
import java.util.Locale
import javax.swing.{JPanel, JScrollPane, JSlider, JTextArea, SwingUtilities}

import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.communication.measurement.DomainDistanceSteps
import com.mitaria.das.gui.swing.measurement.MeasurementTabModel
import com.mitaria.das.gui.swing.plots.{DASPlotPart, DASXYFigure}
import com.mitaria.das.gui.swing.{DefaultPickInfoRenderer, NoLivePickSymbolPickInfoRenderer, PickInfoRenderer, PickLabelsPanel}
import com.mitaria.das.protobuf.{SignalData, SignalDataType, SignalKey}
import com.mitaria.das.specs.{XYFigureDescriptor, XYPlotDescriptor, XYSignalDescriptor}
import com.mitaria.das.{DisplayUnitsPo, PlotPo}
import info.td.common.gettext.Po
import info.td.common.rx.RxHelpers
import info.td.scalaplot.{DataPoint, PickInfo, PlotTitle, ScreenRectangle, ValueFormatterLocale}
import org.junit.Assert._
import org.junit.Test
import rx.lang.scala.subjects.{BehaviorSubject, PublishSubject}

class ProfilesAndPickLabelsTest {
  private implicit val locale = ValueFormatterLocale(Locale.US)
  private val (plotPo, displayUnitsPo) = (new PlotPo(new Po(Map.empty, true)), new DisplayUnitsPo(new Po(Map.empty, true)))
  private val Seq(h1, h2, g) = Seq("H1", "H2", "G").map(SignalKey("D", _))
  private val descriptor = XYFigureDescriptor("Profiles", Seq(
    XYPlotDescriptor("Height", Seq(XYSignalDescriptor(h1, "H1"), XYSignalDescriptor(h2, "H2"))),
    XYPlotDescriptor("Gauge", Seq(XYSignalDescriptor(g, "G")))), "D")
  private val data = SignalDataCollection(Seq(SignalData(h1, SignalDataType.yValues, 0, Seq(1, 2, 3)),
    SignalData(h2, SignalDataType.yValues, 0, Seq(10, 20, 30)), SignalData(g, SignalDataType.yValues, 0, Seq(5, 6))))

  @Test def profilesTabDrawsHistoricalDataAndBrowsesByIndex(): Unit = {
    val tab = new MeasurementTabProfiles("Profiles", DomainDistanceSteps(Map("D" -> 0.25)), descriptor, locale,
      displayUnitsPo, plotPo, RxHelpers.productionSchedulerProvider)
    val historicalData = PublishSubject[SignalDataCollection]()
    // Browsing is enabled with a range only for H1, which lets the tab's slider drive the distance
    // selection.
    tab.subscribeToModelAndGetUpdaters(MeasurementTabModel(historicalDataSource = historicalData,
      isBrowsingEnabledSource = BehaviorSubject(true), browsableSignalDataRangesSource = BehaviorSubject(Map(h1 -> (0 to 100)))))
    historicalData.onNext(data)
    val figure = tab.component().getComponent(1).asInstanceOf[DASXYFigure]
    // Historical data lands in the plots in descriptor order, one part per signal.
    assertEquals(Seq(Seq(Seq(1.0, 2.0, 3.0), Seq(10.0, 20.0, 30.0)), Seq(Seq(5.0, 6.0))),
      figure.dasPlots.map(_.dasPlotParts.map(_.dataPoints.map(_.y))))
    assertEquals(Seq(h1, h2, g), tab.historicalDataSignalKeys())
    // For a 500-pixel-high area, the two-signal Height plot gets the top 400 pixels and Gauge the
    // remaining 100.
    assertEquals(Seq(ScreenRectangle(0, 0, 100, 400), ScreenRectangle(0, 400, 100, 100)),
      Seq(0, 1).map(figure.plotBounds(ScreenRectangle(0, 0, 100, 500), _)))

    var distances = Seq.empty[Double]
    tab.viewSources().userSelectedDistanceSource.subscribe(distances :+= _)
    val slider = tab.component().getComponent(3).asInstanceOf[JPanel].getComponent(0).asInstanceOf[JSlider]
    // With a distance step of 0.25, slider value 8 is published as distance 8 × 0.25 = 2.0.
    SwingUtilities.invokeAndWait(() => slider.setValue(8))
    assertEquals(Seq(2.0), distances)
  }

  private def labelTexts(renderer: PickInfoRenderer, displayOnlyLatestValues: Boolean): (Seq[String], Seq[String], Seq[String]) = {
    val figure = new DASXYFigure(descriptor, plotPo, displayUnitsPo, locale)
    figure.setSize(400, 500)
    // The panel is created before any data arrives, so the first snapshot shows labels built from
    // the initial batch.
    val panel = new PickLabelsPanel().createPickLabelsPanel(figure, renderer, displayOnlyLatestValues)
    figure.prepareAndGetUpdaters().foreach(_.updateFromData(data))
    def texts = {
      SwingUtilities.invokeAndWait(() => ())
      panel.getComponents.toSeq.map(_.asInstanceOf[JScrollPane].getViewport.getView.asInstanceOf[JTextArea].getText)
    }
    val beforePick = texts
    // Pressing at x 0, y 10 falls inside the upper Height plot, so only H1 and H2 get picked and G
    // keeps showing its latest value.
    figure.dispatchEvent(new MouseEvent(figure, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 10, 1, false))
    val afterPick = texts
    // The second batch starts at index 2 and carries only H1 and H2, so G's labels stay at 6.00 in
    // every snapshot.
    figure.prepareAndGetUpdaters().foreach(_.updateFromData(SignalDataCollection(Seq(
      SignalData(h1, SignalDataType.yValues, 2, Seq(7, 8, 9)), SignalData(h2, SignalDataType.yValues, 2, Seq(70, 80, 90))))))
    (beforePick, afterPick, texts)
  }

  @Test def pickLabelsShowLatestValuesThenPicksTakenAgainFromNewData(): Unit = {
    val latest = Seq("H1\n3.00\nH2\n30.00", "G\n6.00")
    // The default renderer marks picked values with a leading "|". After the new batch the pick
    // resolves to the first new points, 7 and 70.
    assertEquals((latest, Seq("H1\n|1.00\nH2\n|10.00", "G\n6.00"), Seq("H1\n|7.00\nH2\n|70.00", "G\n6.00")),
      labelTexts(new DefaultPickInfoRenderer("%.2f"), false))
    // The no-live-pick renderer shows the same picked values without the "|" marker.
    assertEquals((latest, Seq("H1\n1.00\nH2\n10.00", "G\n6.00"), Seq("H1\n7.00\nH2\n70.00", "G\n6.00")),
      labelTexts(new NoLivePickSymbolPickInfoRenderer("%.2f"), false))
    // When only latest values are displayed, the press changes nothing, and the new batch moves
    // the labels to its last values, 9 and 90.
    assertEquals((latest, latest, Seq("H1\n9.00\nH2\n90.00", "G\n6.00")), labelTexts(new DefaultPickInfoRenderer("%.2f"), true))
  }

  @Test def pickTakesTheNearestPoint(): Unit = {
    val part = new DASPlotPart(h1, PlotTitle("H1"))
    // An empty part has no point to pick and gives None.
    assertEquals(None, part.nearestPickInfo(1))
    part.dataPoints = Seq(DataPoint(0, 1), DataPoint(1, 2), DataPoint(3, 4))
    // The nearest x wins: -5 goes to 0, 1.4 to 1, 2.1 to 3 (0.9 away versus 1.1 from 1), and 9 to
    // 3.
    assertEquals(Seq(0.0, 1.0, 3.0, 3.0), Seq(-5.0, 1.4, 2.1, 9.0).map(part.nearestPickInfo(_).get.dataPoint.x))
    // The latest value is the last point in the sequence, (3, 4).
    assertEquals(Some(PickInfo(part, DataPoint(3, 4))), part.latestValuePickInfo)
  }
}
