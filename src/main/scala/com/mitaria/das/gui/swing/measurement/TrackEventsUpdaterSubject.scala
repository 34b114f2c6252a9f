/*
 * Pushes each track event found for its signal key in a batch of new data into the values subject,
 * so subscribers receive them one at a time.
 */
package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.gui.dataupdater.{DASDataUpdaterSubject, UpdateResult, DASNewDataUpdater, DataUpdated}
import com.mitaria.das.protobuf.SignalKey
import com.mitaria.das.trackevents.TrackEvent

/**
  * Provides updates of track events signal from some source of new data.
  */
class TrackEventsUpdaterSubject(override val signalKey: SignalKey)
  extends DASDataUpdaterSubject[TrackEvent]
  with DASNewDataUpdater {

  override def updateFromNewData(signalDataCollection: SignalDataCollection): UpdateResult = {
    signalDataCollection.trackEvents(signalKey) match {
      // A Left result is passed through unchanged and no events are emitted.
      case Left(updateResult) => updateResult
      case Right(trackEvents) =>
        for (trackEvent <- trackEvents) {
          valuesSubject.onNext(trackEvent)
        }

        // Data counts as updated only when at least one event arrived, so an empty batch gives
        // false.
        DataUpdated(signalKey, trackEvents.nonEmpty, Seq.empty)
    }
  }
}
