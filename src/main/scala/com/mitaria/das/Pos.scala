package com.mitaria.das

import info.td.common.gettext.Po

/** Translations of one group of texts, over a gettext catalogue. */
abstract class DomainPo(po: Po) {
  def t(msgId: String): String = po.t(msgId)

  def tc(context: String, msgId: String): String = po.tc(context, msgId)
}

/** Track event symbols, their parameters and choices. */
class TrackEventPo(po: Po) extends DomainPo(po)

/** Names of display units. */
class DisplayUnitsPo(po: Po) extends DomainPo(po)

/** Figure names, plot titles and signal shortcuts. */
class PlotPo(po: Po) extends DomainPo(po)
