/*
 * Presents a two-choice enum parameter keyed "SingleLine", with raw values "0" for multi line and
 * "1" for single line. It carries its own small translation table so that the generic
 * EnumParameterPanel can show localized labels.
 */
package com.mitaria.das.gui.swing.measurement

import com.mitaria.das.dasPo
import com.mitaria.das.TrackEventPo
import com.mitaria.das.gui.swing.trackevents.EnumParameterPanel
import com.mitaria.das.trackevents.EnumParameterDescriptor
import com.mitaria.das.trackevents.StringTrackEventParameter
import com.mitaria.das.trackevents.TrackEventDescriptor
import info.td.common.gettext.Po
import info.td.common.gettext.PoKey

class IsSingleLineTrackPanel {
	private[this] val isSingleLineString = "SingleLine"
	private[this] val multiLineString = "0"
	private[this] val singleLineString = "1"

	private[this] val dummyTrackEventsDescriptor = new TrackEventDescriptor("", Seq.empty, null)
	val descriptor = new EnumParameterDescriptor(isSingleLineString, Seq(multiLineString, singleLineString), 0)

	/**
	 * Builds the parameter with value "0", the multi-line choice.
	 */
	def multiLineTrackEventParameter = new StringTrackEventParameter(isSingleLineString, multiLineString)

	/**
	 * Maps the parameter key and each raw value to a translated label, and localizedIsSingleLine
	 * looks values up here.
	 */
	private[this] val po = new Po(Seq(
		new PoKey(None, isSingleLineString) -> Array(dasPo.t("Track type")),
		new PoKey(None, singleLineString) -> Array(dasPo.t("Single line")),
		new PoKey(None, multiLineString) -> Array(dasPo.t("Multi line")))
		.toMap,
		true)

	def localizedIsSingleLine(isSingleLine: String) = po.t(isSingleLine)

	val trackEventsPo = new TrackEventPo(po)

	val panel = new EnumParameterPanel(descriptor, dummyTrackEventsDescriptor, trackEventsPo)
}
