/*
 * Builds a bordered Swing panel of three radio-button groups for a simulated worker: direction,
 * battery status and speed warning. Their selections are exposed as functions read at call time
 * and handed to the model factory during construction.
 */
package com.mitaria.das.gui.swing

import java.awt.Color
import javax.swing.border.LineBorder
import javax.swing.{ JLabel, JPanel }

import com.mitaria.common.gui.swing.RadioButtons
import com.mitaria.das.communication.testingserver.SpeedWarning
import com.mitaria.das.communication.testingserver.BatteryStatus
import com.mitaria.das.gui.{ SimulatedWorkerControlViewSources, SimulatedWorkerControlView }
import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import info.td.mv.NullModel
import net.miginfocom.swing.MigLayout

class SimulatedWorkerControlSwingView(speed: Double,
                                      viewSourcesToModel: (SimulatedWorkerControlViewSources => NullModel))
                                     (implicit schedulerProvider: SchedulerProvider) extends SimulatedWorkerControlView {

  /**
   * Empty: the view only feeds the model and never reacts to it.
   */
  def subscribeToModel(model: NullModel)(implicit schedulerProvider: SchedulerProvider): Unit = {
  }

  /**
   * Each label pairs with a signed speed, so with speed 2.5 choosing Backward yields -2.5.
   */
  val directionSpecs = Seq(("Forward", speed), ("Stop", 0.0), ("Backward", -speed))
  val runDirectionButtons = new RadioButtons(directionSpecs.map(_._1), defaultSelectedIndex = 0)

  /**
   * Labels follow member order, so a selected index maps straight back to its member.
   */
  val batteryStatusButtons = new RadioButtons(BatteryStatus.members.map(_.protobufValue), defaultSelectedIndex = 0)
  val speedWarningButtons = new RadioButtons(SpeedWarning.members.map(_.protobufValue), defaultSelectedIndex = 0)

  lazy val viewSources = new SimulatedWorkerControlViewSources(
    speed = () => directionSpecs(runDirectionButtons.selectedIndex)._2,
    batteryStatus = () => BatteryStatus.members(batteryStatusButtons.selectedIndex),
    speedWarning = () => SpeedWarning.members(speedWarningButtons.selectedIndex)
  )

  lazy val panel = {
    // Two columns, label then buttons; "wrap" ends each of the first two rows.
    val panel = new JPanel(new MigLayout("fill, insets 1, gap 1", "[][]", "[]1[]1[]"))

    panel.add(new JLabel("Direction"))
    panel.add(runDirectionButtons.inAPanel, "wrap")

    panel.add(new JLabel(BatteryStatus.protobufKey))
    panel.add(batteryStatusButtons.inAPanel, "wrap")

    panel.add(new JLabel(SpeedWarning.protobufKey))
    panel.add(speedWarningButtons.inAPanel)

    panel.setBorder(new LineBorder(Color.ORANGE))

    panel
  }

  // Runs last, once all button groups exist; the returned model is discarded.
  viewSourcesToModel(viewSources)
}
