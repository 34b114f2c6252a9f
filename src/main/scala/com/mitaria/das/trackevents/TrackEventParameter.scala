package com.mitaria.das.trackevents

/** A parameter of a track event that the user set, as its id and its value's text. */
trait TrackEventParameter {
  def id: String

  def value: String
}

case class StringTrackEventParameter(id: String, value: String) extends TrackEventParameter
