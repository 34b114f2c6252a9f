/*
 * Pairs the stream of incoming track events with the stream of current distances that the
 * measurement panel subscribes to.
 */
package com.mitaria.das.gui.swing

import com.mitaria.das.trackevents.TrackEvent
import info.td.mv.Model
import rx.lang.scala.Observable

case class SwingTrackEventsPanelModel(
    trackEventsSource: Observable[TrackEvent],
    distanceSource: Observable[Double]) extends Model
