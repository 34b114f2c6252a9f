package com.mitaria.das.gui.swing.measurement

import info.td.common.rx.NonFailingSubscribeErrorHandler
import info.td.common.ui.swing.ButtonSwingBridge
import info.td.scalaplot._
import rx.lang.scala.Observable
import javax.swing.{JLabel, JPanel, JScrollPane, JSeparator}
import com.typesafe.scalalogging.LazyLogging
import com.mitaria.common.gui.swing.{EditBoxWithErrorIndication, CommonUIElements}
import net.miginfocom.swing.MigLayout
import com.mitaria.das.dasPo
import scala.Predef._
import com.mitaria.das.trackevents._
import com.mitaria.das._
import com.mitaria.das.{PlotPo, DisplayUnitsPo}
import com.mitaria.das.gui.dataupdater.DASDataUpdaters
import com.mitaria.das.specs.PointMeasurementDescriptor
import com.mitaria.das.protobuf.SignalKey
import com.mitaria.das.protobuf.MeasurementState

class MeasurementTabPointMeasurement(
                           descriptor:PointMeasurementDescriptor,
        trackEventPo: TrackEventPo, displayUnitsPo: DisplayUnitsPo, plotPo: PlotPo,
        keyboardDefinition:info.td.virtualkeyboard.KeyboardDefinition,
                           valueFormatterLocale: ValueFormatterLocale) extends MeasurementTab with LazyLogging {
  private[this] val pointMeasureButton = new ButtonSwingBridge("")

  private[this] val descriptionText = new EditBoxWithErrorIndication[String]("", dasPo.t("Description of this point measurement"), Some.apply, false, keyboardDefinition)

  private[this] val valuesPane = new javax.swing.JEditorPane("text/html", "")

  private[this] val trackEventsUpdater = new TrackEventsUpdaterSubject(descriptor.eventsSignalKey)
  case class MeasuredValue(signalID:String, value:Double)
  private[this] var signalLimitsDefinitions = SignalLimitsDefinitions(Map.empty)
  private val updatedValuesSource: Observable[Seq[MeasuredValue]] = trackEventsUpdater.valuesSource.
    filter(_.symbol.toLowerCase == "PointMeasurement".toLowerCase).
    map{ trackEvent =>
    def measuredValuesFromTrackEvent(trackEvent:TrackEvent):Seq[MeasuredValue] = {
      trackEvent.dataResults.
        filter(_.id.toLowerCase == "value").
        flatMap{ result =>
        val maybeSignal = result.attributes.get("Signal")
        if (maybeSignal.isEmpty) {
          logger.error("No 'Signal' attribute found for the PointMeasurement track event Data/Result tag")
        }
        val maybeValueWM = ParseHelpers.toDouble(result.value)
        maybeValueWM.messages.foreach { message =>
          logger.error("Error while parsing the number value for the PointMeasurement track event Data/Result tag")
          message.log(logger)
        }
        maybeSignal.flatMap(signal => maybeValueWM.value.map(double => MeasuredValue(signal, double)))
      }
    }
    measuredValuesFromTrackEvent(trackEvent)
  }
  object MeasureButtonState {
    sealed abstract class EnumVal
    case object Disabled extends EnumVal
    case object Enabled extends EnumVal
    case object Measuring extends EnumVal
  }
  private def setMeasureButtonState(state:MeasureButtonState.EnumVal) {
    val (isEnabled, text, icon) = state match {
      case MeasureButtonState.Disabled => (false, dasPo.t("Can not measure during pause"), null)
      case MeasureButtonState.Enabled => (true, dasPo.t("Measure values at this point"), null)
      case MeasureButtonState.Measuring => (false, dasPo.t("Values are being measured"), CommonUIElements.spinnerIcon)
    }
    pointMeasureButton.component.setText(text)
    pointMeasureButton.component.setIcon(icon)
    pointMeasureButton.setEnabled(isEnabled)
  }

  override lazy val component: JPanel = {
    val tab = new JPanel(new MigLayout("fill", "[fill]", "[fill][fill][fill, grow]"))
    tab.add(new JLabel(dasPo.t("Description")), "split 3")
    tab.add(descriptionText.component, "growX")
    tab.add(pointMeasureButton.component, "wrap")
    tab.add(new JSeparator, "wrap")
    valuesPane.setEditable(false)
    val scrollPane = new JScrollPane(valuesPane)
    tab.add(scrollPane)
    tab
  }

  override def name: String = dasPo.t("Point Measurement")

  override def viewSources: MeasurementTabViewSources = MeasurementTabViewSources(
    Observable.empty, Observable.empty, Observable.empty,
    pointMeasureButton.clicks.map{_ =>
      TrackEventXml(
        <Event>
          <Symbol>PointMeasurement</Symbol>
          <Origin>2</Origin>
          <Description>{descriptionText.getText}</Description>
          <SampleIndex/>
          <Location/>
          <Level>3</Level>
          <Visibility>1</Visibility>
          <Using>1</Using>
          <Data DataVersion="1.00"/>
        </Event>)
    }
  )

  override def historicalDataSignalKeys: Seq[SignalKey] = Seq.empty

  override def subscribeToModelAndGetUpdaters(model: MeasurementTabModel): DASDataUpdaters = {
    val updatedValuesSourceShared = updatedValuesSource.share
    // Clear values, when the live distance is more than LimitDistance from the point where the Point Measurement was taken
    // That is we subscribe to updatedValuesSourceShared, then take the first live distance to get where measurement was taken,
    // then we wait until live distance differs from it more than the LimitDistance, and then we take the first such value.
    val LimitDistance = 1
    val clearValuesAfterMovingAwayFromMeasuredPointSource =
      updatedValuesSourceShared.switchMap{ case _ =>
        model.liveDistanceSource.take(1).flatMap{ lastPointMeasurementDistance =>
          model.liveDistanceSource.filter{ currentDistance =>
            (lastPointMeasurementDistance - currentDistance).abs > LimitDistance
          }.take(1)
        }
      }
    // Signal - Value -> Limit level color
    // Signal - Value -> Report Row
    val pointMeasurementHTMLSource:Observable[String] = updatedValuesSourceShared.map{ values =>
      case class Value(shortcut:String, value:String, color:String)
      val maxDepth = descriptor.groupedValueDescriptors.map(_.size).max
      val groupedSignalShortcutAndValues =
        descriptor.groupedValueDescriptors.map(_.map{ valueDescriptor =>
          val maybeValue = values.find(_.signalID == valueDescriptor.signalKey.signalID).map(_.value)
          val color = maybeValue.map(value => signalLimitsDefinitions.levelForSignalWithSymbol(valueDescriptor.signalKey.signalID, Int.MaxValue, value)).
            map(level => descriptor.limitLevelColors.colorForLevel(level, logger)).
            getOrElse(java.awt.Color.red)
          Value(
            plotPo.t(valueDescriptor.shortcut),
            valueDescriptor.localizedFormattedValue(maybeValue, plotPo, displayUnitsPo, valueFormatterLocale),
            UPickleExtensions.colorToHTML(color))
        })
      val fontSize = "+1"
      val foregroundColor =  UPickleExtensions.colorToHTML(descriptor.limitLevelColors.foregroundColor)
      <html>
            <table border="0" align="left">
              <tr>
                {
                  val tableGroupHeader =
            <th align="left" bgcolor="#DDDDDD">
              <font size={fontSize}>
                {dasPo.t("Signal")}
              </font>
            </th>
              <th align="right" bgcolor="#DDDDDD">
                <font size={fontSize}>
                  {dasPo.t("Value")}
                </font>
              </th>
              <th color="#FFFFFF" bgcolor="#FFFFFF">_</th>
                  Seq.fill(maxDepth)(tableGroupHeader)
                }
              </tr>{
                def tableRow(rowValues:Seq[Value]) = {
                  <tr>
              {
                rowValues.flatMap{ case Value(shortcut, value, color) => Seq(
                  <td color={foregroundColor} bgcolor={color}>
                <font size={fontSize}>
                  {shortcut}
                </font>
              </td>,
                  <td align="right" color={foregroundColor} bgcolor={color}>
                  <font size={fontSize}>
                    {value}
                  </font>
                </td>,
                  <td color="#FFFFFF" bgcolor="#FFFFFF">_</td>
                )}
              }{
                (1 to maxDepth - rowValues.size).flatMap{ emptyIndex => Seq[xml.Elem](
                  <td bgcolor="#EEEEEE"/>,
                  <td bgcolor="#EEEEEE"/>,
                  <td></td>
                )}
              }
            </tr>
                }

                groupedSignalShortcutAndValues.map(tableRow)
              }
            </table>
          </html>.toString()
    }
    def isPointMeasurementRunningSource(updatedValuesSourceShared:Observable[Seq[MeasuredValue]]): Observable[Boolean] =
      (Observable.just(false) ++ (pointMeasureButton.clicks.map(_ => true))).merge(updatedValuesSourceShared.map(_ => false))
    def isMeasurementRunningSource: Observable[Boolean] = model.measurementStateSource.map(_ == MeasurementState.measurementRunning)
    def measureButtonStateSource(updatedValuesSourceShared:Observable[Seq[MeasuredValue]]): Observable[MeasureButtonState.EnumVal] =
      isPointMeasurementRunningSource(updatedValuesSourceShared).
        combineLatest(isMeasurementRunningSource).map[MeasureButtonState.EnumVal] {
        case (false, false) => MeasureButtonState.Disabled
        case (false, true) => MeasureButtonState.Enabled
        case (true, _) => MeasureButtonState.Measuring
      }

    clearValuesAfterMovingAwayFromMeasuredPointSource.map(_ => "").
      merge(pointMeasurementHTMLSource).subscribe(valuesPane.setText(_), NonFailingSubscribeErrorHandler)
    measureButtonStateSource(updatedValuesSourceShared).subscribe(setMeasureButtonState(_), NonFailingSubscribeErrorHandler)
    model.signalLimitsDefinitionsSource.subscribe(signalLimitsDefinitions = _, NonFailingSubscribeErrorHandler)
    DASDataUpdaters(trackEventsUpdater)
  }
}
