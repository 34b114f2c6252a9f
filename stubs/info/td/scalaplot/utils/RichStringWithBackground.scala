// Stand-in for the info.td scalaplot plotting library's text helpers: a string drawn on a filled
// rectangle, aligned to a point.
package info.td.scalaplot.utils

import java.awt.{Color, Font, Graphics2D, Point}

sealed trait HorizontalAlignment

object HorizontalAlignment {

  case object Left extends HorizontalAlignment

  case object Center extends HorizontalAlignment

  case object Right extends HorizontalAlignment

}

sealed trait VerticalAlignment

object VerticalAlignment {

  case object Top extends VerticalAlignment

  case object Center extends VerticalAlignment

  case object Bottom extends VerticalAlignment

}

/** style as in java.awt.Font, e.g. 1 for bold. */
case class FontProperties(size: Int, style: Int, name: String, color: Color)

trait Background

case class SolidRectangleBackground(fill: Color, border: Color) extends Background

class RichStringWithBackground(string: String, background: Background, fontProperties: FontProperties) {
  def drawAt(g: Graphics2D, position: Point, horizontalAlignment: HorizontalAlignment,
             verticalAlignment: VerticalAlignment): Unit = {
    g.setFont(new Font(fontProperties.name, fontProperties.style, fontProperties.size))
    val metrics = g.getFontMetrics
    val (width, height) = (metrics.stringWidth(string), metrics.getHeight)
    val x = horizontalAlignment match {
      case HorizontalAlignment.Left => position.x
      case HorizontalAlignment.Center => position.x - width / 2
      case HorizontalAlignment.Right => position.x - width
    }
    val y = verticalAlignment match {
      case VerticalAlignment.Top => position.y
      case VerticalAlignment.Center => position.y - height / 2
      case VerticalAlignment.Bottom => position.y - height
    }
    background match {
      case SolidRectangleBackground(fill, border) =>
        g.setColor(fill)
        g.fillRect(x, y, width, height)
        g.setColor(border)
        g.drawRect(x, y, width, height)
    }
    g.setColor(fontProperties.color)
    g.drawString(string, x, y + metrics.getAscent)
  }
}
