package com.mitaria.das.specs

import java.text.NumberFormat

import com.mitaria.das.DisplayUnitsPo
import info.td.scalaplot.ValueFormatterLocale

/**
 * A unit that values are shown in, with the factor that turns a value in this unit into SI units.
 */
sealed abstract class DisplayUnit(val name: String, siFactor: Double) {
  def toSIValue(value: Double): Double = value * siFactor

  def fromSIValue(siValue: Double): Double = siValue / siFactor

  def localizedName(displayUnitsPo: DisplayUnitsPo): String = if (name.isEmpty) "" else displayUnitsPo.t(name)

  /** For example "120 m"; with no unit the value alone. */
  def withLocalizedName(value: String, displayUnitsPo: DisplayUnitsPo): String =
    if (name.isEmpty) value else s"$value ${localizedName(displayUnitsPo)}"

  /** Formats a value given in this unit, e.g. 1234.5 with 2 to 4 places in Locale.US is "1,234.50". */
  def formatDisplayValue(value: Double, minimalPlaces: Int, maximalPlaces: Int,
                         valueFormatterLocale: ValueFormatterLocale): String = {
    val format = NumberFormat.getNumberInstance(valueFormatterLocale.locale)
    format.setMinimumFractionDigits(minimalPlaces)
    format.setMaximumFractionDigits(maximalPlaces)
    format.format(value)
  }
}

object DisplayUnit {

  case object km extends DisplayUnit("km", 1000.0)

  case object m extends DisplayUnit("m", 1.0)

  case object none extends DisplayUnit("", 1.0)

  val all: Seq[DisplayUnit] = Seq(km, m, none)

  def fromName(name: String): Option[DisplayUnit] = all.find(_.name == name)
}
