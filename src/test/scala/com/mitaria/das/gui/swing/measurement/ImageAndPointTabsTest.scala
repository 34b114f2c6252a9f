package com.mitaria.das.gui.swing.measurement

import java.awt.image.BufferedImage
import java.awt.{Color, Point}
import java.nio.charset.StandardCharsets
import java.util.Locale
import javax.swing.{JButton, JEditorPane, JPanel, JScrollPane, JSlider, SwingUtilities}

import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.communication.measurement.DomainDistanceSteps
import com.mitaria.das.gui.dataupdater.DASCombinedDataUpdater
import com.mitaria.das.gui.swing.plotcontrol.HistoricalDataRequest
import com.mitaria.das.protobuf._
import com.mitaria.das.specs._
import com.mitaria.das.trackevents.{SignalLimit, SignalLimitsDefinitions, TrackEventXml}
import com.mitaria.das.{DisplayUnitsPo, PlotPo, TrackEventPo, UPickleExtensions}
import info.td.common.gettext.Po
import info.td.common.rx.RxHelpers
import info.td.scalaplot.ValueFormatterLocale
import info.td.scalaplot.utils.{HorizontalAlignment, VerticalAlignment}
import info.td.virtualkeyboard.KeyboardDefinition
import org.junit.Assert._
import org.junit.Test
import rx.lang.scala.subjects.{BehaviorSubject, PublishSubject}

class ImageAndPointTabsTest {
  private implicit val schedulerProvider = RxHelpers.productionSchedulerProvider
  private implicit val (displayUnitsPo, plotPo, locale) =
    (new DisplayUnitsPo(new Po(Map.empty, true)), new PlotPo(new Po(Map.empty, true)), ValueFormatterLocale(Locale.US))
  private val key = SignalKey("D", "H1")
  private val colors = LimitLevelColors(Seq(Color.GREEN, Color.ORANGE, Color.RED), Color.BLACK)
  private val limits = SignalLimitsDefinitions(Map("H1" -> Seq(SignalLimit(1, -5, 5), SignalLimit(2, -10, 10))))
  private val signal = ImageSignalDescriptor(key, "H1", DisplayUnit.m, 1, new Point(100, 400), HorizontalAlignment.Left,
    VerticalAlignment.Top, 14, Color.BLUE, Color.YELLOW)
  private val figure = ImageFigureDescriptor("missing.png", Seq(signal), "D", colors)

  private def values(yValues: Double*) = SignalDataCollection(Seq(SignalData(key, SignalDataType.yValues, 10, yValues)))

  private def flushEDT(): Unit = SwingUtilities.invokeAndWait(() => ())

