package com.mitaria.das.communication.testingserver

/** The battery of the simulated worker, as the testing server reports it. */
sealed abstract class BatteryStatus(val protobufValue: String)

object BatteryStatus {

  case object Normal extends BatteryStatus("Normal")

  case object Low extends BatteryStatus("Low")

  case object Critical extends BatteryStatus("Critical")

  val protobufKey = "BatteryStatus"
  val members: IndexedSeq[BatteryStatus] = IndexedSeq(Normal, Low, Critical)
}

/** The speed warning of the simulated worker, as the testing server reports it. */
sealed abstract class SpeedWarning(val protobufValue: String)

object SpeedWarning {

  case object NoWarning extends SpeedWarning("None")

  case object TooFast extends SpeedWarning("TooFast")

  val protobufKey = "SpeedWarning"
  val members: IndexedSeq[SpeedWarning] = IndexedSeq(NoWarning, TooFast)
}
