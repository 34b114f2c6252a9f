/*
 * Draws a background image with the latest value of each configured signal printed at its set
 * position, shaded by its limit level. Updaters built in subscribeToModelAndGetUpdaters store the
 * newest value and absolute index per signal key in lastValues, then ask imagePanel to repaint.
 * paintComponent composes the background and the labels in an off-screen buffer and then scales
 * that buffer onto the panel. Limit definitions arrive from a model source and are shared by
 * painting and alarm checks. A history browser converts between user-selected distance and sample
 * index through the domain's distance step.
 */
package com.mitaria.das.gui.swing.measurement

import java.awt.image.BufferedImage
import java.awt.{Color, Dimension, Graphics, Graphics2D}
import java.io.File
import javax.imageio.{IIOException, ImageIO}
import javax.swing.JPanel

import com.mitaria.common.gui.SoundAlarm
import com.mitaria.das.communication.measurement.DomainDistanceSteps
import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.specs.{ImageFigureDescriptor, ImageSignalDescriptor}
import com.mitaria.das.gui.swing.plotcontrol.{IndexWiseHistoryBrowserModel, IndexWiseHistoryBrowserView}
import com.mitaria.das.gui.dataupdater.{UpdateResult, DataUpdated, DASCombinedDataUpdater, DASDataUpdaters}
import com.mitaria.das.protobuf.{SignalKey, SignalDataType}
import com.mitaria.das.trackevents.SignalLimitsDefinitions
import com.mitaria.das.{DisplayUnitsPo, PlotPo}
import com.typesafe.scalalogging.LazyLogging
import info.td.common.file.FileUtils
import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import info.td.common.rx.NonFailingSubscribeErrorHandler
import info.td.scalaplot.ValueFormatterLocale
import info.td.scalaplot.utils.{FontProperties, RichStringWithBackground, SolidRectangleBackground}
import net.miginfocom.swing.MigLayout
import rx.lang.scala.Observable

/**
 * Tab that shows values overlaid to a background image.
 */
