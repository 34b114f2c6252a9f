package com.mitaria.das.gui.swing.measurement

import info.td.mv.Model
import rx.lang.scala.Observable

/**
 * Model carrying a stream of last stop kilometrage values.
 */
case class MeasurementParametersModel(lastStopKmSource: Observable[Double]) extends Model
