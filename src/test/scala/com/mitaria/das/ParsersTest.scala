/*
 * Tests the DXF parser on space-split token lists, and tests XmlParserHelpers for case-insensitive
 * matching, kept comments and reporting of what is missing.
 */
package com.mitaria.das

import com.mitaria.das.dxfparser.DXFParser
import com.mitaria.das.dxfparser.DXFParser.{Arc, Line}
import org.junit.Assert._
import org.junit.Test

class ParsersTest {
  @Test def dxfReadsLinesAndArcsAndSkipsOtherEntities(): Unit = {
    // The LINE and ARC are read, and the CIRCLE is skipped with exactly one message naming it.
    val parsed = DXFParser.parseLines(("0 SECTION 2 HEADER 0 ENDSEC 0 SECTION 2 ENTITIES 0 LINE 10 1.5 20 2 11 3 21 4 " +
      "0 CIRCLE 10 0 20 0 40 1 0 ARC 10 1 20 2 40 3 50 10 51 20 0 ENDSEC 0 EOF").split(' '))
    assertEquals(Some(Seq(Line(1.5, 2, 3, 4), Arc(1, 2, 3, 10, 20))), parsed.value)
    assertEquals(1, parsed.messages.size)
    assertTrue(parsed.messages.head.string.contains("CIRCLE"))
  }

  @Test def dxfWithABadNumberOrNoEntitiesGivesNothingAndAMessage(): Unit = {
    // A non-numeric coordinate and a file without an ENTITIES section both give None with one
    // message.
    Seq("0 SECTION 2 ENTITIES 0 LINE 10 x 0 ENDSEC", "0 SECTION 2 HEADER 0 ENDSEC").foreach { dxf =>
      val parsed = DXFParser.parseLines(dxf.split(' '))
      assertEquals(None, parsed.value)
      assertEquals(1, parsed.messages.size)
    }
  }

  /**
   * Gives the tests access to the helpers through an import.
   */
  object Parser extends XmlParserHelpers

  @Test def xmlHelpersIgnoreCaseAndKeepComments(): Unit = {
    import Parser._
    // "ROOT" matches Root and "ITEM" matches both Item and item. The comment text keeps its
    // spaces.
    val root = xmlFromStringIncludingComments("<Root Version='1'><Item><!-- a=b --></Item><item>x</item></Root>", "ROOT").value.get
    assertEquals(Some("1"), attribute(root, "version").value)
    assertEquals(2, childrenNamed(root, "ITEM", true).value.size)
    assertEquals(Seq(" a=b "), comments(childrenNamed(root, "item", true).value.head))
  }

  @Test def xmlHelpersReportWhatIsMissing(): Unit = {
    import Parser._
    val root = xmlFromStringIncludingComments("<Root><Item/><Item/></Root>", "Root").value.get
    // Each result here is None with one message: two Items, no Other, no text, a wrong root name,
    // and unclosed XML.
    Seq(exactlyOneChildNamed(root, "Item"), exactlyOneChildNamed(root, "Other"), nonEmptyText(root),
      xmlFromStringIncludingComments("<Other/>", "Root"), xmlFromStringIncludingComments("<Root>", "Root"))
      .foreach { result =>
        assertEquals(None, result.value)
        assertEquals(1, result.messages.size)
      }
    // The flag alone decides whether a missing child is reported.
    assertEquals(1, childrenNamed(root, "Other", true).messages.size)
    assertEquals(0, childrenNamed(root, "Other", false).messages.size)
    // someOrNoneWithError adds its message when the option is empty.
    assertEquals(1, Option.empty[String].someOrNoneWithError("missing").messages.size)
  }
}
