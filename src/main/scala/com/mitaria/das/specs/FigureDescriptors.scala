package com.mitaria.das.specs

import java.awt.{Color, Point}

import com.mitaria.das.protobuf.SignalKey
import com.mitaria.das.{DisplayUnitsPo, PlotPo}
import com.typesafe.scalalogging.Logger
import info.td.scalaplot.ValueFormatterLocale
import info.td.scalaplot.utils.{HorizontalAlignment, VerticalAlignment}

/** The colours of values by their limit level, 0 being inside every limit. */
case class LimitLevelColors(levelColors: Seq[Color], foregroundColor: Color) {
  /** A level with no colour of its own is logged and gets the colour of the highest level. */
  def colorForLevel(level: Int, logger: Logger): Color = levelColors.lift(level).getOrElse {
    logger.error(s"No colour for limit level $level")
    levelColors.last
  }
}

/** How a signal's value is shown: e.g. "H1 12.35 mm", or "H1 ---" with no value. */
trait ValueDescriptor {
  def signalKey: SignalKey

  def shortcut: String

  def displayUnit: DisplayUnit

  def decimalPlaces: Int

  def localizedFormattedValue(maybeValue: Option[Double], plotPo: PlotPo, displayUnitsPo: DisplayUnitsPo,
                              valueFormatterLocale: ValueFormatterLocale): String = {
    val value = maybeValue.map(siValue => displayUnit.withLocalizedName(
      displayUnit.formatDisplayValue(displayUnit.fromSIValue(siValue), decimalPlaces, decimalPlaces, valueFormatterLocale),
      displayUnitsPo))
    s"${plotPo.t(shortcut)} ${value.getOrElse("---")}"
  }
}

/** A value drawn on the image at the position, aligned to it. */
case class ImageSignalDescriptor(signalKey: SignalKey, shortcut: String, displayUnit: DisplayUnit, decimalPlaces: Int,
                                 position: Point, horizontalAlignment: HorizontalAlignment,
                                 verticalAlignment: VerticalAlignment, fontSize: Int, color: Color,
                                 backgroundColor: Color) extends ValueDescriptor

/** An image with values of signals of one domain drawn on it. */
case class ImageFigureDescriptor(imagePath: String, signalDescriptors: Seq[ImageSignalDescriptor], singleDomain: String,
                                 limitLevelColors: LimitLevelColors)

case class PointValueDescriptor(signalKey: SignalKey, shortcut: String, displayUnit: DisplayUnit, decimalPlaces: Int)
  extends ValueDescriptor

/** The values that a point measurement shows, in groups side by side. */
case class PointMeasurementDescriptor(eventsSignalKey: SignalKey, groupedValueDescriptors: Seq[Seq[PointValueDescriptor]],
                                      limitLevelColors: LimitLevelColors)
