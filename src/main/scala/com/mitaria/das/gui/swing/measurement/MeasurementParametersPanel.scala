package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.dasPo

import javax.swing.JLabel

object MeasurementParametersPanel {
	/**
	 * Factory for translated section labels, where each call returns a new JLabel.
	 */
	def startKilometrageLabel = new JLabel(dasPo.t("Start kilometrage"))
	def orientationLabel = new JLabel(dasPo.t("Orientation"))
	def trackEventsLabel = new JLabel(dasPo.t("Track events"))
}
