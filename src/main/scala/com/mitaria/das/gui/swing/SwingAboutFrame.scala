package com.mitaria.das.gui.swing

import java.awt.Container
import javax.swing._
import javax.swing.WindowConstants._

import com.mitaria.das.dasPo
import info.td.common.rx.RxHelpers._
import info.td.common.rx.RxSchedulerHelpers._

import scala.util.Try

import com.mitaria.das.gui._
import com.mitaria.das.specs._
import com.mitaria.das.protobuf.ApplicationVersion

import rx.lang.scala.Observable

import net.miginfocom.swing.MigLayout

object SwingAboutFrame {

  /**
   * Object used to implement repository for all opened "about" application window aggregated by specs of the application.
   */
  private var aboutWindows = Map.empty[DASSpecs, SwingAboutFrame]

  /**
   * Method replaces default constructor. It creates and opens a new instance of the about window only if it doesn't exist yet.
   */
  def openAboutWindow(specs: DASSpecs, coreVersionSource: Observable[Try[ApplicationVersion]])(implicit schedulerProvider: SchedulerProvider) = {

    // see if we have about window for this specs object already
    this.aboutWindows.get(specs) match {

      // yes, we already have one
      case Some(window) =>
        // This covers both a minimized frame and one hidden by closing.
        window.raise()

      case None =>
        val aboutPanel = new SwingAboutPanel(specs)
        aboutPanel.subscribeToModel(new AboutModel(coreVersionSource))

        val newWindow = new SwingAboutFrame(specs, aboutPanel.mainPanel)
        this.aboutWindows += ((specs -> newWindow))

        newWindow.open()
    }
  }

  def openAboutWindow2(specs: DASSpecs, coreVersionSource: Observable[ApplicationVersion])(implicit schedulerProvider: SchedulerProvider) = {
    // Each version is wrapped into a Try so both overloads share the same window cache.
    openAboutWindow(specs, coreVersionSource.toTryObservable)
  }

}

class SwingAboutFrame private (val dasSpecs: DASSpecs, mainPanel: JPanel) {

  def open() = {

    // Closing only hides the frame, so the cached instance stays usable and raise() can show it
    // again.
    frame.setDefaultCloseOperation(HIDE_ON_CLOSE)
    frame.setSize(650, 350)
    frame.setResizable(false)
    frame.setState(java.awt.Frame.NORMAL)
    frame.setVisible(true)
  }

  def raise() = {

    // Restoring NORMAL first brings a minimized frame back before it is made visible.
    frame.setState(java.awt.Frame.NORMAL)
    frame.setVisible(true)
  }

  /**
   * This is built on the first call to open() or raise().
   */
  private lazy val frame = new Frame

  private class Frame extends JFrame with DASSwingWindow {

    def specs: DASSpecs = dasSpecs

    val contentPane: Container = getContentPane()

    {
      // "wrap 1" gives the main panel and the close button one row each, both stretched to the
      // frame width.
      contentPane.setLayout(new MigLayout("wrap 1", "grow, fill", "grow, fill"))

      // Content
      {
        contentPane.add(mainPanel)
      }

      // Button Panel
      {
        contentPane.add(buttonClose)
      }

      setTitle(windowTitleOf(dasPo.tc("button", "About")))
    }

  }

}
