package com.mitaria.common.gui.swing

import java.awt.event.ItemEvent
import javax.swing.JCheckBox

import rx.lang.scala.Observable
import rx.lang.scala.subjects.BehaviorSubject

/** The state of a check box, now and on every change. */
class CheckBoxSource(checkBox: JCheckBox) {
  private val isCheckedSubject = BehaviorSubject[Boolean](checkBox.isSelected)
  checkBox.addItemListener((e: ItemEvent) => isCheckedSubject.onNext(e.getStateChange == ItemEvent.SELECTED))

  def isCheckedSource(): Observable[Boolean] = isCheckedSubject
}
