package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.protobuf.UserInfo

import info.td.mv.ViewSources
import rx.lang.scala.Observable

/**
 * View inputs holding a stream of optional UserInfo values.
 */
case class MeasurementParametersViewSources(maybeUserInfoSource: Observable[Option[UserInfo]]) extends ViewSources
