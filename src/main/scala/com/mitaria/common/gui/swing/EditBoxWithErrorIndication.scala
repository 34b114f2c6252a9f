/*
 * Wraps a single- or multi-line Swing text input that reparses its text on every document change
 * and publishes the result as an Option. The subject is seeded with the parse of the initial text,
 * so a subscriber gets a value at once. Each later edit goes through textChanged, which both
 * colours the input and emits the new value. load and save keep the text in Preferences.
 */
package com.mitaria.common.gui.swing

import java.util.prefs.Preferences
import javax.swing.event.{DocumentEvent, DocumentListener}
import javax.swing.text.JTextComponent
import javax.swing.{JComponent, JScrollPane, JTextArea, JTextField}

import info.td.virtualkeyboard.KeyboardDefinition
import rx.lang.scala.Observable
import rx.lang.scala.subjects.BehaviorSubject

/**
 * A text box whose text is parsed on every change; a text that does not parse is marked as an
 * error and gives None.
 */
class EditBoxWithErrorIndication[T](initialText: String, description: String, parse: String => Option[T],
                                    isMultiLine: Boolean, keyboardDefinition: KeyboardDefinition) {
  private val textComponent: JTextComponent = if (isMultiLine) new JTextArea(initialText, 3, 20) else new JTextField(initialText)
  textComponent.setToolTipText(description)

  /**
   * A multi-line box sits in a scroll pane for layout, but edits and colouring still go to the
   * inner text component.
   */
  val component: JComponent = if (isMultiLine) new JScrollPane(textComponent) else textComponent

  /**
   * An invalid initial text gives None here, but the box is not marked red until the first edit,
   * because only textChanged calls indicateError.
   */
  private val maybeValueSubject = BehaviorSubject[Option[T]](parse(initialText))

  private def textChanged(): Unit = {
    val maybeValue = parse(textComponent.getText)
    CommonUIElements.indicateError(textComponent, maybeValue.isEmpty)
    maybeValueSubject.onNext(maybeValue)
  }

  textComponent.getDocument.addDocumentListener(new DocumentListener {
    override def insertUpdate(e: DocumentEvent): Unit = textChanged()

    override def removeUpdate(e: DocumentEvent): Unit = textChanged()

    override def changedUpdate(e: DocumentEvent): Unit = textChanged()
  })

  def maybeValueSource(): Observable[Option[T]] = maybeValueSubject

  def getText: String = textComponent.getText

  /**
   * Setting the text fires the document listener, so the text is parsed again, recoloured and
   * emitted.
   */
  def setText(text: String): Unit = textComponent.setText(text)

  /**
   * Falls back to the initial text when the key is absent.
   */
  def load(key: String, preferences: Preferences): Unit = setText(preferences.get(key, initialText))

  def save(key: String, preferences: Preferences): Unit = preferences.put(key, getText)
}
