package com.mitaria.das.gui.swing.trackevents

import com.mitaria.das.trackevents.TrackEventParameter
import rx.lang.scala.Observable

/** An input of a track event parameter; None while the input is not valid. */
trait HasMaybeParameterSource {
  def maybeParameterSource: Observable[Option[TrackEventParameter]]
}
