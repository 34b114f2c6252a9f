/*
 * Builds a panel of text labels, one per figure plot, stacked vertically. Each label re-renders
 * whenever the figure's picks change. It shows the mouse picks that fall on its plot's parts when
 * there are any, unless only latest values are requested. Otherwise it shows those parts'
 * latest-value picks.
 */
package com.mitaria.das.gui.swing

import info.td.scalaplot._
import java.awt.Font
import info.td.common.ui.swing.UIMessageSwingBridge
import info.td.common.rx.RxHelpers
import net.miginfocom.swing.MigLayout
import com.mitaria.das.gui.swing.plots.DASFigure

class PickLabelsPanel(implicit valueFormatterLocale: ValueFormatterLocale) {
  def createPickLabelsPanel(figure: DASFigure, pickInfoRenderer: PickInfoRenderer, displayOnlyLatestValues: Boolean, customFont: Option[Font] = None): javax.swing.JPanel = {
    val panel = new javax.swing.JPanel
    panel.setLayout(new MigLayout("insets 0, flowY, fill", "[fill]", "[fill]"))

    // Collects the latest-value picks of this plot's parts; parts with no such pick contribute
    // nothing, so the result can be empty.
    def latestValuePicksFor(plot: Plot): Seq[PickInfo] =
      figure.dasPlots.filter(_ == plot).flatMap(_.dasPlotParts.flatMap(_.latestValuePickInfo))

    for ((plot, index) <- figure.dasPlots.zipWithIndex) {
      val label = UIMessageSwingBridge.textArea
      val font = customFont match {
        case Some(f) => f
        case None => new Font(Font.MONOSPACED, Font.BOLD, label.textComponent.getFont.getSize)
      }
      label.textComponent.setFont(font)

      label.subscribeToStrings(
        figure.picksChangedSource.map(changed => {
          val mousePicks = changed.picks.filter(pick => plot.dasPlotParts.contains(pick.plotPart))
          if (!displayOnlyLatestValues && !mousePicks.isEmpty)
            pickInfoRenderer.renderPickInfo(mousePicks, true)
          else
            pickInfoRenderer.renderPickInfo(latestValuePicksFor(plot), false)
        }),
        RxHelpers.productionSchedulerProvider
      )

      // The vertical grow weight scales with the number of parts, so heights are shared in
      // proportion; for example, a plot with 3 parts gets "growY 300" against a 1-part plot's
      // "growY 100".
      val growConstraint = "growY " + (100 * plot.dasPlotParts.size)
      panel.add(label.component, if (index == 0) "split, " + growConstraint
      else growConstraint
      )
    }

    panel
  }
}
