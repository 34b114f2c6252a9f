package com.mitaria.das.gui.dataupdater

import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.protobuf.{SignalDataType, SignalKey}
import info.td.common.ui.UIMessage
import rx.lang.scala.subjects.PublishSubject
import rx.lang.scala.{Observable, Subject}

/** What an updater did with a collection of signal data. */
trait UpdateResult

case class DataUpdated(signalKey: SignalKey, updatedFromData: Boolean, messages: Seq[UIMessage] = Seq.empty)
  extends UpdateResult

case class SignalNotFound(signalKey: SignalKey) extends UpdateResult

case class BadSignalType(signalKey: SignalKey, expectedSignalDataType: SignalDataType) extends UpdateResult

/** Takes the data of one signal from each collection it is given. */
trait DASDataUpdater {
  def signalKey: SignalKey

  def updateFromData(signalDataCollection: SignalDataCollection): UpdateResult
}

/** An updater of live data only. */
trait DASNewDataUpdater extends DASDataUpdater {
  def updateFromNewData(signalDataCollection: SignalDataCollection): UpdateResult

  def updateFromData(signalDataCollection: SignalDataCollection): UpdateResult = updateFromNewData(signalDataCollection)
}

/** An updater of both live and historical data. */
trait DASCombinedDataUpdater extends DASNewDataUpdater {
  def updateFromHistoricalData(signalDataCollection: SignalDataCollection): UpdateResult

  def onCompleted(): Unit
}

/** An updater that publishes what it takes from the data. */
trait DASDataUpdaterSubject[T] extends DASDataUpdater {
  protected val valuesSubject: Subject[T] = PublishSubject[T]()

  def valuesSource: Observable[T] = valuesSubject
}

/** Publishes the last y value of each batch of the signal. */
class LastYValueNewDataUpdaterSubject(val signalKey: SignalKey)
  extends DASDataUpdaterSubject[Double] with DASNewDataUpdater {

  override def updateFromNewData(signalDataCollection: SignalDataCollection): UpdateResult =
    signalDataCollection.signalData(signalKey, SignalDataType.yValues) match {
      case Left(updateResult) => updateResult
      case Right(signalData) =>
        signalData.yValues.lastOption.foreach(valuesSubject.onNext)
        DataUpdated(signalKey, signalData.yValues.nonEmpty)
    }
}

/** The updaters that a measurement tab hands to whoever feeds it data. */
class DASDataUpdaters(val updaters: Seq[DASDataUpdater])

object DASDataUpdaters {
  def apply(updaters: DASDataUpdater*): DASDataUpdaters = new DASDataUpdaters(updaters)
}
