/*
 * Converts a CfgDas XML file picked in a Swing file chooser into a MarkDown signal list, then
 * shows it in a window together with any parse messages. A chosen file is read and handed to
 * CfgDasParser, which builds CfgDas, Segment and Signal case classes wrapped in WithMessages. Each
 * level's toMarkDown then renders nested sections: segment headings, then one table per domain.
 * Domain, signal type and channel type come from an XML comment inside each Signal element, and
 * the channel type falls back to a default chosen by the channel source.
 */
package com.mitaria.dasutils

import java.io.File
import javax.swing.JComponent

import com.mitaria.das.{XmlParserHelpers, dasPo}
import info.td.common.WithMessages
import info.td.common.ui.UIMessage
import info.td.common.ui.swing.FileChooserSwingBridge
import info.td.common.ui.swing.FileChooserSwingBridge.RememberLastDirectoryAction

import scala.xml.Node

object CfgDasToSignalNamesMarkDown extends DASUtility {

  /**
   * Only the chooser's component is exposed; picked files reach the code through fileSource in the
   * subscription below.
   */
  private[this] val chooser = new FileChooserSwingBridge[File]("Convert signal names from CfgDas to MarkDown", "Select CfgDas",
    0, Seq(new RememberLastDirectoryAction[File]()))

  // Each file in an emitted value is processed on its own and opens its own window.
  chooser.fileSource.subscribe(_.foreach {
    file =>
      // flatMapOption passes the file's text, if any, to parseFromString.
      val maybeCfgDasWithMessages = CfgDasParser.stringFromFile(file).flatMapOption(CfgDasParser.parseFromString)

      // When no CfgDas could be built the window shows an empty text, but the collected messages
      // are still passed along.
      val markDown = maybeCfgDasWithMessages.value.map(_.toMarkDown).getOrElse("")

      DASUtils.openWindowWithTextAndMessages("Signal names from CfgDas in MarkDown format",
        markDown,
        maybeCfgDasWithMessages.messages,
        file,
        "md")
  })

  val component: JComponent = chooser.component

  /**
   * User-facing help text, which also documents the comment format read by
   * parseAuxiliarySignalInfo.
   */
  val help: String =
    """Utilita slouží ke generování seznamu signálů z CfgDasu do formátu MarkDown, vhodného např. na wiki. Signály jsou rozděleny nejprve podle segmentů, potom podle domén. Navíc je k nim přiřazen typ signálu.

      Protože CfgDas neumožňuje specifikovat doménu ani typ signálu, je třeba tyto informace přidat. Rozhodli jsme se pro formátované komentáře, vkládané přímo do CfgDasu. Za každým <Signal> může následovat komentář ve tvaru

    <!--channelType=uint32, signalType=double[]; domain=Domain 1-->

    Tento komentář říká, že kanál je typu uint32, signál je typu double[], a patří do domény Domain 1.

    Navíc kanál se implicitně bere u AD jako uint16, u DIG jako uint8, u IRC jako uint16. Výše uvedeným komentářem je možné typ přetížit.

    Příklad vymyšleného kompletního CfgDasu.

    <?xml version="1.0" encoding="utf-8"?>
    <CFGDASvNET version="4.1.13.0" Application="MMD04">
       <Comment>comment</Comment>
       <Cfg/>
       <Description/>
       <UserInfo/>
       <Constants/>
       <Variables/>
       <Setting/>
       <Segment Name="MMD">
          <Setting/>
          <Constants />
          <Variables/>
          <Algorithm>
             <Signal><!--signalType=double[]; domain=Domain 1; channelType=uint32 -->
                <Symbol Device="DMN01" ChanSource="ad" ChanNum="0" SaveMask="0x010102" Zero="0">S1</Symbol>
                <Name>Signal 1</Name>
             </Signal>
             <Signal><!--signalType=double; domain=Domain 2-->
                <Symbol SaveMask="0x0100" ChanSource="dig" >S2</Symbol>
                <Name>Signal 2</Name>
             </Signal>
             <Signal><!-- domain=Domain 1-->
                <Symbol SaveMask="0x0100">S3</Symbol>
                <Name>Signal 3</Name>
             </Signal>
          </Algorithm>
          <CalibrationList/>
       </Segment>
       <Segment Name="Krab">
          <Setting/>
          <Constants />
          <Variables/>
          <Algorithm>
             <Signal>
                <Symbol Device="KRAB" ChanSource="ad" ChanNum="0" SaveMask="0x010102" Zero="0">SA</Symbol>
                <Name>Signal A</Name>
             </Signal>
             <Signal><!--signalType=double; domain=Domain 1-->
                <Symbol SaveMask="0x0100">SB</Symbol>
                <Name>Signal B</Name>
             </Signal>
          </Algorithm>
          <CalibrationList/>
       </Segment>
    </CFGDASvNET>
    """

