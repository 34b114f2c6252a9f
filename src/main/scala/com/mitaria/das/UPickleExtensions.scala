/*
 * Formats a colour as an uppercase HTML hex string, without alpha.
 */
package com.mitaria.das

import java.awt.Color

object UPickleExtensions {
  /** For example "#FF8000". */
  def colorToHTML(color: Color): String = f"#${color.getRed}%02X${color.getGreen}%02X${color.getBlue}%02X"
}
