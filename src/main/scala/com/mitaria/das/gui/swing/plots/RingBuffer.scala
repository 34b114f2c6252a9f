/*
 * Keeps the latest samples of a stream, addressed by absolute sample index: sample i sits in slot
 * i % maxSize, and the half-open window [first, last) marks what is stored, never longer than
 * maxSize. mergeWith moves that window to cover newly written data, and apply reads inside it.
 */
package com.mitaria.das.gui.swing.plots

import scala.reflect.ClassTag


class RingBuffer[A: ClassTag](val maxSize: Int) {
  private val array = new Array[A](maxSize)

  private var first_ : Int = 0
  private var last_ : Int = 0

  final def first: Int = first_

  final def last: Int = last_

  final def length: Int = last_ - first_

  final def apply(i: Int): A = {
    if (i < first_) throw new IndexOutOfBoundsException(s"RingBuffer: Index too small(${i}/${first_})")
    if (i >= last_) throw new IndexOutOfBoundsException(s"RingBuffer: Index too big(${i}/${last_})")

    // Absolute index maps onto the array by modulo; with maxSize 10, index 23 reads slot 3.
    array(i % maxSize)
  }
  
  def mergeWith(data: Seq[A], index: Int) {
    // Only the first maxSize elements of data are stored; the rest are dropped.
    val newDataSize = data.size min maxSize

    if (index < first) {
      if (index + newDataSize < first) {
        // no overlap, disjoint old and new
        first_ = index
        last_ = index + newDataSize
      } else {
        // overlap, new data precedes old
        first_ = index
        last_ = (first+newDataSize) max last min (first+maxSize)
      }
    } else {
      if (index > last) {
        // no overlap, disjoint old and new
        first_ = index
        last_ = index + newDataSize
      } else {
        // overlap, old data precedes new
        last_ = (index + newDataSize) max last
        // Example: maxSize 10, window [5,12), 4 items at index 12 gives last 16 and first (12 min
        // 5) max 6 = 6, evicting sample 5.
        first_ = (index min first) max (last-maxSize)
      }
    }

    // Transfer data, with wrapping
    for (i <- 0 until newDataSize)
      array((index + i) % maxSize) = data(i)
  }

}
