/*
 * Runnable demo of a Swing window laid out with MigLayout: three bordered label panels are stacked
 * above a text field, and the field shows a string that changes every 500 ms from an Rx stream.
 */
package com.mitaria.das.gui.swing

import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.border.EtchedBorder
import net.miginfocom.swing.MigLayout
import info.td.common.ui.swing.UIMessageSwingBridge
import info.td.common.rx.RxHelpers
import rx.lang.scala.Observable
import scala.concurrent.duration.Duration

object MigLayoutTest {
  def createPanel(text: String): JPanel = {
    // One centered column and one centered row keep the label in the middle of its etched border.
    val panel = new JPanel(new MigLayout("", "[center]", "[center]"))
    panel.add(new JLabel(text))
    panel.setBorder(new EtchedBorder())
    panel
  }

  def main(args: Array[String]) {
    val frame = new javax.swing.JFrame
    val panel = frame.getContentPane
    // flowY stacks the added components vertically, and fill with the "[fill]" column stretches
    // each one to the frame's width.
    panel.setLayout(new MigLayout("flowY, fill", "[fill]"))

    // "split" puts all three panels in one cell; growY 100/200/300 shares extra height 1:2:3.
    panel.add(createPanel("Panel 1"), "split, growY 100")
    panel.add(createPanel("Panel 2"), "growY 200")
    panel.add(createPanel("Panel 3"), "growY 300")

    val textField = UIMessageSwingBridge.textField
    panel.add(textField.component)

    // Every 500 ms this cycles through the three strings by tick count modulo 3.
    val stringsSource: Observable[String] = Observable.interval(Duration("500 milli")).map(x => Seq("Hello oh my god this is a world ", "What a wonderful world", "!")(x.toInt % 3))
    textField.subscribeToStrings(stringsSource, RxHelpers.productionSchedulerProvider)

    // Exiting the JVM on close also ends the interval timer.
    frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE)
    frame.setVisible(true)
    frame.setMinimumSize(new java.awt.Dimension(160, 100))
    frame.pack()
  }
}
