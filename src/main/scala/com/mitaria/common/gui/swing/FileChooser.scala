/*
 * Shows a read-only path field beside a "..." button. A file chosen in the dialog and a file
 * loaded from Preferences both go through setFile, which keeps the field, the private var and the
 * BehaviorSubject in step. Marking an invalid file is left to the caller through
 * setErrorIndication.
 */
package com.mitaria.common.gui.swing

import java.awt.event.ActionEvent
import java.io.File
import java.util.prefs.Preferences
import javax.swing.{JButton, JFileChooser, JPanel, JTextField}

import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import net.miginfocom.swing.MigLayout
import rx.lang.scala.Observable
import rx.lang.scala.subjects.BehaviorSubject

/** A file path with a button that opens the chooser; an invalid file is marked as an error. */
class FileChooser(isFileValid: File => Boolean) {
  val chooser = new JFileChooser()
  private val pathField = new JTextField(30)
  pathField.setEditable(false)
  private val button = new JButton("...")

  val component = new JPanel(new MigLayout("insets 0, fillX", "[grow, fill][]"))
  component.add(pathField)
  component.add(button)

  /**
   * Starts with an empty path, and the subject is seeded with it, so a subscriber first receives
   * this File.
   */
  private var file = new File("")
  private val fileSubject = BehaviorSubject[File](file)

  private def setFile(newFile: File): Unit = {
    file = newFile
    pathField.setText(file.getPath)
    fileSubject.onNext(file)
  }

  button.addActionListener { (_: ActionEvent) =>
    // Only an approved dialog changes the file; cancelling leaves the current file and emits
    // nothing.
    if (chooser.showOpenDialog(component) == JFileChooser.APPROVE_OPTION) setFile(chooser.getSelectedFile)
  }

  /** The current file, then each chosen one. */
  def fileSource(): Observable[File] = fileSubject

  def subscribeEnabledTo(enabledSource: Observable[Boolean])(implicit schedulerProvider: SchedulerProvider): Unit =
    // Enabled flags may arrive on any thread, so they are moved to the Swing scheduler before they
    // touch the components.
    enabledSource.observeOn(schedulerProvider.swingScheduler).subscribe { enabled =>
      pathField.setEnabled(enabled)
      button.setEnabled(enabled)
    }

  def setErrorIndication(isError: Boolean): Unit = CommonUIElements.indicateError(pathField, isError)

  /**
   * A missing key gives the empty path, the same as the initial file, and still emits it.
   */
  def load(key: String, preferences: Preferences): Unit = setFile(new File(preferences.get(key, "")))

  def save(key: String, preferences: Preferences): Unit = preferences.put(key, file.getPath)
}
