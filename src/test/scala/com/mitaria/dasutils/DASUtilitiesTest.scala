/*
 * Checks the command-line converters: DXF drawings to CSV point chains or CSV line rows, the
 * cfg-das help sample to Markdown, and track-event and plot descriptors to gettext POT text. Each
 * converter returns a value together with a list of messages, and the tests assert both the output
 * and the number of messages.
 */
package com.mitaria.dasutils

import com.mitaria.das.dxfparser.DXFParser
import com.mitaria.das.trackevents.TrackEventDescriptorXmlParser
import org.junit.Assert._
import org.junit.Test

class DASUtilitiesTest {
  // A line from (10, 0) to (0, 0), then a half circle from (10, 0) around (15, 5) up to (10, 10)
  private val dxf = DXFParser.parseLines(
    "0 SECTION 2 ENTITIES 0 LINE 8 0 10 10 20 0 11 0 21 0 0 ARC 8 0 10 10 20 5 40 5 50 270 51 90 0 ENDSEC 0 EOF".split(' '))
    .value.get

  @Test def dxfToCsvPointsChainsAndSamplesEntities(): Unit = {
    val csv = DxfToCsvPoints.parsedDXFToCSV(dxf, 5.0, "track.dxf")
    // The arc is emitted in reverse, from (10, 10) down to (10, 0) in 45-degree steps, so it ends
    // where the line starts. The line then follows in 5-unit steps, and (10, 0) appears once for
    // each entity.
    assertEquals(Seq("# track.dxf", "10.000, 10.000", "13.536, 8.536", "15.000, 5.000", "13.536, 1.464", "10.000, 0.000",
      "10.000, 0.000", "5.000, 0.000", "0.000, 0.000"), csv.value.split('\n').toSeq)
    assertTrue(csv.messages.isEmpty)
  }

  @Test def dxfToCsvLinesWritesOneRowPerLineAndWarnsOfOthers(): Unit = {
    val csv = DxfToCsvLines.parsedDXFToCSV(dxf, "track.dxf")
    // Each LINE becomes one row of x1, y1, x2, y2. The ARC gets no row and produces the single
    // message that names it.
    assertEquals("# track.dxf\n10.000, 0.000, 0.000, 0.000\n", csv.value)
    assertEquals(1, csv.messages.size)
    assertTrue(csv.messages.head.string.contains("ARC"))
  }

  @Test def cfgDasHelpSampleGivesMarkDown(): Unit = {
    val help = CfgDasToSignalNamesMarkDown.help
    // The sample XML embedded in the help text is cut out from "<?xml" onward, and each line is
    // trimmed of its indentation before parsing.
    val sample = help.substring(help.indexOf("<?xml")).split('\n').map(_.trim).mkString("\n")
    val cfgDas = CfgDasToSignalNamesMarkDown.CfgDasParser.parseFromString(sample)
    val markDown = cfgDas.value.get.toMarkDown
    Seq("## Version: **4.1.13.0**", "## Application: **MMD04**", "# Segment: **MMD**", "# Segment: **Krab**",
      "## Domain: **Domain 1**", "## Domain: **Domain 2**", "## Domain: **???**",
      "| S1 | Signal 1 | double[] | DMN01/ad | uint32 |", "| S2 | Signal 2 | double | /dig | uint8 |",
      "| SA | Signal A |  | KRAB/ad | uint16 |").foreach(line => assertTrue(line, markDown.contains(line)))
    // S3 has no signal type, SA has no comment at all
    assertEquals(4, cfgDas.messages.size)
  }

  @Test def trackEventDescriptorsGivePot(): Unit = {
    val descriptors = TrackEventDescriptorXmlParser.parseFromString(
      """<TrackEventDescriptors><Event Symbol="Bridge"><String Id="Name"/><Int Id="Number"/>
        |<Float Id="Length" Value="0.0" Unit="m"/><Enum Id="Side"><Choice>Left</Choice></Enum></Event>
        |<Event/></TrackEventDescriptors>""".stripMargin)
    // The event symbol becomes a msgid. Parameter ids use the symbol as msgctxt, and enum choices
    // use symbol.parameterId as msgctxt.
    val pot = TrackEventDescriptorsToPot.trackEventDescriptorsToPot(descriptors.value, "e.xml")
    Seq("#. Event symbol 'Bridge'\nmsgid \"Bridge\"", "msgctxt \"Bridge\"\nmsgid \"Name\"", "msgctxt \"Bridge\"\nmsgid \"Number\"",
      "msgctxt \"Bridge\"\nmsgid \"Length\"", "msgctxt \"Bridge\"\nmsgid \"Side\"", "msgctxt \"Bridge.Side\"\nmsgid \"Left\"")
      .foreach(entry => assertTrue(entry, pot.contains(entry)))
    // The second, attribute-less Event is part of the input that is expected to produce one
    // message.
    assertEquals(1, descriptors.messages.size)
  }

  @Test def plotDescriptorsGivePot(): Unit = {
    val entries = PlotDescriptorsToPot.PlotDescriptorXmlParser.parseFromString(
      """<PlotDescriptors><Figure Name="Profiles"><Plot Title="Height"><Signal Shortcut="H1"/></Plot><Plot/></Figure>
        |</PlotDescriptors>""".stripMargin)
    // Entries for the figure name, the plot title and the signal shortcut each carry a translator
    // comment that names where they are used.
    val pot = PoWriter.generatePO(entries.value, "p.xml")
    Seq("#. Figure 'Profiles'\nmsgid \"Profiles\"", "#. Title of a plot in figure 'Profiles'\nmsgid \"Height\"",
      "#. Shortcut of a signal in plot 'Height' of figure 'Profiles'\nmsgid \"H1\"")
      .foreach(entry => assertTrue(entry, pot.contains(entry)))
    // The second plot has no title and no signals
    assertEquals(2, entries.messages.size)
  }
}
