/*
 * Holds one signal identifier paired with a double value; case-class equality compares both
 * fields.
 */
package com.mitaria.das.gui.swing.measurement

case class SignalValue(signalID: String, value: Double)
