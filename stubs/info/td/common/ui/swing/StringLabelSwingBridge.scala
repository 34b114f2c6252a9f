// Stand-in for the info.td common library's StringLabelSwingBridge: a label that shows the latest
// string of a source.
package info.td.common.ui.swing

import javax.swing.JLabel

import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import rx.lang.scala.Observable

class StringLabelSwingBridge() {
  val component = new JLabel()

  def subscribeToStrings(strings: Observable[String], schedulerProvider: SchedulerProvider): Unit =
    strings.observeOn(schedulerProvider.swingScheduler).subscribe(component.setText(_))
}
