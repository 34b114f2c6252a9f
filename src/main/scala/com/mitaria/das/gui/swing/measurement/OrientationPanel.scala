/*
 * Radio-button pair for measurement orientation, exposed as a sign stream where Correct gives 1
 * and Incorrect gives -1.
 */
package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.dasPo
import com.mitaria.common.gui.swing.RadioButtons

import rx.lang.scala.Observable
import com.typesafe.scalalogging.LazyLogging

class OrientationPanel extends RadioButtonsPanel with LazyLogging {
	override val radioButtons = new RadioButtons(Seq(dasPo.t("Correct"), dasPo.t("Incorrect")), 0)
	def orientationSource: Observable[Int] = radioButtons.selectedIndexSource.map(_ match {
		case 0 => 1
		case 1 => -1
		// Unexpected indexes are logged and mapped to 1, the same as Correct.
		case x => {
			logger.error(s"OrientationPanel.orientationSource: Invalid selectedIndexSource $x, should not happen")
			1
		}
	})

	def id = "Orientation"
}
