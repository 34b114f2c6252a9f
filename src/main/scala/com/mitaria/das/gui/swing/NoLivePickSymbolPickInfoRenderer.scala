/*
 * Renders each pick as its plot title over its formatted y value, joined by newlines, and ignores
 * selectedByUser, so no "|" marker appears.
 */
package com.mitaria.das.gui.swing

import info.td.scalaplot.{PickInfo, ValueFormatterLocale}

class NoLivePickSymbolPickInfoRenderer(val formatString: String)(implicit valueFormatterLocale: ValueFormatterLocale) extends PickInfoRenderer {
  def renderPickInfo(pickInfoSeq: Seq[PickInfo], selectedByUser: Boolean): String = {
    val renderedInfos = pickInfoSeq.map(p => p.plotPart.plotTitle.string + "\n" + valueString(p))
    renderedInfos.mkString("\n")
  }
}
