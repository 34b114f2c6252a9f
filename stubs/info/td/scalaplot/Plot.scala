// Stand-in for the info.td scalaplot plotting library's plots, their parts, picks and screen
// rectangles.
package info.td.scalaplot

case class DataPoint(x: Double, y: Double)

case class PlotTitle(string: String)

/** One line of a plot. */
class PlotPart(val plotTitle: PlotTitle) {
  @volatile var dataPoints: Seq[DataPoint] = Seq.empty
}

trait Plot {
  def plotParts: Seq[PlotPart]
}

/** A point of a plot part chosen by the user or shown as its latest value. */
case class PickInfo(plotPart: PlotPart, dataPoint: DataPoint)

case class ScreenRectangle(left: Int, top: Int, width: Int, height: Int) {
  def contains(x: Int, y: Int): Boolean = x >= left && x < left + width && y >= top && y < top + height

  /** Part partIndex of partCount parts of the height, spanning partSpan parts. */
  def verticalSplit(partIndex: Int, partCount: Int, partSpan: Int = 1): ScreenRectangle =
    ScreenRectangle(left, top + height * partIndex / partCount, width, height * partSpan / partCount)
}
