package com.mitaria.das.gui.swing

import java.awt.Color

import com.mitaria.das.trackevents.TrackEvent

object SwingTrackEvent {
  /** Events that are not in use are greyed out. */
  def backgroundColor(trackEvent: TrackEvent): Color = if (trackEvent.using) Color.WHITE else Color.LIGHT_GRAY
}
