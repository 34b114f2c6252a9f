package com.mitaria.das.gui

import com.mitaria.das.communication.testingserver.{BatteryStatus, SpeedWarning}
import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import info.td.mv.{NullModel, ViewSources}

/** What the user sets for the simulated worker, read whenever the worker asks. */
class SimulatedWorkerControlViewSources(val speed: () => Double, val batteryStatus: () => BatteryStatus,
                                        val speedWarning: () => SpeedWarning) extends ViewSources

/** The controls of a simulated worker, which moves and reports like a measuring vehicle. */
trait SimulatedWorkerControlView {
  def viewSources: SimulatedWorkerControlViewSources

  def subscribeToModel(model: NullModel)(implicit schedulerProvider: SchedulerProvider): Unit
}
