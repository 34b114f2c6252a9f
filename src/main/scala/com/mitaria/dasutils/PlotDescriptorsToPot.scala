/*
 * Builds a file chooser whose chosen plot descriptor files are read, turned into POT text, and
 * shown in a window with the messages. The nested parser walks Figure, then Plot, then Signal, and
 * gives one PO entry per name, title or shortcut. Each entry's comment says where the text
 * appears, and each entry comes before its children's entries.
 */
package com.mitaria.dasutils

import java.io.File

import com.mitaria.das.XmlParserHelpers
import info.td.common.WithMessages
import info.td.common.ui.UIMessage
import info.td.common.ui.swing.FileChooserSwingBridge
import info.td.common.ui.swing.FileChooserSwingBridge.RememberLastDirectoryAction
import PoWriter.PoEntry

import scala.xml.Node

/**
 * Generates a POT template of the texts that the plots show, from plot descriptors XML such as
 * {{{
 * <PlotDescriptors>
 *   <Figure Name="Profiles">
 *     <Plot Title="Height">
 *       <Signal Key="H1" Shortcut="H1 left"/>
 *     </Plot>
 *   </Figure>
 * </PlotDescriptors>
 * }}}
 */
object PlotDescriptorsToPot extends DASUtility {

  override val component = {
    val chooser = new FileChooserSwingBridge[File]("Convert plot descriptors file into a POT template",
      "Plot descriptor file", 0, new RememberLastDirectoryAction[File]())

    chooser.fileSource.subscribe { files: Seq[File] =>
      files.foreach { file =>
        // map(_.toSeq) turns a failed read into no strings, so it gives no entries but its
        // messages still reach the window.
        val potWithMessages =
          PlotDescriptorXmlParser.stringFromFile(file).
          map(_.toSeq).
          flatMapSeq(PlotDescriptorXmlParser.parseFromString(_)).
          map(PoWriter.generatePO(_, file.getName))

        DASUtils.openWindowWithTextAndMessages(s"POT of $file", potWithMessages.value,
          potWithMessages.messages, originalFile = file, newExtension = "pot")
      }
    }

    chooser.component
  }

  override val help: String = "Utilita slouží k vygenerování .pot šablony ze souboru *.plot.descriptors.xml (deskriptory grafů) pro GUI. Šablona obsahuje názvy obrázků, titulky grafů a zkratky signálů. Po výběru souboru s deskriptory se šablona otevře, stačí udělat Ctrl-C a Ctrl-V do překladového " +
                 "souboru.pot, a překládat (např. virtaal-em)."

  /** Reads the texts that PlotPo translates, in file order: figure names, plot titles and signal shortcuts. */
  object PlotDescriptorXmlParser extends XmlParserHelpers {
    /**
     * For each matching child, gives its own entry followed by whatever inner returns for it. A
     * child missing the attribute gives a warning and no entry, but its children are still read,
     * with an empty parent text in their comments.
     */
    private def entries(xml: Node, childName: String, textAttribute: String, comment: String => String)
                       (inner: (Node, String) => WithMessages[Seq[PoEntry]]): WithMessages[Seq[PoEntry]] =
      // With true, the helper also reports a message when no such child exists, for example a
      // figure without plots.
      childrenNamed(xml, childName, true).flatMapSeq { child =>
        val maybeText = attribute(child, textAttribute).value
        val entry = maybeText.map(text => PoEntry(text, comments = Seq(comment(text)))).toSeq
        val missing = if (maybeText.isEmpty) Seq(UIMessage.warning(s"$childName without $textAttribute")) else Nil
        // Figure "Profiles" containing Plot "Height" containing Signal "H1 left" gives three
        // entries in that order. The last one is commented "#. Shortcut of a signal in plot
        // 'Height' of figure 'Profiles'".
        new WithMessages(entry, missing).flatMap(entry => inner(child, maybeText.getOrElse("")).map(entry ++ _))
      }

    def parseFromString(xmlString: String): WithMessages[Seq[PoEntry]] =
      xmlFromStringIncludingComments(xmlString, "PlotDescriptors").map(_.toSeq).flatMapSeq { root =>
        entries(root, "Figure", "Name", name => s"#. Figure '$name'") { (figure, figureName) =>
          entries(figure, "Plot", "Title", title => s"#. Title of a plot in figure '$figureName'") { (plot, title) =>
            // Signals have no nested texts, so the innermost step returns no entries.
            entries(plot, "Signal", "Shortcut", shortcut => s"#. Shortcut of a signal in plot '$title' of figure '$figureName'") {
              (_, _) => WithMessages(Seq.empty)
            }
          }
        }
      }
  }
}
