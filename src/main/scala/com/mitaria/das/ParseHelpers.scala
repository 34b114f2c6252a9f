package com.mitaria.das

import info.td.common.WithMessages
import info.td.common.ui.UIMessage

import scala.util.Try

object ParseHelpers {
  /** A number such as "12.5"; other text gives None and an error message. */
  def toDouble(string: String): WithMessages[Option[Double]] =
    Try(string.trim.toDouble).toOption match {
      case Some(value) => WithMessages(Some(value))
      case None => WithMessages(None, Seq(UIMessage.error(dasPo.tf("{0} is not a number", string))))
    }
}
