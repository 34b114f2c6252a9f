package com.mitaria.das.trackevents

import com.mitaria.das.specs.DisplayUnit
import com.mitaria.das.{DisplayUnitsPo, TrackEventPo}

import scala.util.Try
import scala.xml.{Elem, Node}

/** A result in the Data element of an event, e.g. <Result id="value" Signal="S1">1.5</Result>. */
case class DataResult(id: String, attributes: Map[String, String], value: String)

/**
 * An event on the track. The location and the parameters are values with their display units.
 */
class TrackEvent(val symbol: String, val origin: String, val description: String, val sampleIndex: Long,
                 val location: FloatParameterDescriptor, val level: Int, val visible: Boolean, val using: Boolean,
                 val parameters: Seq[FloatParameterDescriptor], val dataResults: Seq[DataResult]) {

  def label(trackEventPo: TrackEventPo): String = trackEventPo.t(symbol)

  /** For example "Name: Vltava, Length: 120 m", with the parameter ids translated in the event's context. */
  def parameterString(trackEventPo: TrackEventPo, displayUnitsPo: DisplayUnitsPo): String =
    parameters.map(parameter => s"${trackEventPo.parameterText(symbol, parameter.id)}: " +
      parameter.displayUnit.withLocalizedName(parameter.value, displayUnitsPo)).mkString(", ")

  /** The length in metres, from the parameter Length. */
  def maybeLength: Option[Double] =
    parameters.find(_.id == TrackEvent.lengthId).flatMap(length => Try(length.displayUnit.toSIValue(length.value.toDouble)).toOption)
}

object TrackEvent {
  private val lengthId = "Length"

  /**
   * Reads the <Event> XML, for example
   * {{{
   * <Event>
   *   <Symbol>Bridge</Symbol><Origin>1</Origin><Description>Over the river</Description>
   *   <SampleIndex>400</SampleIndex><Location Unit="km">12.5</Location>
   *   <Level>3</Level><Visibility>1</Visibility><Using>1</Using>
   *   <Parameters><Parameter Id="Name">Vltava</Parameter><Parameter Id="Length" Unit="m">120</Parameter></Parameters>
   *   <Data DataVersion="1.00"><Result id="value" Signal="S1">1.5</Result></Data>
   * </Event>
   * }}}
   * A missing or empty element gives an empty text, zero or false.
   */
  def fromXml(xml: Node): TrackEvent = {
    def text(name: String) = (xml \ name).text.trim

    def valueWithUnit(node: Node) = FloatParameterDescriptor((node \ "@Id").text, node.text.trim,
      DisplayUnit.fromName((node \ "@Unit").text).getOrElse(DisplayUnit.none))

    new TrackEvent(text("Symbol"), text("Origin"), text("Description"),
      Try(text("SampleIndex").toLong).getOrElse(0L),
      (xml \ "Location").headOption.map(valueWithUnit).getOrElse(FloatParameterDescriptor("", "", DisplayUnit.none)),
      Try(text("Level").toInt).getOrElse(0),
      text("Visibility") == "1",
      text("Using") == "1",
      (xml \ "Parameters" \ "Parameter").map(valueWithUnit),
      (xml \ "Data" \ "Result").map(result => DataResult((result \ "@id").text, result.attributes.asAttrMap, result.text.trim)))
  }
}

/** An event in its <Event> XML form, as the GUI sends it to the measurement core. */
case class TrackEventXml(xml: Elem)
