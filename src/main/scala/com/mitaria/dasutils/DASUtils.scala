/**
  * A collection of command-like operations that can be invoked through a Swing button.
  * The operations gather some information from the user (e.g. paths to input or output
  * files), do the required processing and display the results.
  *
  */
package com.mitaria.dasutils

import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import java.io.File
import javax.swing.text.DefaultCaret
import javax.swing._

import com.mitaria.das.gui.AboutView
import com.mitaria.das.protobuf.ApplicationVersion
import com.typesafe.scalalogging.LazyLogging
import info.td.common.file.FileUtils
import info.td.common.logging.LoggingHelpers
import info.td.common.rx.RxHelpers
import info.td.common.ui.UIMessage
import info.td.common.ui.swing.{ButtonSwingBridge, UIMessageSwingBridge, JFrameHelpers}
import net.miginfocom.swing.MigLayout
import reflectproject.{HgInfo, ReflectProject}
import rx.lang.scala.Observable

import scala.util.{Success, Failure}

/**
 * Entry point and shared window helpers: main lists each utility in one frame, and utilities call
 * openWindowWithTextAndMessages to show their output; help buttons open openHelpWindow.
 */
object DASUtils extends LazyLogging {
  private val schedulerProvider = RxHelpers.productionSchedulerProvider

  /**
   * Sequence order is the row order in the main window, one row per utility.
   */
  private val utilities: Seq[DASUtility] = Seq(DxfToCsvPoints, DxfToCsvLines, CfgDasToSignalNamesMarkDown,
    TrackEventDescriptorsToPot, PlotDescriptorsToPot)

  /**
   * Opens a separate frame with the result text above and the joined messages below; originalFile
   * and newExtension only shape the filename suggested by the save dialog.
   */
  def openWindowWithTextAndMessages(title: String, text: String, messages: Seq[UIMessage],
                                    originalFile: File, newExtension: String) = {
    // DISPOSE_ON_CLOSE closes just this window, unlike the main frame, which exits the program.
    val frame = new JFrame(title) with JFrameHelpers
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)
    val panel = frame.getContentPane

    val copyToClipBoardButton = new ButtonSwingBridge("Copy to clipboard")
    copyToClipBoardButton.clicks.subscribe { _ =>
      val c = Toolkit.getDefaultToolkit.getSystemClipboard
      val data = new StringSelection(text)
      c.setContents(data, data)
    }
    val saveToFileButton = new ButtonSwingBridge("Save to file")
    saveToFileButton.clicks.subscribe { _ =>
      val chooser = new JFileChooser()
      chooser.setDialogTitle("Choose file to save to")
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
      chooser.setAcceptAllFileFilterUsed(false)
      chooser.setMultiSelectionEnabled(false)
      // The regex strips the last dot and everything after it, so /data/plan.dxf with newExtension
      // "csv" is suggested as /data/plan.csv.
      val initialFilename = new File(originalFile.getCanonicalPath.replaceAll("\\.[^.]*$", "") + "." + newExtension)
      chooser.setSelectedFile(initialFilename)
      if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
        val file = chooser.getSelectedFile
        // Success and failure both end in one message string, shown in the same dialog below.
        val message = FileUtils.writeToFile(file, text.getBytes) match {
          case Success(v) => {
            "Successfully saved to file " + file.getCanonicalPath
          }
          case Failure(error) => {
            "Error writing to file " + file.getCanonicalPath + ": " + error
          }
        }
        JOptionPane.showMessageDialog(null, message, "", JOptionPane.WARNING_MESSAGE)
      }
    }
    val textArea = UIMessageSwingBridge.textArea()
    // Observable.just emits the whole text as one string, so the area is filled once.
    textArea.subscribeToStrings(Observable.just(Seq(text): _*), schedulerProvider)
    val messagesArea = UIMessageSwingBridge.textArea()
    // All messages become one newline-separated string; with no messages the area stays empty.
    messagesArea.subscribeToStrings(Observable.just(Seq(messages.map(_.string).mkString("\n")): _*),
      schedulerProvider)

    // Three rows: the two buttons, the split pane that takes all extra height, then the close
    // button.
    panel.setLayout(new MigLayout("fill, wrap", "[fill]", "[][fill, grow 100][]"))
    // "split" keeps the copy button on the same row as the save button.
    panel.add(saveToFileButton.component, "split")
    panel.add(copyToClipBoardButton.component, "wrap")
    val splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, textArea.component, messagesArea.component)
    panel.add(splitter)
    panel.add(frame.buttonClose)
    val size = new java.awt.Dimension(1000, 760)
    frame.setPreferredSize(size)
    frame.setMinimumSize(size)
    // Divider sits 500 pixels down in the 760-pixel-high frame.
    splitter.setDividerLocation(500)
    frame.setState(java.awt.Frame.NORMAL)
    frame.setVisible(true)
  }

  def openHelpWindow(text: String) = {
    val frame = new JFrame("Help") with JFrameHelpers
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)
    val panel = frame.getContentPane
    val textArea = UIMessageSwingBridge.textArea()
    // The cast assumes the text component uses a DefaultCaret; NEVER_UPDATE stops the caret from
    // following inserted text, so the help opens at its start.
    val caret = textArea.textComponent.getCaret.asInstanceOf[DefaultCaret]
    caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE)
    textArea.subscribeToStrings(Observable.just(Seq(text): _*), schedulerProvider)
    panel.setLayout(new MigLayout("fill, wrap", "[fill]", "[fill, grow][]"))
    panel.add(textArea.component)
    panel.add(frame.buttonClose)
    val size = new java.awt.Dimension(800, 600)
    frame.setPreferredSize(size)
    frame.setMinimumSize(size)
    frame.setState(java.awt.Frame.NORMAL)
    frame.setVisible(true)
    frame.closeOnEscape()
  }

  /**
   * Each click opens a fresh help window for the same text.
   */
  def helpButton(text: String) = {
    val button = new JButton("?")
    button.addActionListener(new java.awt.event.ActionListener() {
      override def actionPerformed(actionEvent: java.awt.event.ActionEvent) = openHelpWindow(text)
    })
    button
  }

  def main(args: Array[String]) = {
    // Anti-aliasing properties are set before any Swing component is created so they take effect.
    System.setProperty("awt.useSystemAAFontSettings", "on")
    System.setProperty("swing.aatext", "true")
    LoggingHelpers.initializeLogging()
    // If the native look and feel can't be set, the failure is only logged and Swing keeps its
    // default look.
    try
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName)
    catch {
      case e: Exception => logger.warn("Native look and feel " + UIManager.getSystemLookAndFeelClassName + " isn't available")
    }
    val versionString = AboutView.versionString(new ApplicationVersion("DASUtils",
      ReflectProject.version, ReflectProject.buildDate.getTime,
      HgInfo.version
    ))
    val frame = new JFrame(versionString) with JFrameHelpers
    // Closing the main frame ends the application, including any result or help windows still
    // open.
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE)
    val panel = frame.getContentPane
    // Two columns: the utility's component grows to fill the width, the help button keeps its
    // natural size.
    panel.setLayout(new MigLayout("fillX", "[fill,grow][]"))

    utilities.foreach { utility =>
      panel.add(utility.component)
      panel.add(helpButton(utility.help), "wrap")
    }

    // "span" lets the close button take the whole last row.
    panel.add(frame.buttonClose, "span")
    // pack sizes the frame to fit the rows added above.
    frame.pack()
    frame.setState(java.awt.Frame.NORMAL)
    frame.setVisible(true)
  }

}
