// Stand-in for the info.td common library's UIMessageSwingBridge: a text component that shows the
// latest string of a source.
package info.td.common.ui.swing

import javax.swing.text.JTextComponent
import javax.swing.{JComponent, JScrollPane, JTextArea, JTextField}

import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import rx.lang.scala.Observable

class UIMessageSwingBridge(val textComponent: JTextComponent, val component: JComponent) {
  def subscribeToStrings(strings: Observable[String], schedulerProvider: SchedulerProvider): Unit =
    strings.observeOn(schedulerProvider.swingScheduler).subscribe(textComponent.setText(_))
}

object UIMessageSwingBridge {
  def textArea(): UIMessageSwingBridge = {
    val area = new JTextArea()
    area.setEditable(false)
    new UIMessageSwingBridge(area, new JScrollPane(area))
  }

  def textField(): UIMessageSwingBridge = {
    val field = new JTextField()
    field.setEditable(false)
    new UIMessageSwingBridge(field, field)
  }
}
