/*
 * Base for pick-label renderers; valueString formats a pick's y value with the subclass's
 * formatString under the implicit formatter locale.
 */
package com.mitaria.das.gui.swing

import info.td.scalaplot.{PickInfo, ValueFormatterLocale}

abstract class PickInfoRenderer {
  def renderPickInfo(pickInfoSeq: Seq[PickInfo], selectedByUser: Boolean): String

  def valueString(pickInfo: PickInfo)(implicit valueFormatterLocale: ValueFormatterLocale) = formatString.formatLocal(valueFormatterLocale.locale, pickInfo.dataPoint.y)

  val formatString: String
}
