// Stand-in for the info.td scalaplot plotting library's ValueFormatterLocale: the locale values are
// formatted in.
package info.td.scalaplot

import java.util.Locale

case class ValueFormatterLocale(locale: Locale)
