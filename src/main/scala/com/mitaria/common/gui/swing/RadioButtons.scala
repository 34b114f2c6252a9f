/*
 * Builds one radio button per choice and groups them, so selecting one deselects the others. The
 * index of the selected button is published: the subject is seeded with the default, and a
 * button's SELECTED item event emits its index. load and save keep the index in Preferences.
 */
package com.mitaria.common.gui.swing

import java.awt.event.ItemEvent
import java.util.prefs.Preferences
import javax.swing.{ButtonGroup, JComponent, JPanel, JRadioButton}

import net.miginfocom.swing.MigLayout
import rx.lang.scala.Observable
import rx.lang.scala.subjects.BehaviorSubject

/** Radio buttons of which exactly one is selected. */
class RadioButtons(choices: Seq[String], defaultSelectedIndex: Int) {
  val choiceButtons: Seq[JRadioButton] = choices.map(new JRadioButton(_))
  private val group = new ButtonGroup
  choiceButtons.foreach(group.add)
  // defaultSelectedIndex must be a valid index, or construction throws.
  choiceButtons(defaultSelectedIndex).setSelected(true)

  private val selectedIndexSubject = BehaviorSubject[Int](defaultSelectedIndex)
  choiceButtons.zipWithIndex.foreach { case (button, index) =>
    button.addItemListener((e: ItemEvent) => if (e.getStateChange == ItemEvent.SELECTED) selectedIndexSubject.onNext(index))
  }

  /**
   * Read from the buttons, not from the subject; gives -1 if no button is selected.
   */
  def selectedIndex: Int = choiceButtons.indexWhere(_.isSelected)

  /**
   * Repeats are dropped, so selecting the button that is already selected emits nothing.
   */
  def selectedIndexSource(): Observable[Int] = selectedIndexSubject.distinctUntilChanged

  def selectedButtonNameSource(): Observable[String] = selectedIndexSource().map(choices)

  def inAPanel: JComponent = {
    val panel = new JPanel(new MigLayout("insets 0"))
    choiceButtons.foreach(panel.add(_))
    panel
  }

  def load(key: String, preferences: Preferences): Unit =
    // lift ignores a stored index outside the choices, for example 5 with three buttons, and the
    // current selection stays.
    choiceButtons.lift(preferences.getInt(key, defaultSelectedIndex)).foreach(_.setSelected(true))

  def save(key: String, preferences: Preferences): Unit = preferences.putInt(key, selectedIndex)
}