  case class CfgDas(version: String, application:Option[String], comment: String, segments: Seq[Segment]) {
    /**
     * A missing application leaves a blank line instead of a heading; segment sections are joined
     * with newlines.
     */
    def toMarkDown =
      s"""
## Version: **$version**

${application.map(a => s"## Application: **$a**").getOrElse("")}

## Comment:
```
$comment
```

${segments.map(_.toMarkDown).mkString("\n")}"""
  }

  case class Segment(name: String, signals: Seq[Signal]) {
    def toMarkDown = {
      def signalToMarkdown(signal: Signal) =
        // One table row per signal; a missing device or source leaves its side of the slash empty,
        // so the dig signal S2 without a Device renders as "/dig".
        s"| ${signal.symbol} | ${signal.name} | ${signal.detailedInfo.signalType} | ${signal.device.getOrElse("")}/${signal.channelSource.getOrElse("")} | ${signal.detailedInfo.channelType} |"

      // Signals inside a domain table keep their order from the segment, because groupBy keeps
      // element order within each group.
      def domainToMarkDown(name: String, signals: Seq[Signal]) =
        s"""## Domain: **$name**

| Signal Name | Name | Signal Type | Device/Source | Channel Type |
| ----------- | ---- | ----------- | ------------- | ------------ |
${signals.map(signalToMarkdown).mkString("\n")}
"""

      // Signals without a domain are grouped under "???" and sorted last
      val domains = signals.groupBy[String](_.detailedInfo.domain)
        .map(d => if (d._1.isEmpty) ("???", d._2) else d)
        .toIndexedSeq
        .sortBy(d => if (d._1 == "???") "~~~~~~~~~~~" else d._1)

      // Domains are sorted by name, and the "~~~~~~~~~~~" key puts "???" after ordinary names
      // because '~' sorts after letters and digits.
      s"""# Segment: **$name**

${domains.map(d => domainToMarkDown(d._1, d._2)).mkString("\n")}"""
    }
  }

  /**
   * detailedInfo holds the values taken from the signal's comment; device and channelSource come
   * from Symbol attributes.
   */
  case class Signal(symbol: String, name: String, device: Option[String], channelSource: Option[String], detailedInfo: AuxiliarySignalInfo)

  object CfgDasParser extends XmlParserHelpers {

    /**
     * A missing value is not fatal: the default from a is used, with a warning attached, so
     * parsing goes on; a is by-name and is evaluated only when maybeValue is empty.
     */
    private def optionWithMessages[A](maybeValue: Option[A], a: => A, messageIfEmpty: UIMessage) =
      maybeValue match {
        case Some(value) => new WithMessages(value, Nil)
        case None => new WithMessages(a, messageIfEmpty :: Nil)
      }


    /**
     * The comment is split on ';' and then on '='. Parts that do not split into exactly two pieces
     * are dropped, keys are lowercased and keys and values are trimmed, and a repeated key keeps
     * its last value. For "signalType=double[]; domain=Domain 1" this gives signaltype to double[]
     * and domain to Domain 1. Missing domain or signalType becomes "" with a warning, while
     * channeltype silently takes defaultChannelType.
     */
    private def parseAuxiliarySignalInfo(commentString: String, defaultChannelType: String) = {
      val definitions = commentString.trim.split(';')

      val namesAndValues = definitions
        .map(_.split('='))
        .filter(_.length == 2)
        .map(definition => definition(0).toLowerCase.trim -> definition(1).trim)
        .toMap

      for (
        domain <- optionWithMessages(namesAndValues.get("domain"), "", UIMessage.warning("domain not found in signal comment"));
        signalType <- optionWithMessages(namesAndValues.get("signaltype"), "", UIMessage.warning("signalType not found in signal comment"))
      )
        yield AuxiliarySignalInfo(domain, namesAndValues.getOrElse("channeltype", defaultChannelType), signalType)

    }

