/*
 * Turns received signal data into a stream of camera frames. It looks up binary data under
 * cameraSignalKey and drops entries with empty contents. Each remaining entry is pushed to
 * valuesSubject, and the result reports whether any were sent.
 */
package com.mitaria.krtek.gui.swing

import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.gui.dataupdater.{DataUpdated, UpdateResult, DASDataUpdaterSubject}
import com.mitaria.das.protobuf.{SignalKey, BinaryData, SignalDataType}
import com.mitaria.krtek.cameraSignalKey

class CameraFromCoreUpdater(val signalKey: SignalKey) extends DASDataUpdaterSubject[BinaryData] {

  def updateFromData(signalDataCollection: SignalDataCollection): UpdateResult = {
    signalDataCollection.signalData(cameraSignalKey, SignalDataType.binaryData) match {
      // Lookup failures pass through unchanged as the update result.
      case Left(updateResult) => updateResult
      case Right(signalData) => {
        val binaryData = signalData.binaryData.filterNot(value => value.contents.isEmpty)

        binaryData foreach(value => valuesSubject.onNext(value))

        DataUpdated(signalKey, binaryData.nonEmpty)
      }
    }
  }

}
