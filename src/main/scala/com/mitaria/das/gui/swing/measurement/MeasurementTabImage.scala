/*
 * Shows a background image loaded from a file path with each configured signal's latest value
 * drawn over it as formatted text, and a history browser panel below it. Each per-signal updater
 * stores the last y value it receives in a shared map and asks the image panel to repaint.
 * Painting reads that map onto an off-screen buffer the size of the image, then scales the buffer
 * to the panel. User-selected distances become browser indices by dividing by the domain's
 * distance step, and selected indices become distances by multiplying by it.
 */
package com.mitaria.das.gui.swing.measurement

import java.awt._
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import javax.imageio.IIOException
import javax.swing.JPanel

import com.typesafe.scalalogging.LazyLogging
import net.miginfocom.swing.MigLayout

import info.td.common.file.FileUtils
import info.td.common.rx.NonFailingSubscribeErrorHandler
import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import info.td.scalaplot._
import info.td.scalaplot.utils.{FontProperties, RichStringWithBackground, SolidRectangleBackground}

import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.communication.measurement.DomainDistanceSteps
import com.mitaria.das.protobuf.{SignalDataType, SignalKey}
import com.mitaria.das.{DisplayUnitsPo, PlotPo}
import com.mitaria.das.gui.swing.plotcontrol.{IndexWiseHistoryBrowserView, IndexWiseHistoryBrowserModel}
import com.mitaria.das.gui.dataupdater._
import com.mitaria.das.specs._

