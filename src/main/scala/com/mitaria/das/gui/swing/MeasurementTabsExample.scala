package com.mitaria.das.gui.swing

import java.awt.{Color, Point}
import java.awt.image.BufferedImage
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.Locale
import javax.imageio.ImageIO
import javax.swing.{JFrame, JTabbedPane, WindowConstants}

import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.communication.measurement.DomainDistanceSteps
import com.mitaria.das.gui.dataupdater.DASCombinedDataUpdater
import com.mitaria.das.gui.swing.measurement._
import com.mitaria.das.protobuf._
import com.mitaria.das.specs._
import com.mitaria.das.trackevents.{SignalLimit, SignalLimitsDefinitions}
import com.mitaria.das.{DisplayUnitsPo, PlotPo, TrackEventPo}
import com.mitaria.rwt.gui.swing.MeasurementTabProfiles
import info.td.common.gettext.Po
import info.td.common.rx.RxHelpers
import info.td.scalaplot.ValueFormatterLocale
import info.td.scalaplot.utils.{HorizontalAlignment, VerticalAlignment}
import info.td.virtualkeyboard.KeyboardDefinition
import rx.lang.scala.subjects.{BehaviorSubject, PublishSubject}

/**
 * The example of the library: the measurement tabs in a window, fed a few collections of signal
 * data as the measurement core would send them.
 */
object MeasurementTabsExample {
  def main(args: Array[String]): Unit = {
    implicit val schedulerProvider = RxHelpers.productionSchedulerProvider
    // No catalogue is shipped, so each text is its msgid.
    val po = new Po(Map.empty, true)
    implicit val (displayUnitsPo, plotPo, valueFormatterLocale) = (new DisplayUnitsPo(po), new PlotPo(po), ValueFormatterLocale(Locale.US))
    val trackEventPo = new TrackEventPo(po)
    val steps = DomainDistanceSteps(Map("Track" -> 0.25))
    val Seq(events, distance, left, right, gauge) = Seq("Events", "Distance", "Left", "Right", "Gauge").map(SignalKey("Track", _))
    val colors = LimitLevelColors(Seq(Color.GREEN, Color.ORANGE, Color.RED), Color.BLACK)
    def value(key: SignalKey, position: Point) = ImageSignalDescriptor(key, key.signalID, DisplayUnit.m, 3, position,
      HorizontalAlignment.Left, VerticalAlignment.Top, 20, Color.BLUE, Color.YELLOW)
    val imageFile = File.createTempFile("track", ".png")
    imageFile.deleteOnExit()
    ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", imageFile)
    val image = ImageFigureDescriptor(imageFile.getPath, Seq(value(left, new Point(50, 200)), value(gauge, new Point(300, 300))), "Track", colors)
    val profiles = XYFigureDescriptor("Profiles", Seq(
      XYPlotDescriptor("Height", Seq(XYSignalDescriptor(left, "Left"), XYSignalDescriptor(right, "Right"))),
      XYPlotDescriptor("Gauge", Seq(XYSignalDescriptor(gauge, "Gauge")))), "Track")

    val tabs = Seq(
      new MeasurementTabTrackEvents(steps, events, distance, trackEventPo, displayUnitsPo,
        valueFormatterLocale, schedulerProvider),
      new MeasurementTabValuesWithImage("Values with image", steps, image, false),
      new MeasurementTabImage("Image", steps, image, schedulerProvider, displayUnitsPo, plotPo, valueFormatterLocale),
      new MeasurementTabPointMeasurement(PointMeasurementDescriptor(events, Seq(Seq(left, right), Seq(gauge))
        .map(_.map(key => PointValueDescriptor(key, key.signalID, DisplayUnit.m, 3))), colors), trackEventPo, displayUnitsPo, plotPo,
        new KeyboardDefinition, valueFormatterLocale),
      new MeasurementTabProfiles("Profiles", steps, profiles, valueFormatterLocale, displayUnitsPo, plotPo, schedulerProvider))

    // The signals' values are computed from their sample indices; a collection holds the 100 samples up to an index.
    val signals = Map[SignalKey, Int => Double](left -> (i => 0.01 * math.sin(i / 10.0)),
      right -> (i => 0.01 * math.cos(i / 10.0)), gauge -> (i => 1.435 + 0.0002 * i))
    def data(keys: Seq[SignalKey], index: Int) = {
      val indices = math.max(0, index - 99) to index
      keys.flatMap(key => signals.get(key).map(f => SignalData(key, SignalDataType.yValues, indices.head, indices.map(f))))
    }
    val model = MeasurementTabModel(liveDistanceSource = BehaviorSubject(50.0),
      measurementStateSource = BehaviorSubject(MeasurementState.measurementRunning),
      signalLimitsDefinitionsSource = BehaviorSubject(SignalLimitsDefinitions(Map("Gauge" -> Seq(SignalLimit(2, 1.43, 1.47))))),
      isBrowsingEnabledSource = BehaviorSubject(true),
      browsableSignalDataRangesSource = BehaviorSubject(Map(left -> (0 to 400), gauge -> (0 to 400))))
    // Each tab gets the history that it requests, through its model and through its updaters that take history.
    val updaters = tabs.flatMap { tab =>
      val historicalData = PublishSubject[SignalDataCollection]()
      val tabUpdaters = tab.subscribeToModelAndGetUpdaters(model.copy(historicalDataSource = historicalData)).updaters
      tab.viewSources.historicalDataRequestsSource.map(request => SignalDataCollection(data(request.signalKeys, request.index)))
        .subscribe { collection =>
          historicalData.onNext(collection)
          tabUpdaters.collect { case updater: DASCombinedDataUpdater => updater.updateFromHistoricalData(collection) }
        }
      tabUpdaters
    }

    val tabbedPane = new JTabbedPane
    tabs.foreach(tab => tabbedPane.addTab(tab.name, tab.component))
    val frame = new JFrame("Measurement tabs")
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE)
    frame.getContentPane.add(tabbedPane)
    frame.setSize(900, 700)
    frame.setVisible(true)

    def event(symbol: String, sampleIndex: Int, content: xml.NodeSeq) = BinaryData(
      <Event><Symbol>{symbol}</Symbol><SampleIndex>{sampleIndex}</SampleIndex>
        <Location Unit="km">{sampleIndex * 0.00025}</Location><Using>1</Using>{content}</Event>.toString.getBytes(StandardCharsets.UTF_8))
    val collections = Seq(
      SignalDataCollection(Seq(SignalData(events, SignalDataType.binaryData, binaryData = Seq(
        event("Bridge", 100, <Parameters><Parameter Id="Length" Unit="m">60</Parameter></Parameters>),
        event("Switch", 160, <Description>Switch 12</Description>),
        event("PointMeasurement", 180, <Data><Result id="value" Signal="Left">0.012</Result>
          <Result id="value" Signal="Right">0.015</Result><Result id="value" Signal="Gauge">1.48</Result></Data>))))),
      SignalDataCollection(SignalData(distance, SignalDataType.yValues, 200, Seq(50.0)) +: data(Seq(left, right, gauge), 99)))
    collections.foreach(collection => updaters.foreach(_.updateFromData(collection)))
  }
}
