/*
 * Shows an edit box for a float parameter, starting from the descriptor's value text, with the
 * translated unit name beside it.
 */
package com.mitaria.das.gui.swing.trackevents

import javax.swing.{JLabel, JPanel}

import com.mitaria.common.gui.swing.EditBoxWithErrorIndication
import com.mitaria.das.trackevents.FloatParameterDescriptor
import com.mitaria.das.{DisplayUnitsPo, ParseHelpers}
import net.miginfocom.swing.MigLayout

/** A number in the descriptor's display unit, starting from the descriptor's value. */
class FloatPanel(description: String, val descriptor: FloatParameterDescriptor, displayUnitsPo: DisplayUnitsPo) {
  protected val editBox = new EditBoxWithErrorIndication[Double](descriptor.value, description,
    ParseHelpers.toDouble(_).value, false, null)

  lazy val component: JPanel = {
    val panel = new JPanel(new MigLayout("insets 0, fillX", "[grow, fill][]"))
    panel.add(editBox.component)
    panel.add(new JLabel(descriptor.displayUnit.localizedName(displayUnitsPo)))
    panel
  }
}
