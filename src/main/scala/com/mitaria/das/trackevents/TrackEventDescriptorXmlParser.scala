package com.mitaria.das.trackevents

import com.mitaria.das.specs.DisplayUnit
import com.mitaria.das.{XmlParserHelpers, dasPo}
import info.td.common.WithMessages

import scala.util.Try
import scala.xml.Node

/**
 * Reads track event descriptors from XML such as
 * {{{
 * <TrackEventDescriptors>
 *   <Event Symbol="Bridge">
 *     <String Id="Name"/>
 *     <Int Id="Number"/>
 *     <Float Id="Length" Value="0.0" Unit="m"/>
 *     <Enum Id="Side" DefaultIndex="0"><Choice>Left</Choice><Choice>Right</Choice></Enum>
 *   </Event>
 * </TrackEventDescriptors>
 * }}}
 * An event without a symbol and a parameter without an id or of another kind are reported and
 * skipped.
 */
object TrackEventDescriptorXmlParser extends XmlParserHelpers {

  private def parseParameter(xml: Node): WithMessages[Option[ParameterDescriptor]] = {
    def attributeOr(name: String, default: String) = attribute(xml, name).value.getOrElse(default)

    attribute(xml, "Id").value.map { id =>
      xml.label.toLowerCase match {
        case "string" => Some(StringParameterDescriptor(id))
        case "int" => Some(IntParameterDescriptor(id))
        case "float" =>
          Some(FloatParameterDescriptor(id, attributeOr("Value", "0.0"),
            DisplayUnit.fromName(attributeOr("Unit", "")).getOrElse(DisplayUnit.none)))
        case "enum" =>
          Try(attributeOr("DefaultIndex", "0").toInt).toOption
            .map(EnumParameterDescriptor(id, childrenNamed(xml, "Choice", true).value.map(_.text.trim), _))
        case _ => None
      }
    }.flatten.someOrNoneWithError(dasPo.tf("Parsing parameter {0}", xml))
  }

  private def parseEvent(xml: Node): WithMessages[Option[TrackEventDescriptor]] =
    for (maybeSymbol <- attribute(xml, "Symbol");
         parameters <- WithMessages(xml.child.filter(_.isInstanceOf[scala.xml.Elem]))
           .flatMapSeq(parseParameter(_).map(_.toSeq));
         maybeDescriptor <- maybeSymbol.map(symbol =>
           new TrackEventDescriptor(symbol, parameters, ""))
           .someOrNoneWithError(dasPo.tf("Parsing event {0}", xml)))
      yield maybeDescriptor

  def parseFromString(xmlString: String): WithMessages[Seq[TrackEventDescriptor]] =
    xmlFromStringIncludingComments(xmlString, "TrackEventDescriptors").map(_.toSeq)
      .flatMapSeq(root => childrenNamed(root, "Event", true))
      .flatMapSeq(parseEvent(_).map(_.toSeq))
}
