/*
 * Float input for the start kilometrage, entered in kilometres with the default "0.0".
 */
package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.DisplayUnitsPo
import com.mitaria.das.dasPo
import com.mitaria.das.gui.swing.trackevents.FloatPanel
import com.mitaria.das.specs.DisplayUnit
import com.mitaria.das.trackevents.FloatParameterDescriptor

import rx.lang.scala.Observable

class StartKilometragePanel(displayUnitsPo: DisplayUnitsPo)
	extends FloatPanel(dasPo.t("Start kilometrage"),
		FloatParameterDescriptor("StartKilometrage", "0.0", DisplayUnit.km), displayUnitsPo) {
	/**
	 * Converts each entered display value to its SI value through the descriptor's unit, and an
	 * empty Option passes through unchanged.
	 */
	def startKilometrageSource: Observable[Option[Double]] = editBox.maybeValueSource.map(_.map(displayValue => descriptor.displayUnit.toSIValue(displayValue)))
}