    /**
     * Only the first comment child is used. If there is none, "" is parsed, which adds warnings
     * for both domain and signalType. A Signal is produced only when both symbol and name were
     * found; otherwise an error is recorded and the result is empty.
     */
    private def parseSignal(xml: Node) = {
      for (maybeSymbolNode <- exactlyOneChildNamed(xml, "symbol");
           maybeSymbol <- WithMessages(maybeSymbolNode).flatMapOption(nonEmptyText).mapOption(_.trim);
           maybeName <- exactlyOneChildNamed(xml, "name").flatMapOption(nonEmptyText).mapOption(_.trim);
           domainAndSignalCommentNode <- optionWithMessages(comments(xml).headOption, "", UIMessage.warning(s"Comment specifying domain and signal type not found, signal $maybeSymbol"));
           maybeChannelSource = maybeSymbolNode.map(attribute(_, "ChanSource").value).flatten.map(_.trim);
           maybeDevice = maybeSymbolNode.map(attribute(_, "device").value).flatten.map(_.trim);
           defaultChannelType = maybeChannelSource.map(_.toLowerCase) match {
             // The source is matched case-insensitively; a comment's channelType overrides this
             // value, and unknown or missing sources default to "".
             case Some("ad") => "uint16"
             case Some("dig") => "uint8"
             case Some("irc") => "uint16"
             case _ => ""
           };
           auxiliarySignalInfo <- parseAuxiliarySignalInfo(domainAndSignalCommentNode, defaultChannelType);
           maybeSignal <- maybeSymbol.flatMap(
             symbol =>
               maybeName.map(
                 name =>
                  Signal(symbol, name, maybeDevice, maybeChannelSource, auxiliarySignalInfo)))
             .someOrNoneWithError(dasPo.tf("Parsing signal with symbol {0}", maybeSymbol.toString)))
        yield maybeSignal
    }

    /**
     * Signals that fail to parse are dropped through _.toSeq instead of failing the segment; the
     * segment itself needs a name attribute and exactly one Algorithm child.
     */
    private def parseSegment(xml: Node) =
      for (maybeName <- attribute(xml, "name").mapOption(_.trim);
          signals <- exactlyOneChildNamed(xml, "Algorithm").map(_.toSeq).flatMapSeq(algorithmNode => childrenNamed(algorithmNode,  "Signal", true)).flatMapSeq(parseSignal(_).map(_.toSeq));
          maybeSegment <- maybeName.map(name => Segment(name, signals)).someOrNoneWithError(dasPo.tf("Parsing segment with name {0}", maybeName)))
        yield maybeSegment

    /**
     * Comments are kept while parsing, because the signal metadata lives in them. A version
     * attribute is required; application is optional, a missing Comment child becomes "", and
     * segments that fail are left out.
     */
    def parseFromString(xmlString: String) = {
      xmlFromStringIncludingComments(xmlString, "CFGDASvNET").flatMapOption(rootXML =>
        for (maybeVersion <- attribute(rootXML, "version").mapOption(_.trim);
             maybeApplication <- attribute(rootXML, "application").mapOption(_.trim);
             maybeComment = exactlyOneChildNamed(rootXML, "Comment").value.map(_.text.trim);
             segments <- childrenNamed(rootXML, "Segment", false).flatMapSeq(segmentNode => parseSegment(segmentNode).map(_.toSeq));
             maybeCfgDas <- maybeVersion.map(version => CfgDas(version, maybeApplication, maybeComment.getOrElse(""), segments)).someOrNoneWithError(dasPo.t("Parsing CfgDas")))
          yield maybeCfgDas)
    }
  }

  /**
   * An empty domain is later shown under "???", and an empty signal or channel type leaves its
   * table cell blank.
   */
  case class AuxiliarySignalInfo(domain: String, channelType: String, signalType: String)

}
