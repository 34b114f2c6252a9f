package com.mitaria.das.gui

import java.text.SimpleDateFormat
import java.util.Date

import com.mitaria.das.protobuf.ApplicationVersion

trait AboutView

object AboutView {
  /** For example "DASUtils 1.0 (2026-12-15 10:30, 1a2b3c4d5e6f)". */
  def versionString(version: ApplicationVersion): String = {
    val buildTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(version.buildTime))
    s"${version.name} ${version.version} ($buildTime, ${version.hgVersion})"
  }
}
