/*
 * Stacks a figure's control buttons in a single column. They are enabled only while the
 * measurement tab model reports browsing as enabled.
 */
package com.mitaria.rwt.gui.swing

import javax.swing.{JButton, JComponent, JPanel}

import com.mitaria.das.gui.swing.measurement.MeasurementTabModel
import info.td.common.rx.NonFailingSubscribeErrorHandler
import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import net.miginfocom.swing.MigLayout

/** The figure's control buttons stacked in a column; they work while the history is browsed. */
class VerticalPanelWithFigureControls(figureControlButtons: Seq[JButton]) {
  val panel: JComponent = new JPanel(new MigLayout("flowY, insets 0", "[fill]"))
  figureControlButtons.foreach(panel.add(_))

  def subscribeToModel(model: MeasurementTabModel, schedulerProvider: SchedulerProvider): Unit =
    // Observed on the Swing scheduler because the buttons are Swing components.
    model.isBrowsingEnabledSource.observeOn(schedulerProvider.swingScheduler)
      .subscribe(enabled => figureControlButtons.foreach(_.setEnabled(enabled)), NonFailingSubscribeErrorHandler)
}
