/*
 * Logs "Alarm" and then sounds the system beep on each ring() call.
 */
package com.mitaria.common.gui

import java.awt.Toolkit

import com.typesafe.scalalogging.LazyLogging

object SoundAlarm extends LazyLogging {
  def ring(): Unit = {
    logger.info("Alarm")
    Toolkit.getDefaultToolkit.beep()
  }
}
