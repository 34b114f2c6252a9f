package com.mitaria.das.gui.swing

import java.nio.charset.StandardCharsets
import java.util.Locale
import javax.swing.{JScrollPane, JTable, SwingUtilities}

import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.communication.measurement.DomainDistanceSteps
import com.mitaria.das.gui.FormatHelpers
import com.mitaria.das.gui.dataupdater.{DataUpdated, SignalNotFound}
import com.mitaria.das.gui.swing.measurement.{MeasurementTabModel, MeasurementTabTrackEvents, TrackEventsUpdaterSubject}
import com.mitaria.das.protobuf.{BinaryData, SignalData, SignalDataType, SignalKey}
import com.mitaria.das.specs.DisplayUnit
import com.mitaria.das.trackevents.{DataResult, TrackEvent}
import com.mitaria.das.{DisplayUnitsPo, TrackEventPo}
import info.td.common.gettext.Po
import info.td.common.rx.RxHelpers
import info.td.scalaplot.ValueFormatterLocale
import org.junit.Assert._
import org.junit.Test

class TrackEventsTest {
  private val po = new Po(Map.empty, true)
  private val locale = ValueFormatterLocale(Locale.US)
  private val eventsKey = SignalKey("D", "Events")
  private val distanceKey = SignalKey("D", "Distance")

  private def eventXml(symbol: String, sampleIndex: Int, location: String, length: String, using: Int = 1) =
    <Event><Symbol>{symbol}</Symbol><Description>{symbol} here</Description><SampleIndex>{sampleIndex}</SampleIndex>
      <Location Unit="km">{location}</Location><Using>{using}</Using>
      <Parameters><Parameter Id="Name">N</Parameter><Parameter Id="Length" Unit="m">{length}</Parameter></Parameters>
    </Event>

  private def events(xmls: scala.xml.Elem*) = SignalData(eventsKey, SignalDataType.binaryData,
    binaryData = xmls.map(xml => BinaryData(xml.toString.getBytes(StandardCharsets.UTF_8))))

  private def tableOf(panel: AbstractSwingTrackEventsPanel) =
    panel.tablePanel.getComponent(0).asInstanceOf[JScrollPane].getViewport.getView.asInstanceOf[JTable]

  private def cells(panel: AbstractSwingTrackEventsPanel) =
    (0 until panel.tableModel.getRowCount).map(row => (0 until panel.tableModel.getColumnCount).map(panel.tableModel.getValueAt(row, _)))

  @Test def offlineTableShowsLocationTypeAndDescription(): Unit = {
    val trackEvents = Seq(eventXml("Bridge", 0, "12.5", "120"), eventXml("Switch", 0, "near bridge", "", using = 0))
      .map(TrackEvent.fromXml)
    val panel = new SwingTrackEventsPanelOffline(trackEvents, new TrackEventPo(po), new DisplayUnitsPo(po), locale)
    assertEquals(Seq(Seq("12.500 km", "Bridge", "Bridge here; Name: N, Length: 120 m"),
      Seq("near bridge km", "Switch", "Switch here; Name: N, Length:  m")), cells(panel))
    val table = tableOf(panel)
    assertEquals(SwingTrackEvent.backgroundColor(trackEvents(1)), table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getBackground)
  }

  @Test def eventsTabPutsNewEventsOnTopAndCountsDownRemaining(): Unit = {
    val tab = new MeasurementTabTrackEvents(DomainDistanceSteps(Map("D" -> 0.5)), eventsKey, distanceKey,
      new TrackEventPo(po), new DisplayUnitsPo(po), locale, RxHelpers.productionSchedulerProvider)
    val updaters = tab.subscribeToModelAndGetUpdaters(MeasurementTabModel()).updaters
    def feed(signalDatas: SignalData*): Unit = {
      updaters.foreach(_.updateFromData(SignalDataCollection(signalDatas)))
      SwingUtilities.invokeAndWait(() => ())
    }
    val table = tab.component.getComponent(0).asInstanceOf[JScrollPane].getViewport.getView.asInstanceOf[JTable]
    def column(index: Int) = (0 until table.getRowCount).map(table.getModel.getValueAt(_, index))

    // A from 50 m to 60 m, B from 100 m to 120 m
    feed(events(eventXml("A", 100, "0.05", "10")))
    assertEquals(0, table.getSelectedRow)
    feed(events(eventXml("B", 200, "0.1", "20")), SignalData(distanceKey, SignalDataType.yValues, yValues = Seq(10, 40)))
    assertEquals((Seq("B", "A"), 0), (column(2), table.getSelectedRow))
    assertEquals(Seq("80.00 m", "20.00 m"), column(0))
    feed(SignalData(distanceKey, SignalDataType.yValues, yValues = Seq(70)))
    assertEquals(Seq("50.00 m", ""), column(0))
    assertEquals(("Events", Seq.empty), (tab.name, tab.historicalDataSignalKeys))
  }

  @Test def updaterPublishesEachEventOrTheMissingSignal(): Unit = {
    val updater = new TrackEventsUpdaterSubject(eventsKey)
    var symbols = Seq.empty[String]
    updater.valuesSource.subscribe(event => symbols :+= event.symbol)
    assertEquals(DataUpdated(eventsKey, true),
      updater.updateFromData(SignalDataCollection(Seq(events(eventXml("A", 0, "", ""), eventXml("B", 0, "", ""))))))
    assertEquals(DataUpdated(eventsKey, false), updater.updateFromData(SignalDataCollection(Seq(events()))))
    assertEquals(SignalNotFound(eventsKey), updater.updateFromData(SignalDataCollection(Seq.empty)))
    assertEquals(Seq("A", "B"), symbols)
  }

  @Test def eventXmlIsReadWithDefaultsForMissingElements(): Unit = {
    val event = TrackEvent.fromXml(<Event><Symbol>P</Symbol><Origin>2</Origin><SampleIndex>7</SampleIndex>
      <Level>3</Level><Visibility>1</Visibility><Parameters><Parameter Id="Length" Unit="km">0.12</Parameter></Parameters>
      <Data DataVersion="1.00"><Result id="value" Signal="S1">1.5</Result></Data></Event>)
    assertEquals(("P", "2", "", 7L, "", 3, true, false), (event.symbol, event.origin, event.description,
      event.sampleIndex, event.location.value, event.level, event.visible, event.using))
    assertEquals(Some(120.0), event.maybeLength)
    assertEquals(Seq(DataResult("value", Map("id" -> "value", "Signal" -> "S1"), "1.5")), event.dataResults)
    assertEquals(None, TrackEvent.fromXml(<Event/>).maybeLength)
  }

  @Test def displayUnitsConvertAndFormatInTheLocale(): Unit = {
    assertEquals(1500.0, DisplayUnit.km.toSIValue(1.5), 0)
    assertEquals(2.0, DisplayUnit.km.fromSIValue(2000), 0)
    assertEquals("1,234.50", DisplayUnit.m.formatDisplayValue(1234.5, 2, 4, locale))
    assertEquals("0,123", DisplayUnit.none.formatDisplayValue(0.12345, 0, 3, ValueFormatterLocale(Locale.GERMANY)))
    assertEquals("1,234.568 km", FormatHelpers.formatKm(1234567.8, DisplayUnit.km, locale, new DisplayUnitsPo(po)))
  }
}
