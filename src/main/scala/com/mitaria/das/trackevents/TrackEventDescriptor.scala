/*
 * Describes which parameters a kind of track event takes. Each descriptor kind carries what its
 * input needs: a float has a starting value and a unit, and an enum has choices and a default
 * index.
 */
package com.mitaria.das.trackevents

import com.mitaria.das.specs.DisplayUnit

/** What an event of one kind holds: its symbol and its parameters. */
class TrackEventDescriptor(val symbol: String, val parameterDescriptors: Seq[ParameterDescriptor], val description: String)

sealed trait ParameterDescriptor {
  def id: String
}

case class StringParameterDescriptor(id: String) extends ParameterDescriptor

case class IntParameterDescriptor(id: String) extends ParameterDescriptor

/**
 * The value is kept as text and parsed only by the input.
 */
case class FloatParameterDescriptor(id: String, value: String, displayUnit: DisplayUnit) extends ParameterDescriptor

case class EnumParameterDescriptor(id: String, choices: Seq[String], defaultIndex: Int) extends ParameterDescriptor
