package com.mitaria.das.trackevents

import com.mitaria.das.protobuf.SignalKey

/** Values of a signal outside [min, max] are past this limit. */
case class SignalLimit(level: Int, min: Double, max: Double)

/**
 * The limits of each signal, by signal ID. A level is 0 when a value is inside every limit of its
 * signal, else the highest level of the limits it is past. The limits hold along the whole track,
 * so the sample index does not change the level.
 */
case class SignalLimitsDefinitions(limits: Map[String, Seq[SignalLimit]]) {
  def levelForSignalWithSymbol(signalID: String, index: Int, value: Double): Int =
    limits.getOrElse(signalID, Seq.empty)
      .filter(limit => value < limit.min || value > limit.max)
      .map(_.level)
      .foldLeft(0)(math.max)

  def levelFor(signalKey: SignalKey, index: Int, value: Double): Int =
    levelForSignalWithSymbol(signalKey.signalID, index, value)
}
