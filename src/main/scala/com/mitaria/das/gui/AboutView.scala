/*
 * Defines the about screen's model and a view trait that fills three labels. The application name
 * and this GUI's version come from fixed values, and the measurement core's version comes from the
 * model's stream. Implementers supply the specs and the label bridges. subscribeToModel connects
 * them, and AboutView.versionString formats both versions alike.
 */
package com.mitaria.das.gui

import java.text.SimpleDateFormat
import java.util.Date

import com.mitaria.das.protobuf.ApplicationVersion
import com.mitaria.das.specs.DASSpecs
import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import info.td.common.ui.swing.{StringLabelSwingBridge, UIMessageSwingBridge}
import info.td.mv.{Model, NullViewSources}
import reflectproject.{HgInfo, ReflectProject}
import rx.lang.scala.Observable

import scala.util.{Failure, Success, Try}

case class AboutModel(coreVersionSource: Observable[Try[ApplicationVersion]]) extends Model

/**
 * Shows the application's name, the version of this GUI and the version of the measurement core.
 */
trait AboutView {
  def specs: DASSpecs

  def viewSources: NullViewSources

  def labelAppName: StringLabelSwingBridge

  def labelGuiVersion: UIMessageSwingBridge

  def labelCoreVersion: UIMessageSwingBridge

  def subscribeToModel(model: AboutModel)(implicit schedulerProvider: SchedulerProvider): Unit = {
    labelAppName.subscribeToStrings(Observable.just(specs.applicationName), schedulerProvider)
    // The GUI's version is built from ReflectProject and HgInfo into the same ApplicationVersion
    // shape that the core reports, so both labels read alike.
    labelGuiVersion.subscribeToStrings(Observable.just(AboutView.versionString(new ApplicationVersion(
      specs.applicationName, ReflectProject.version, ReflectProject.buildDate.getTime, HgInfo.version))), schedulerProvider)
    labelCoreVersion.subscribeToStrings(model.coreVersionSource.map {
      case Success(version) => AboutView.versionString(version)
      // A failed version query shows the exception's message in the core label instead of a
      // version.
      case Failure(error) => error.getMessage
    }, schedulerProvider)
  }
}

object AboutView {
  /** For example "DASUtils 1.0 (2026-12-15 10:30, 1a2b3c4d5e6f)". */
  def versionString(version: ApplicationVersion): String = {
    // buildTime is in milliseconds since the epoch and is formatted in the JVM's default time
    // zone.
    val buildTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(version.buildTime))
    s"${version.name} ${version.version} ($buildTime, ${version.hgVersion})"
  }
}
