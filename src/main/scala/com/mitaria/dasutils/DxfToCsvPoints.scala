/*
 * Provides a Swing panel that converts chosen .dxf files of lines and arcs into CSV point lists.
 * Each selected file is parsed, sampled through DXFEntitiesToPoints at the spinner's current step
 * and formatted by parsedDXFToCSV. The text is shown in a window together with all parser and
 * conversion messages.
 */
package com.mitaria.dasutils

import java.io.File
import java.util.Locale
import javax.swing.{JComponent, JLabel, JPanel, JSpinner, SpinnerNumberModel}

import com.mitaria.das.dxfparser.DXFParser
import com.mitaria.das.dxfparser.DXFParser.Entity

import info.td.common.WithMessages
import info.td.common.file.FileUtils
import info.td.common.ui.swing.FileChooserSwingBridge

import net.miginfocom.swing.MigLayout

/**
 * Utility to convert lines and arcs from a dxf file into points (approximating lines and arcs) in a csv file.
 */
object DxfToCsvPoints extends DASUtility {
  val component: JComponent = {
    val chooser: FileChooserSwingBridge[File] = new FileChooserSwingBridge("Convert .dxf file with lines and arcs into .csv with points", ".dxf file", 0,
      Seq(new FileChooserSwingBridge.RememberLastDirectoryAction()))
    val panel = new JPanel

    // The default step is 0.2, stepping by 0.1 within 0.01 to 100. The positive minimum keeps the
    // sampler from dividing by zero.
    val stepModel = new SpinnerNumberModel(0.2, 0.01, 100.0, 0.1)
    val stepComponent = new JSpinner(stepModel)

    panel.setLayout(new MigLayout("insets 0, fillX", "[][][fill]"))
    panel.add(chooser.component)
    panel.add(new JLabel("Profile sampling step: "))
    panel.add(stepComponent)

    chooser.fileSource.subscribe{ (files: Seq[File]) =>
      for (file <- files) {
        val canonicalPath: String = FileUtils.safeCanonicalPath(file)
        val maybeLinesWithMessages: WithMessages[Option[Seq[Entity]]] = DXFParser.parse(file)
        // flatMap keeps the parser's messages in both cases. An unparsable file yields empty text
        // but still shows why.
        val resultWithMessages: WithMessages[String] = maybeLinesWithMessages.flatMap {
          // The step is read when each file is chosen, so changing the spinner affects only later
          // selections.
          case Some(lines) => parsedDXFToCSV(lines, stepModel.getNumber.doubleValue, file.getName)
          case None => WithMessages("")
        }

        DASUtils.openWindowWithTextAndMessages(canonicalPath + " in .csv", resultWithMessages.value, resultWithMessages.messages, file, "csv")
      }
    }

    panel
  }

  /**
   * This is user-facing help text, written in Czech.
   */
  val help = "Utilita slouží k převodu souboru .dxf, který obsahuje úsečky a kruhové oblouky, do formátu .csv. Profilové body vzniknou \"navzorkováním\" úseček a oblouků s vybraným délkovým krokem."

  /**
   * The output starts with a '#' header line holding the file name, followed by one "x, y" line
   * per point.
   */
  private[dasutils] def parsedDXFToCSV(entities: Seq[Entity], samplingStep: Double, filenameString: String): WithMessages[String] = {
    val converter = new DXFEntitiesToPoints(samplingStep)

    val pointsWithMessages = converter.convert(entities)

    pointsWithMessages.map { points =>
      val ss: StringBuffer = new StringBuffer
      ss append "# " + filenameString
      ss append '\n'
      for (point <- points) {
        // The US locale forces '.' as the decimal mark, so a locale comma cannot clash with the
        // field separator.
        ss append "%.3f, %.3f\n".formatLocal(Locale.US, point.x, point.y)
      }
      ss.toString
    }
  }
}
