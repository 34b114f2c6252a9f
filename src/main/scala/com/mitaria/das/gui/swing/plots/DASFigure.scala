package com.mitaria.das.gui.swing.plots

import javax.swing.JButton

import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.gui.dataupdater.{DASDataUpdater, DataUpdated, UpdateResult}
import com.mitaria.das.protobuf.{SignalDataType, SignalKey}
import com.mitaria.das.specs.XYFigureDescriptor
import com.mitaria.das.{DisplayUnitsPo, PlotPo, dasPo}
import info.td.scalaplot.figure.Figure
import info.td.scalaplot._
import rx.lang.scala.Observable
import rx.lang.scala.subjects.BehaviorSubject

/** The line of one signal in a plot. */
class DASPlotPart(val signalKey: SignalKey, plotTitle: PlotTitle) extends PlotPart(plotTitle) {
  def latestValuePickInfo: Option[PickInfo] = dataPoints.lastOption.map(PickInfo(this, _))

  /** The point whose x is nearest to the given x. */
  def nearestPickInfo(x: Double): Option[PickInfo] =
    if (dataPoints.isEmpty) None else Some(PickInfo(this, dataPoints.minBy(point => math.abs(point.x - x))))
}

class DASPlot(val title: String, val dasPlotParts: Seq[DASPlotPart]) extends Plot {
  def plotParts: Seq[PlotPart] = dasPlotParts
}

case class PicksChanged(picks: Seq[PickInfo])

/**
 * A figure of the GUI: a click in a plot picks the nearest point of each of its parts. The picks
 * are taken again at their x from each part's new data.
 */
abstract class DASFigure extends Figure {
  def dasPlots: Seq[DASPlot]

  def plots: Seq[Plot] = dasPlots

  @volatile var picks: Seq[PickInfo] = Seq.empty
  private lazy val picksChangedSubject = BehaviorSubject(PicksChanged(Seq.empty))

  def picksChangedSource: Observable[PicksChanged] = picksChangedSubject

  protected def setPicks(newPicks: Seq[PickInfo]): Unit = {
    picks = newPicks
    picksChangedSubject.onNext(PicksChanged(picks))
    repaint()
  }

  protected def picked(plotIndex: Int, x: Double): Unit =
    setPicks(dasPlots(plotIndex).dasPlotParts.flatMap(_.nearestPickInfo(x)))
}

/** A plot per plot of the descriptor and a part per signal, titled through the PlotPo. */
class DASXYFigure(figureDescriptor: XYFigureDescriptor, plotPo: PlotPo, displayUnitsPo: DisplayUnitsPo,
                  valueFormatterLocale: ValueFormatterLocale) extends DASFigure {
  lazy val dasPlots: Seq[DASPlot] = figureDescriptor.plotDescriptors.map(plotDescriptor =>
    new DASPlot(plotPo.t(plotDescriptor.title), plotDescriptor.signalDescriptors.map(signalDescriptor =>
      new DASPlotPart(signalDescriptor.signalKey, PlotTitle(plotPo.t(signalDescriptor.shortcut))))))

  lazy val figureControlButtons: Seq[JButton] = {
    val clearPicks = new JButton(dasPo.t("Clear picks"))
    clearPicks.addActionListener(_ => setPicks(Seq.empty))
    Seq(clearPicks)
  }

  /** Each updater puts its signal's y values, against their sample indices, into its part. */
  def prepareAndGetUpdaters(): Seq[DASDataUpdater] = dasPlots.flatMap(_.dasPlotParts).map { part =>
    new DASDataUpdater {
      val signalKey: SignalKey = part.signalKey

      def updateFromData(signalDataCollection: SignalDataCollection): UpdateResult =
        signalDataCollection.signalData(signalKey, SignalDataType.yValues) match {
          case Left(updateResult) => updateResult
          case Right(signalData) =>
            part.dataPoints = signalData.yValues.zipWithIndex.map { case (y, i) => DataPoint(signalData.index + i, y) }
            setPicks(picks.flatMap(pick => if (pick.plotPart == part) part.nearestPickInfo(pick.dataPoint.x) else Some(pick)))
            DataUpdated(signalKey, signalData.yValues.nonEmpty)
        }
    }
  }
}
