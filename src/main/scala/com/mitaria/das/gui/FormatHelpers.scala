package com.mitaria.das.gui

import com.mitaria.das.DisplayUnitsPo
import com.mitaria.das.specs.DisplayUnit
import info.td.scalaplot.ValueFormatterLocale

object FormatHelpers {
  /** A distance in metres shown in the given unit with three places, e.g. 12500.0 in km is "12.500 km". */
  def formatKm(siValue: Double, displayUnit: DisplayUnit, valueFormatterLocale: ValueFormatterLocale,
               displayUnitsPo: DisplayUnitsPo): String =
    displayUnit.withLocalizedName(displayUnit.formatDisplayValue(displayUnit.fromSIValue(siValue), 3, 3, valueFormatterLocale), displayUnitsPo)
}
