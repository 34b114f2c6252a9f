package com.mitaria.das

import info.td.common.gettext.Po

/** Translations of one group of texts, over a gettext catalogue. */
abstract class DomainPo(po: Po) {
  def t(msgId: String): String = po.t(msgId)

  def tc(context: String, msgId: String): String = po.tc(context, msgId)
}

/**
 * Track event symbols, their parameters and choices. As in the POT of the descriptors, a parameter
 * is translated in the context of its event's symbol and a choice in "symbol.parameter"; an empty
 * symbol means no context.
 */
class TrackEventPo(po: Po) extends DomainPo(po) {
  def parameterText(symbol: String, parameterId: String): String =
    if (symbol.isEmpty) t(parameterId) else tc(symbol, parameterId)

  def choiceText(symbol: String, parameterId: String, choice: String): String =
    if (symbol.isEmpty) t(choice) else tc(symbol + "." + parameterId, choice)
}

/** Names of display units. */
class DisplayUnitsPo(po: Po) extends DomainPo(po)

/** Figure names, plot titles and signal shortcuts. */
class PlotPo(po: Po) extends DomainPo(po)