class MeasurementTabImage(
  override val name: String,
  distanceSteps: DomainDistanceSteps,
  figureDescriptor: ImageFigureDescriptor,
  schedulerProvider: SchedulerProvider,
  displayUnitsPo: DisplayUnitsPo,
  plotPo: PlotPo,
  valueFormatterLocale: ValueFormatterLocale
) extends MeasurementTab with MeasurementTabHelpers with LazyLogging {

  private def signalKeys = figureDescriptor.signalDescriptors map { _.signalKey }

  /**
   * Looked up again on every call for the figure's single domain; it is both the divisor and the
   * multiplier in the distance and index conversions below.
   */
  private def distanceStep: Double = distanceSteps.findDistanceStep(figureDescriptor.singleDomain)

  // Falls back to a placeholder image describing the load failure.
  private lazy val backgroundImage: BufferedImage = {
    // Loaded on first use, so a read failure surfaces when the panel first paints or the buffer is
    // first sized.
    val file = new File(figureDescriptor.imagePath)
    try {
      // ImageIO.read gives null for a format that no reader knows; that shows the placeholder too.
      val image = Option(ImageIO.read(file)).getOrElse(throw new IIOException("No image reader for this file"))
      // Copying into an RGB image drops any alpha, so later draws of the background fully cover
      // the old overlay text.
      val bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB)
      val g2d = bufferedImage.createGraphics()
      g2d.drawImage(image, 0, 0, null)
      g2d.dispose()
      bufferedImage
    } catch {
      // Only IIOException is turned into the 800×600 placeholder; any other exception escapes the
      // lazy initializer.
      case e: IIOException => {
        val size = new Dimension(800, 600)
        val bufferedImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR)
        val g = bufferedImage.getGraphics.asInstanceOf[Graphics2D]
        g.setColor(Color.WHITE)
        g.fillRect(0, 0, size.width, size.height)
        g.setFont(new Font("Helvetica", Font.PLAIN, 18))
        g.setColor(Color.BLACK)
        g.drawString(s"Can't load image from", 10, 30)
        g.drawString(FileUtils.safeCanonicalPath(file), 10, 60)
        g.drawString(e.getMessage, 10, 90)
        logger.error(s"Can't load image from ${FileUtils.safeCanonicalPath(file)}", e)
        bufferedImage
      }
    }
  }

  /**
   * Shares the background's pixel size, so each signal position is in image coordinates and only
   * scaled when copied to the panel.
   */
  private lazy val doubleBufferImage: BufferedImage = {
    val size = new Dimension(backgroundImage.getWidth(), backgroundImage.getHeight())
    new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR)
  }

  private lazy val doubleBufferImageGraphicsContext2D: Graphics2D = {
    doubleBufferImage.getGraphics.asInstanceOf[Graphics2D]
  }

  /**
   * Replaced as a whole by each updater and read during paint; a signal with no entry yet is
   * formatted from None.
   */
  private var lastValues: Map[SignalKey, Double] = Map()

  object imagePanel extends JPanel {
    val renderingHints = Seq[RenderingHints](
      new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY),
      new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC)
    )

    override def paintComponent(g: Graphics): Unit = {
      // Redrawing the background first erases the previous frame's text before the new values are
      // drawn.
      doubleBufferImageGraphicsContext2D.drawImage(backgroundImage, 0, 0, null)
      figureDescriptor.signalDescriptors.foreach { signalDescriptor =>
        val stringValue = signalDescriptor.localizedFormattedValue(
          lastValues.get(signalDescriptor.signalKey),
          plotPo,
          displayUnitsPo,
          valueFormatterLocale
        )
        val richString = new RichStringWithBackground(
          stringValue,
          SolidRectangleBackground(signalDescriptor.backgroundColor, signalDescriptor.backgroundColor),
          FontProperties(signalDescriptor.fontSize, Font.BOLD, "monospaced", signalDescriptor.color)
        )

        richString.drawAt(
          doubleBufferImageGraphicsContext2D,
          signalDescriptor.position,
          signalDescriptor.horizontalAlignment,
          signalDescriptor.verticalAlignment
        )
      }
      val componentG2d = g.asInstanceOf[Graphics2D]
      renderingHints.foreach { componentG2d.addRenderingHints }
      // Stretches the buffer to the panel's current size without keeping the aspect ratio, using
      // the hints added just above.
      componentG2d.drawImage(doubleBufferImage, 0, 0, getWidth, getHeight, Color.BLACK, null)
    }
  }

  lazy val component = {
    val tab = new JPanel(new MigLayout("fill,insets 0", "[fill, grow]", "[fill, grow]0[fill]"))
    tab.add(imagePanel, "wrap")
    tab.add(historyBrowserView.panel)
    tab
  }

  def historicalDataSignalKeys: Seq[SignalKey] = signalKeys

  def subscribeToModelAndGetUpdaters(model: MeasurementTabModel): DASDataUpdaters = {
    class Updater(val signalKey: SignalKey) extends DASDataUpdater {

      def updateFromData(signalDataCollection: SignalDataCollection): UpdateResult = {
        signalDataCollection.signalData(signalKey, SignalDataType.yValues) match {
          // A Left result is handed back unchanged, without touching the map or repainting.
          case Left(result) => result
          case Right(signalData) =>
            // Yields the last y value, or None for an empty series; then nothing is stored and
            // DataUpdated reports false.
            val maybeLastValue = signalData.yValues.takeRight(1).headOption
            maybeLastValue foreach { lastValue =>
              lastValues = lastValues.updated(signalKey, lastValue)
              imagePanel.repaint()
            }
            DataUpdated(signalKey, maybeLastValue.nonEmpty)
        }
      }
    }

    val updaters = figureDescriptor.signalDescriptors map { descriptor => new Updater(descriptor.signalKey) }
    // Feeds historical data into the same updaters that are returned below, so the map is also
    // filled while browsing history.
    model.historicalDataSource.subscribe(data => updaters.foreach(_.updateFromData(data)), NonFailingSubscribeErrorHandler)

    historyBrowserView.subscribeToModel(
      IndexWiseHistoryBrowserModel(
        model.isBrowsingEnabledSource,
        model.userSelectedDistanceSource.map(x => (x / distanceStep).toInt),
        model.browsableSignalDataRangesSource,
        model.historicalDataSource
      ),
      schedulerProvider
    )

    DASDataUpdaters(updaters: _*)
  }

  /**
   * Turns a selected index back into a distance, for example index 6 with a step of 0.5 gives 3.0;
   * the third source never emits.
   */
  def viewSources = MeasurementTabViewSources(
    historyBrowserView.viewSources.selectedIndexSource.map(distanceStep * _),
    historyBrowserView.viewSources.historicalDataRequestsSource,
    rx.lang.scala.Observable.empty
  )

  /**
   * Initialized last, but component is lazy and viewSources is a def, so both read it only after
   * construction has finished.
   */
  private val historyBrowserView = new IndexWiseHistoryBrowserView(signalKeys, Seq.empty, schedulerProvider)

}
