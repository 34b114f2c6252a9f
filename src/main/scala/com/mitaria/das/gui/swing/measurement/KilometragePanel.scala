/*
 * Radio-button pair for kilometrage direction, exposed as a sign stream where Ascending gives 1
 * and Descending gives -1.
 */
package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.dasPo
import com.mitaria.common.gui.swing.RadioButtons

import rx.lang.scala.Observable
import com.typesafe.scalalogging.LazyLogging

class KilometragePanel extends RadioButtonsPanel with LazyLogging {
	override val radioButtons = new RadioButtons(Seq(dasPo.t("Ascending"), dasPo.t("Descending")), 0)
	def kilometrageSource: Observable[Int] = radioButtons.selectedIndexSource.map(_ match {
		case 0 => 1
		case 1 => -1
		// Any other index logs an error and falls back to 1, the ascending sign.
		case x => {
			logger.error(s"KilometragePanel.kilometrageSource: Invalid selectedIndexSource $x, should not happen")
			1
		}
	})

	def id = "Kilometrage"
}
