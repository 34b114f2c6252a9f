/*
 * Offers an enum track event parameter as radio buttons labelled with translated choice texts. The
 * selected index is mapped back to the untranslated choice as the parameter value.
 */
package com.mitaria.das.gui.swing.trackevents

import javax.swing.{JLabel, JPanel}

import com.mitaria.common.gui.swing.RadioButtons
import com.mitaria.das.TrackEventPo
import com.mitaria.das.trackevents.{EnumParameterDescriptor, StringTrackEventParameter, TrackEventDescriptor}
import net.miginfocom.swing.MigLayout

/** A choice of the descriptor's choices, the parameter's value being the choice itself. */
class EnumParameterPanel(descriptor: EnumParameterDescriptor, trackEventDescriptor: TrackEventDescriptor,
                         trackEventPo: TrackEventPo) extends HasMaybeParameterSource {
  /**
   * The descriptor's defaultIndex picks the initially selected button.
   */
  val radioButtons = new RadioButtons(
    descriptor.choices.map(trackEventPo.choiceText(trackEventDescriptor.symbol, descriptor.id, _)), descriptor.defaultIndex)

  lazy val component: JPanel = {
    val panel = new JPanel(new MigLayout("insets 0"))
    panel.add(new JLabel(trackEventPo.parameterText(trackEventDescriptor.symbol, descriptor.id)))
    panel.add(radioButtons.inAPanel)
    panel
  }

  /**
   * Always gives Some, because a radio selection is always a valid choice.
   */
  def maybeParameterSource = radioButtons.selectedIndexSource()
    .map(index => Some(StringTrackEventParameter(descriptor.id, descriptor.choices(index))))
}
