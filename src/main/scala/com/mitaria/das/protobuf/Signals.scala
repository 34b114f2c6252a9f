package com.mitaria.das.protobuf

case class SignalKey(domain: String, signalID: String)

sealed trait SignalDataType

object SignalDataType {

  case object yValues extends SignalDataType

  case object binaryData extends SignalDataType

}

case class BinaryData(contents: Array[Byte])

/**
 * One batch of a signal's data; index is the sample index of the first value.
 */
case class SignalData(signalKey: SignalKey, signalDataType: SignalDataType, index: Long = 0,
                      yValues: Seq[Double] = Seq.empty, binaryData: Seq[BinaryData] = Seq.empty)

sealed trait MeasurementState

object MeasurementState {

  case object measurementRunning extends MeasurementState

  case object measurementPaused extends MeasurementState

}
