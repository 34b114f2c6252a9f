/*
 * Helpers for reading an XML file step by step. Each step returns a WithMessages that pairs its
 * result with error or warning UIMessages instead of throwing. A chain reads the file as UTF-8,
 * parses it and checks the root, then picks children and attributes by case-insensitive name. None
 * with an error stops a step, while an empty Seq carries at most a warning.
 */
package com.mitaria.das

import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import info.td.common.WithMessages
import info.td.common.ui.UIMessage

import scala.util.{Failure, Success, Try}
import scala.xml.{Comment, Node, XML}

/**
 * Reading of XML files where each step reports what went wrong next to its result. Element and
 * attribute names match regardless of case.
 */
trait XmlParserHelpers {

  private def error[A](message: String): WithMessages[Option[A]] = WithMessages(None, Seq(UIMessage.error(message)))

  def stringFromFile(file: File): WithMessages[Option[String]] =
    Try(new String(Files.readAllBytes(file.toPath), StandardCharsets.UTF_8)) match {
      // Drops a leading byte order mark, which would otherwise be text before the root element.
      case Success(string) => WithMessages(Some(string.stripPrefix("\uFEFF")))
      case Failure(e) => error(dasPo.tf("Cannot read file {0}: {1}", file, e))
    }

  /** scala-xml 2 keeps the comments that the loader reads. */
  def xmlFromStringIncludingComments(xml: String, rootName: String): WithMessages[Option[Node]] =
    Try(XML.loadString(xml)) match {
      // The root name is compared ignoring case, so "CONFIG" matches a rootName of "config".
      case Success(root) if root.label.equalsIgnoreCase(rootName) => WithMessages(Some(root))
      case Success(root) => error(dasPo.tf("Root element is {0}, expected {1}", root.label, rootName))
      case Failure(e) => error(dasPo.tf("Cannot parse XML: {0}", e.getMessage))
    }

  private def elementsNamed(node: Node, name: String): Seq[Node] =
    // Only direct element children count; text, comments and deeper descendants are ignored.
    node.child.filter(child => child.isInstanceOf[scala.xml.Elem] && child.label.equalsIgnoreCase(name))

  def exactlyOneChildNamed(node: Node, name: String): WithMessages[Option[Node]] =
    elementsNamed(node, name) match {
      // Zero matches and several matches are both errors, and the message gives the count found.
      case Seq(child) => WithMessages(Some(child))
      case children => error(dasPo.tf("Expected exactly one element {0} in {1}, found {2}", name, node.label, children.size))
    }

  def childrenNamed(node: Node, name: String, warnIfNone: Boolean): WithMessages[Seq[Node]] = {
    val children = elementsNamed(node, name)
    if (children.isEmpty && warnIfNone)
      WithMessages(children, Seq(UIMessage.warning(dasPo.tf("No element {0} in {1}", name, node.label))))
    else
      WithMessages(children)
  }

  def attribute(node: Node, name: String): WithMessages[Option[String]] =
    // Takes the first attribute whose name matches ignoring case; a missing attribute gives None
    // with no message.
    WithMessages(node.attributes.asAttrMap.collectFirst { case (key, value) if key.equalsIgnoreCase(name) => value })

  def nonEmptyText(node: Node): WithMessages[Option[String]] =
    // Whitespace-only text counts as empty, but the text returned is not trimmed.
    if (node.text.trim.nonEmpty) WithMessages(Some(node.text)) else error(dasPo.tf("Element {0} has no text", node.label))

  /**
   * Collects only direct comment children, in document order.
   */
  def comments(node: Node): Seq[String] = node.child.collect { case comment: Comment => comment.commentText }

  implicit class OptionWithError[A](maybeValue: Option[A]) {
    def someOrNoneWithError(message: String): WithMessages[Option[A]] =
      if (maybeValue.isDefined) WithMessages(maybeValue) else error(message)
  }

}
