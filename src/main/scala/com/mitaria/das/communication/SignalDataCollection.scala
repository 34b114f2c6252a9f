package com.mitaria.das.communication

import java.nio.charset.StandardCharsets

import com.mitaria.das.gui.dataupdater.{BadSignalType, SignalNotFound, UpdateResult}
import com.mitaria.das.protobuf.{SignalData, SignalDataType, SignalKey}
import com.mitaria.das.trackevents.TrackEvent
import com.typesafe.scalalogging.LazyLogging

import scala.util.{Failure, Success, Try}
import scala.xml.XML

/**
 * The data of several signals that arrive together from the measurement core.
 */
case class SignalDataCollection(signalDatas: Seq[SignalData]) extends LazyLogging {

  def signalData(signalKey: SignalKey, signalDataType: SignalDataType): Either[UpdateResult, SignalData] =
    signalDatas.find(_.signalKey == signalKey) match {
      case None => Left(SignalNotFound(signalKey))
      case Some(data) if data.signalDataType != signalDataType => Left(BadSignalType(signalKey, signalDataType))
      case Some(data) => Right(data)
    }

  /**
   * Each binary data item of the signal is one track event in its <Event> XML form. An item that
   * is not such XML is logged and skipped.
   */
  def trackEvents(signalKey: SignalKey): Either[UpdateResult, Seq[TrackEvent]] =
    signalData(signalKey, SignalDataType.binaryData).map(_.binaryData.flatMap { binaryData =>
      Try(TrackEvent.fromXml(XML.loadString(new String(binaryData.contents, StandardCharsets.UTF_8)))) match {
        case Success(trackEvent) => Some(trackEvent)
        case Failure(e) =>
          logger.error(s"Cannot read track event of signal $signalKey: ${e.getMessage}")
          None
      }
    })
}
