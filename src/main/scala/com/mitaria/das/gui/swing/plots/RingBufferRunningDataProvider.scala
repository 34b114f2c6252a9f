/*
 * Feeds one signal's samples into a fixed-size ring buffer for plotting. updateFromData picks the
 * entry matching signalKey, converts it with retrieveReceivedData and merges the values at the
 * entry's sample index. Readers then use validIndices or xRange for the stored window, and yValue
 * or yValueInRingBuffer for samples.
 */
package com.mitaria.das.gui.swing.plots

import com.mitaria.das.protobuf.SignalData
import info.td.scalaplot.plotparts.EquidistantRange
import com.mitaria.das.protobuf.SignalKey
import scala.reflect.ClassTag

class RingBufferRunningDataProvider[YValueType: ClassTag](signalKey: SignalKey, retrieveReceivedData: SignalData => Either[BadSignalType, Seq[YValueType]], ringBufferSize: Int) {

  private val ringBuffer: RingBuffer[YValueType] = new RingBuffer[YValueType](ringBufferSize)

  @volatile private var nextExpectedSampleIndex = 0

  /**
   * Index is relative to the oldest stored sample; with first 100, yValue(2) reads sample 102.
   */
  final def yValue(index: Int): YValueType = ringBuffer(index + ringBuffer.first)

  final def yValueInRingBuffer(index: Int): YValueType = ringBuffer(index)

  final def xRange(distanceStep: Double): EquidistantRange = {
    // The axis starts at first * distanceStep, so x positions follow absolute sample indices.
    EquidistantRange(ringBuffer.first * distanceStep, ringBuffer.length, distanceStep)
  }

  final def validIndices: ByOneRange = ByOneRange(ringBuffer.first, ringBuffer.last)

  def updateFromData(data: Seq[SignalData]): UpdateResult = {
    data.find(_.signalKey == signalKey) match {
      case Some(signalData) => {
        retrieveReceivedData(signalData) match {
          case Left(updateResult) => {
            updateResult
          }
          case Right(receivedData) => {
            ringBuffer.mergeWith(receivedData, signalData.index.toInt)

            val lastIndexBeforeUpdate = nextExpectedSampleIndex

            nextExpectedSampleIndex = ringBuffer.last

            // Reports the previous end, where the new data began and the new end, so listeners can
            // redraw just that span.
            ContinuousDataUpdated(signalKey, lastIndexBeforeUpdate, signalData.index.toInt, nextExpectedSampleIndex)
          }
        }
      }

      case None => SignalNotFound(signalKey)
    }
  }
}
