/*
 * Converts each chosen .dxf file to CSV text and shows it in a window together with the messages.
 * The file is parsed into entities, and each LINE entity becomes one row of end points. Any other
 * entity adds a warning and is left out.
 */
package com.mitaria.dasutils

import java.io.File
import java.util.Locale
import javax.swing.JComponent

import com.mitaria.das.dxfparser.DXFParser
import com.mitaria.das.dxfparser.DXFParser.{Entity, Line}

import info.td.common.WithMessages
import info.td.common.file.FileUtils
import info.td.common.ui.UIMessage
import info.td.common.ui.swing.FileChooserSwingBridge

/**
 * Utility to convert lines from a dxf file into a csv file with the end points of each line.
 */
object DxfToCsvLines extends DASUtility {
  val component: JComponent = {
    val chooser = new FileChooserSwingBridge[File]("Convert .dxf file with lines into .csv with line end points", ".dxf file", 0,
      Seq(new FileChooserSwingBridge.RememberLastDirectoryAction[File]()))

    // One selection may hold several files, and each gets its own window.
    chooser.fileSource.subscribe { (files: Seq[File]) =>
      for (file <- files) {
        // The parser's messages are kept alongside the conversion warnings. When parsing gives
        // None, the text is empty but the messages are still shown.
        val resultWithMessages: WithMessages[String] = DXFParser.parse(file).flatMap {
          case Some(entities) => parsedDXFToCSV(entities, file.getName)
          case None => WithMessages("")
        }

        DASUtils.openWindowWithTextAndMessages(FileUtils.safeCanonicalPath(file) + " in .csv", resultWithMessages.value, resultWithMessages.messages, file, "csv")
      }
    }

    chooser.component
  }

  val help = "Utilita slouží k převodu úseček ze souboru .dxf do formátu .csv. Každá úsečka dá jeden řádek s koncovými body \"x1, y1, x2, y2\". Jiné entity (např. kruhové oblouky) se přeskočí s varováním."

  def parsedDXFToCSV(entities: Seq[Entity], filenameString: String): WithMessages[String] = {
    val lines = entities.collect { case line: Line => line }
    val warnings = entities.filterNot(_.isInstanceOf[Line]).map(entity => UIMessage.warning("Warning: Entity " + entity.pprint() + " is not a line, skipped"))
    // Locale.US keeps a dot as the decimal separator so the commas only separate columns.
    // Line(1.5, 2, 3, 4) becomes "1.500, 2.000, 3.000, 4.000".
    val rows = lines.map(line => "%.3f, %.3f, %.3f, %.3f\n".formatLocal(Locale.US, line.x1, line.y1, line.x2, line.y2))
    // The first row is a # comment with the file name, so a file with no lines still gives that
    // header.
    new WithMessages(("# " + filenameString + "\n") + rows.mkString, warnings)
  }
}
