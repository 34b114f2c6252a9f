// Stand-in for the info.td common library's ButtonSwingBridge: a JButton whose clicks are an
// Observable.
package info.td.common.ui.swing

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing.JButton

import rx.lang.scala.Observable
import rx.lang.scala.subjects.PublishSubject

class ButtonSwingBridge(text: String) {
  val component: JButton = new JButton(text)

  private val clicksSubject = PublishSubject[ActionEvent]()
  component.addActionListener(new ActionListener {
    override def actionPerformed(e: ActionEvent): Unit = clicksSubject.onNext(e)
  })

  def clicks: Observable[ActionEvent] = clicksSubject

  def setEnabled(enabled: Boolean): Unit = component.setEnabled(enabled)
}