  private def colorAtSignal(panel: JPanel) = {
    flushEDT()
    val image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB)
    panel.setSize(800, 600)
    panel.paint(image.getGraphics)
    new Color(image.getRGB(100, 400))
  }

  private def slider(tab: MeasurementTab) =
    tab.component.getComponent(1).asInstanceOf[JPanel].getComponent(0).asInstanceOf[JSlider]

  @Test def valuesWithImageColourValuesByLimitAndBrowseHistory(): Unit = {
    val tab = new MeasurementTabValuesWithImage("Values", DomainDistanceSteps(Map("D" -> 0.5)), figure, true)
    val selectedDistance = PublishSubject[Double]()
    val updater = tab.subscribeToModelAndGetUpdaters(MeasurementTabModel(signalLimitsDefinitionsSource = BehaviorSubject(limits),
      isBrowsingEnabledSource = BehaviorSubject(true), userSelectedDistanceSource = selectedDistance,
      browsableSignalDataRangesSource = BehaviorSubject(Map(key -> (0 to 100))))).updaters.head
    assertEquals(Color.GREEN, colorAtSignal(tab.imagePanel))
    updater.updateFromData(values(1, 7))
    assertEquals(Color.ORANGE, colorAtSignal(tab.imagePanel))
    updater.asInstanceOf[DASCombinedDataUpdater].updateFromHistoricalData(values(12))
    assertEquals(Color.RED, colorAtSignal(tab.imagePanel))

    var (distances, requests) = (Seq.empty[Double], Seq.empty[HistoricalDataRequest])
    tab.viewSources.userSelectedDistanceSource.subscribe(distances :+= _)
    tab.viewSources.historicalDataRequestsSource.subscribe(requests :+= _)
    selectedDistance.onNext(20.0)
    flushEDT()
    assertEquals((true, 40), (slider(tab).isEnabled, slider(tab).getValue))
    assertEquals(Seq.empty, distances)
    SwingUtilities.invokeAndWait(() => slider(tab).setValue(30))
    assertEquals((Seq(15.0), Seq(HistoricalDataRequest(Seq(key), 30))), (distances, requests))
  }

  @Test def imageTabTakesHistoricalDataInTheSignalsColours(): Unit = {
    val tab = new MeasurementTabImage("Image", DomainDistanceSteps(Map("D" -> 0.5)), figure, schedulerProvider,
      displayUnitsPo, plotPo, locale)
    val historicalData = PublishSubject[SignalDataCollection]()
    tab.subscribeToModelAndGetUpdaters(MeasurementTabModel(historicalDataSource = historicalData))
    historicalData.onNext(values(3))
    assertEquals(Color.YELLOW, colorAtSignal(tab.component.getComponent(0).asInstanceOf[JPanel]))
    assertEquals(Seq(key), tab.historicalDataSignalKeys)
  }

  @Test def imageTabsShowThePlaceholderForAFileNoReaderKnows(): Unit = {
    val file = java.io.File.createTempFile("not-an-image", ".png")
    file.deleteOnExit()
    java.nio.file.Files.write(file.toPath, "text".getBytes(StandardCharsets.UTF_8))
    val textFigure = figure.copy(imagePath = file.getPath)
    val valuesTab = new MeasurementTabValuesWithImage("Values", DomainDistanceSteps(Map("D" -> 0.5)), textFigure, false)
    val imageTab = new MeasurementTabImage("Image", DomainDistanceSteps(Map("D" -> 0.5)), textFigure, schedulerProvider,
      displayUnitsPo, plotPo, locale)
    assertEquals(Seq(Color.GREEN, Color.YELLOW), Seq(valuesTab.imagePanel, imageTab.imagePanel).map(colorAtSignal))
  }

  @Test def pointMeasurementMeasuresWhileRunningAndShowsValues(): Unit = {
    val descriptor = PointMeasurementDescriptor(SignalKey("D", "Events"),
      Seq(Seq(PointValueDescriptor(key, "H1", DisplayUnit.m, 2))), colors)
    val tab = new MeasurementTabPointMeasurement(descriptor, new TrackEventPo(new Po(Map.empty, true)), displayUnitsPo,
      plotPo, new KeyboardDefinition, locale)
    val (state, distance) = (PublishSubject[MeasurementState](), PublishSubject[Double]())
    val updater = tab.subscribeToModelAndGetUpdaters(MeasurementTabModel(liveDistanceSource = distance,
      measurementStateSource = state, signalLimitsDefinitionsSource = BehaviorSubject(limits))).updaters.head
    val button = tab.component.getComponents.collectFirst { case button: JButton => button }.get
    val pane = tab.component.getComponents.collectFirst { case pane: JScrollPane => pane.getViewport.getView.asInstanceOf[JEditorPane] }.get
    var sent = Seq.empty[TrackEventXml]
    tab.viewSources.trackEventXmlSource.subscribe(sent :+= _)
    state.onNext(MeasurementState.measurementPaused)
    assertEquals((false, "Can not measure during pause"), (button.isEnabled, button.getText))
    state.onNext(MeasurementState.measurementRunning)
    assertTrue(button.isEnabled)
    button.doClick()
    assertEquals((false, "Values are being measured"), (button.isEnabled, button.getText))
    assertEquals(Seq("PointMeasurement"), sent.map(xml => (xml.xml \ "Symbol").text))

    val event = <Event><Symbol>PointMeasurement</Symbol><Data><Result id="value" Signal="H1">7.5</Result></Data></Event>
    updater.updateFromData(SignalDataCollection(Seq(SignalData(descriptor.eventsSignalKey, SignalDataType.binaryData,
      binaryData = Seq(BinaryData(event.toString.getBytes(StandardCharsets.UTF_8)))))))
    distance.onNext(100.0)
    assertTrue(button.isEnabled)
    assertTrue(pane.getText, pane.getText.contains("H1 7.50 m") && pane.getText.toLowerCase.contains("#ffc800"))
    distance.onNext(100.5)
    assertTrue(pane.getText.contains("H1 7.50 m"))
    distance.onNext(101.5)
    assertFalse(pane.getText.contains("H1"))
  }

  @Test def limitLevelsAndHtmlColours(): Unit = {
    assertEquals(Seq(0, 0, 1, 2, 2), Seq(0.0, 5.0, -5.5, 10.5, -11.0).map(limits.levelFor(key, 0, _)))
    assertEquals(0, limits.levelForSignalWithSymbol("other", Int.MaxValue, 100))
    assertEquals("#FFC800", UPickleExtensions.colorToHTML(Color.ORANGE))
    assertEquals("#0A0B0C", UPickleExtensions.colorToHTML(new Color(10, 11, 12)))
  }
}
