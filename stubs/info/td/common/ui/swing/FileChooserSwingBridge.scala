// Stand-in for the info.td common library's FileChooserSwingBridge: a button that opens a file
// chooser and emits the chosen files.
package info.td.common.ui.swing

import java.awt.event.ActionEvent
import java.io.File
import java.util.prefs.Preferences
import javax.swing.{JButton, JComponent, JFileChooser}

import rx.lang.scala.Observable
import rx.lang.scala.subjects.PublishSubject

class FileChooserSwingBridge[A](title: String, fileDescription: String, fileSelectionMode: Int,
                                actions: Seq[FileChooserSwingBridge.Action[A]]) {
  def this(title: String, fileDescription: String, fileSelectionMode: Int,
           action: FileChooserSwingBridge.Action[A]) = this(title, fileDescription, fileSelectionMode, Seq(action))

  private val filesSubject = PublishSubject[Seq[File]]()

  def fileSource: Observable[Seq[File]] = filesSubject

  val component: JComponent = {
    val button = new JButton(title)
    button.addActionListener { (_: ActionEvent) =>
      val chooser = new JFileChooser()
      chooser.setDialogTitle(fileDescription)
      chooser.setFileSelectionMode(fileSelectionMode)
      chooser.setMultiSelectionEnabled(true)
      actions.foreach(_.beforeShow(chooser))
      if (chooser.showOpenDialog(button) == JFileChooser.APPROVE_OPTION) {
        actions.foreach(_.approved(chooser))
        filesSubject.onNext(chooser.getSelectedFiles.toSeq)
      }
    }
    button
  }
}

object FileChooserSwingBridge {

  trait Action[+A] {
    def beforeShow(chooser: JFileChooser): Unit

    def approved(chooser: JFileChooser): Unit
  }

  class RememberLastDirectoryAction[A]() extends Action[A] {
    private val preferences = Preferences.userNodeForPackage(classOf[FileChooserSwingBridge[_]])
    private val key = "lastDirectory"

    def beforeShow(chooser: JFileChooser): Unit =
      Option(preferences.get(key, null)).map(new File(_)).filter(_.isDirectory).foreach(chooser.setCurrentDirectory)

    def approved(chooser: JFileChooser): Unit =
      Option(chooser.getCurrentDirectory).foreach(directory => preferences.put(key, directory.getPath))
  }

}
