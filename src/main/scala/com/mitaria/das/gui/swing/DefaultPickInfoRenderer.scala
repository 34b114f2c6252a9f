/*
 * Renders each pick as its plot title over its formatted y value, with picks joined by newlines;
 * user-selected picks get a "|" before the value.
 */
package com.mitaria.das.gui.swing

import info.td.scalaplot.{PickInfo, ValueFormatterLocale}

class DefaultPickInfoRenderer(val formatString: String)(implicit valueFormatterLocale: ValueFormatterLocale) extends PickInfoRenderer {
  def renderPickInfo(pickInfoSeq: Seq[PickInfo], selectedByUser: Boolean): String = {
    if (selectedByUser)
      pickInfoSeq.map(p => p.plotPart.plotTitle.string + "\n|" + valueString(p)).mkString("\n")
    else
      pickInfoSeq.map(p => p.plotPart.plotTitle.string + "\n" + valueString(p)).mkString("\n")
  }
}