class MeasurementTabValuesWithImage(override val name: String,
                                    distanceSteps: DomainDistanceSteps,
                                    figureDescriptor: ImageFigureDescriptor,
                                    ringAlarmOnOverLimit: Boolean)
                                   (implicit schedulerProvider: SchedulerProvider,
                                    displayUnitsPo: DisplayUnitsPo,
                                    plotPo: PlotPo,
                                    valueFormatterLocale: ValueFormatterLocale) extends MeasurementTab
  with MeasurementTabHelpers with LazyLogging {

  /**
   * Replaced, never mutated, by updaters on each batch that has data; a signal with no entry is
   * painted as a formatted empty value at level 0.
   */
  private var lastValues = Map[SignalKey, ValueAtIndex]()
  /**
   * Swapped wholesale each time signalLimitsDefinitionsSource emits, once
   * subscribeToModelAndGetUpdaters has run.
   */
  private var signalLimitsDefinitions = new SignalLimitsDefinitions(Map.empty)

  /**
   * The image panel takes all spare space; the history browser sits in a fill row below it with no
   * gap.
   */
  override lazy val component = {
    val tab = new JPanel(new MigLayout("fill,insets 0", "[fill, grow]", "[fill, grow]0[fill]"))
    tab.add(imagePanel, "wrap")
    tab.add(historyBrowserView.panel)
    tab
  }

  /**
   * Loaded at most once, on first paint or first buffer use.
   */
  private lazy val backgroundImage: BufferedImage = {
    val file = new File(figureDescriptor.imagePath)
    try {
      // ImageIO.read gives null for a format that no reader knows; that shows the placeholder too.
      val image = Option(ImageIO.read(file)).getOrElse(throw new IIOException("No image reader for this file"))
      // Copies the decoded image into an RGB buffer of the same size, which drops any alpha
      // channel.
      val bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB)
      val g2d = bufferedImage.createGraphics()
      g2d.drawImage(image, 0, 0, null)
      g2d.dispose()
      bufferedImage
    } catch {
      // Only image I/O failures fall back to an 800x600 placeholder, which shows the path and the
      // exception message.
      case e: IIOException =>
        // Failed to load image. Create an image with error message
        val size = new Dimension(800, 600)
        val bufferedImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR)
        val g = bufferedImage.getGraphics.asInstanceOf[Graphics2D]
        g.setColor(Color.WHITE)
        g.fillRect(0, 0, size.width, size.height)
        g.setFont(new java.awt.Font("Helvetica", java.awt.Font.PLAIN, 18))
        g.setColor(Color.BLACK)
        g.drawString( s"Can't load image from", 10, 30)
        g.drawString(FileUtils.safeCanonicalPath(file), 10, 60)
        g.drawString(e.getMessage, 10, 90)
        logger.error(s"Can't load image from ${FileUtils.safeCanonicalPath(file)}", e)
        bufferedImage
    }
  }

  /**
   * Same size as the background, so the labels' positions are in image pixels, not panel pixels.
   */
  private lazy val doubleBufferImage: BufferedImage = {
    val size = new Dimension(backgroundImage.getWidth, backgroundImage.getHeight)
    new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR)
  }

  /**
   * One Graphics2D reused by every paint, so state such as font or colour left by one label can
   * carry over to the next draw call.
   */
  private lazy val doubleBufferImageGraphicsContext2D = {
    doubleBufferImage.getGraphics.asInstanceOf[Graphics2D]
  }

  object imagePanel extends JPanel {
    val renderingHints = Seq(new java.awt.RenderingHints(
        java.awt.RenderingHints.KEY_RENDERING,
        java.awt.RenderingHints.VALUE_RENDER_QUALITY),
      new java.awt.RenderingHints(
        java.awt.RenderingHints.KEY_INTERPOLATION,
        java.awt.RenderingHints.VALUE_INTERPOLATION_BICUBIC))

    override def paintComponent(g: Graphics) {
      // Redrawing the background first wipes the labels from the previous paint, because the
      // buffer is reused.
      doubleBufferImageGraphicsContext2D.drawImage(backgroundImage, 0, 0, null)

      figureDescriptor.signalDescriptors.foreach {
        signalDescriptor: ImageSignalDescriptor =>
          val maybeValueAtIndex: Option[ValueAtIndex] = lastValues.get(signalDescriptor.signalKey)
          val stringValue = signalDescriptor.localizedFormattedValue(maybeValueAtIndex.map(_.value), plotPo, displayUnitsPo, valueFormatterLocale)
          // With no stored value, level 0 is used, which picks the colour for no limit crossed.
          val criterionLevel: Int = maybeValueAtIndex.map {
            case ValueAtIndex(value, index) => signalLimitsDefinitions.levelFor(signalDescriptor.signalKey, index, value)
          }.getOrElse(0)     // no values, no alarm

          val backgroundColor = figureDescriptor.limitLevelColors.colorForLevel(criterionLevel, logger)
          new RichStringWithBackground(stringValue,
            new SolidRectangleBackground(backgroundColor, backgroundColor),
            new FontProperties(signalDescriptor.fontSize, java.awt.Font.BOLD, "monospaced",
              figureDescriptor.limitLevelColors.foregroundColor))
            .drawAt(doubleBufferImageGraphicsContext2D, signalDescriptor.position, signalDescriptor.horizontalAlignment,
              signalDescriptor.verticalAlignment)
      }

      // Quality and bicubic hints matter because the buffer is stretched to the panel's size.
      val componentG2d = g.asInstanceOf[java.awt.Graphics2D]
      renderingHints.foreach(componentG2d.addRenderingHints(_))
      // Scales to the panel's width and height, so the image's aspect ratio is not kept.
      componentG2d.drawImage(doubleBufferImage, 0, 0, getWidth, getHeight, Color.BLACK, null)
    }
  }

  private def signalKeys = {
    figureDescriptor.signalDescriptors.map(_.signalKey)
  }

  /**
   * The component is lazy, so it reads this val only after construction has set it.
   */
  private val historyBrowserView = new IndexWiseHistoryBrowserView(signalKeys, Seq.empty, schedulerProvider)

  /**
   * Evaluated on every call, both for distance-to-index and index-to-distance.
   */
  private def distanceStep = {
    distanceSteps.findDistanceStep(figureDescriptor.singleDomain, logger)
  }

  override def subscribeToModelAndGetUpdaters(model: MeasurementTabModel): DASDataUpdaters = {
    import model._
    type UpdaterType = DASCombinedDataUpdater

    // One updater per displayed signal; live data may ring the alarm, historical data never does.
    class Updater(override val signalKey: SignalKey) extends UpdaterType {
      def updateFromNewData(signalDataCollection: SignalDataCollection): UpdateResult =
        updateFromData(signalDataCollection, ringAlarmOnOverLimit)

      def updateFromHistoricalData(signalDataCollection: SignalDataCollection): UpdateResult =
        updateFromData(signalDataCollection, false)

      /**
       * The parameter shadows the constructor flag, so historical updates pass false here.
       */
      private def updateFromData(signalDataCollection: SignalDataCollection, ringAlarmOnOverLimit: Boolean): UpdateResult = {
        signalDataCollection.signalData(signalKey, SignalDataType.yValues) match {
          case Left(updateResult) => updateResult
          case Right(signalData) =>
            // takeRight(1).headOption yields the last sample or None; an empty batch changes
            // nothing and reports updatedFromData = false.
            val maybeLastValue = signalData.yValues.takeRight(1).headOption
            maybeLastValue foreach {
              lastValue =>
                // Absolute index of the last sample: for a batch starting at index 100 with 5
                // values, 100 + 5 - 1 = 104.
                val index = signalData.index.toInt + signalData.yValues.size - 1
                lastValues = lastValues.updated(signalKey, new ValueAtIndex(lastValue, index))
                // Swing only queues the repaint, so several updates can show up in one paint.
                imagePanel.repaint()
                // Rings on any nonzero level, using the limits current at this moment.
                if (ringAlarmOnOverLimit) {
                  val level = signalLimitsDefinitions.levelFor(signalKey, index, lastValue)
                  if (level != 0) {
                    SoundAlarm.ring()
                  }
                }
            }
            new DataUpdated(signalKey, updatedFromData = maybeLastValue.nonEmpty)
        }
      }

      def onCompleted(): Unit = ()
    }

    val updaters: Seq[UpdaterType] = figureDescriptor.signalDescriptors map {
      signalDescriptor: ImageSignalDescriptor => new Updater(signalDescriptor.signalKey)
    }

    // Converts distance to index by truncating division: with a step of 0.5, a distance of 12.7
    // gives 25.4, which becomes 25.
    historyBrowserView.subscribeToModel(new IndexWiseHistoryBrowserModel(
      historyBrowsingEnabledSource = isBrowsingEnabledSource,
      newestDataSelectedIndexSource = userSelectedDistanceSource.map((distance: Double) => (distance / distanceStep).toInt),
      browsableSignalDataRangesSource = browsableSignalDataRangesSource))

    // Errors on this source go to the non-failing handler, so the last good definitions stay in
    // use.
    signalLimitsDefinitionsSource.subscribe(signalLimitsDefinitions = _, NonFailingSubscribeErrorHandler)

    DASDataUpdaters(updaters: _*)
  }

  /**
   * Inverse of the model mapping: index 25 times a step of 0.5 gives a distance of 12.5.
   */
  override def viewSources = new MeasurementTabViewSources(
    userSelectedDistanceSource = historyBrowserView.viewSources.selectedIndexSource.map(distanceStep * _),
    historicalDataRequestsSource = historyBrowserView.viewSources.historicalDataRequestsSource,
    manualAlarmTriggerSource = Observable.empty,
    signalDataSelectionsSource = Observable.empty)

  /**
   * History is requested for exactly the signals painted on the image.
   */
  def historicalDataSignalKeys = signalKeys

  /**
   * The index is kept because level lookups take position as well as value.
   */
  case class ValueAtIndex(value: Double, index: Int)
}
