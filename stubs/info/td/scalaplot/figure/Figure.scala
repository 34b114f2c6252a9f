// Stand-in for the info.td scalaplot plotting library's figure: each plot part drawn as a polyline
// inside its plot's bounds, and a click handed on as a pick.
package info.td.scalaplot.figure

import java.awt.event.{MouseAdapter, MouseEvent}
import java.awt.{Color, Graphics, Graphics2D}
import javax.swing.JPanel

import info.td.scalaplot.{PickInfo, Plot, ScreenRectangle}

class PickInfoActions {
  @volatile var drawPickValue = true
  @volatile var drawPickerPosition = true

  def setDrawPickValue(draw: Boolean): Unit = drawPickValue = draw

  def setDrawPickerPosition(draw: Boolean): Unit = drawPickerPosition = draw
}

/** Turns a click into a pick at the clicked x. */
class FigureController(figure: Figure) {
  figure.addMouseListener(new MouseAdapter {
    override def mousePressed(e: MouseEvent): Unit = figure.pickAt(e.getX, e.getY)
  })
}

class FigureControllerTouchDevice(figure: Figure) extends FigureController(figure)

abstract class Figure extends JPanel {
  def plots: Seq[Plot]

  /** The picks drawn as the picker positions and values. */
  def picks: Seq[PickInfo]

  /** Called with the plot and the x, in data units, that the user picked. */
  protected def picked(plotIndex: Int, x: Double): Unit

  val pickInfoActions = new PickInfoActions

  def plotBounds(figureScreenBounds: ScreenRectangle, plotIndex: Int): ScreenRectangle =
    figureScreenBounds.verticalSplit(plotIndex, plots.size)

  def createController(): FigureController = new FigureController(this)

  createController()

  private def screenBounds(plotIndex: Int) = plotBounds(ScreenRectangle(0, 0, getWidth, getHeight), plotIndex)

  private def range(values: Seq[Double]) = if (values.isEmpty) (0.0, 1.0) else (values.min, values.max max (values.min + 1e-9))

  private def xRange(plot: Plot) = range(plot.plotParts.flatMap(_.dataPoints.map(_.x)))

  def pickAt(screenX: Int, screenY: Int): Unit =
    plots.indices.find(screenBounds(_).contains(screenX, screenY)).foreach { plotIndex =>
      val bounds = screenBounds(plotIndex)
      val (minX, maxX) = xRange(plots(plotIndex))
      picked(plotIndex, minX + (screenX - bounds.left).toDouble / bounds.width * (maxX - minX))
    }

  override def paintComponent(g: Graphics): Unit = {
    super.paintComponent(g)
    val g2d = g.asInstanceOf[Graphics2D]
    for ((plot, plotIndex) <- plots.zipWithIndex) {
      val bounds = screenBounds(plotIndex)
      g2d.setColor(Color.GRAY)
      g2d.drawRect(bounds.left, bounds.top, bounds.width - 1, bounds.height - 1)
      val (minX, maxX) = xRange(plot)
      val (minY, maxY) = range(plot.plotParts.flatMap(_.dataPoints.map(_.y)))
      def screenX(x: Double) = bounds.left + ((x - minX) / (maxX - minX) * (bounds.width - 1)).toInt
      def screenY(y: Double) = bounds.top + bounds.height - 1 - ((y - minY) / (maxY - minY) * (bounds.height - 1)).toInt
      for ((part, partIndex) <- plot.plotParts.zipWithIndex) {
        g2d.setColor(Color.getHSBColor(partIndex * 0.3f, 1f, 0.8f))
        val points = part.dataPoints
        g2d.drawPolyline(points.map(p => screenX(p.x)).toArray, points.map(p => screenY(p.y)).toArray, points.size)
      }
      for (pick <- picks if plot.plotParts.contains(pick.plotPart)) {
        g2d.setColor(Color.BLACK)
        if (pickInfoActions.drawPickerPosition)
          g2d.drawLine(screenX(pick.dataPoint.x), bounds.top, screenX(pick.dataPoint.x), bounds.top + bounds.height)
        if (pickInfoActions.drawPickValue)
          g2d.drawString(pick.dataPoint.y.toString, screenX(pick.dataPoint.x) + 2, screenY(pick.dataPoint.y))
      }
    }
  }
}
