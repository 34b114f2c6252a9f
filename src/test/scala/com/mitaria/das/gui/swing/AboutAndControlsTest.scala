/*
 * Exercises five Swing-side pieces: the about panel and about window, the train movement
 * indicator, the simulated worker control view, the camera frame updater and the plot ring buffer.
 * Each test drives its component directly or through an Rx subject, then reads the resulting
 * component state. Where a component may update itself on the event dispatch thread, the test
 * first flushes that thread so the assertions see the finished update.
 */
package com.mitaria.das.gui.swing

import java.awt.Frame
import javax.swing.{ImageIcon, JLabel, SwingUtilities}

import com.mitaria.das.communication.SignalDataCollection
import com.mitaria.das.communication.testingserver.{BatteryStatus, SpeedWarning}
import com.mitaria.das.gui.dataupdater.DataUpdated
import com.mitaria.das.gui.{AboutModel, AboutView, SimulatedWorkerControlViewSources}
import com.mitaria.das.gui.swing.plots.RingBuffer
import com.mitaria.das.protobuf.{ApplicationVersion, BinaryData, SignalData, SignalDataType}
import com.mitaria.das.specs.DASSpecs
import com.mitaria.krtek.cameraSignalKey
import com.mitaria.krtek.gui.swing.CameraFromCoreUpdater
import info.td.common.rx.RxHelpers
import info.td.mv.NullModel
import org.junit.Assert._
import org.junit.Test
import rx.lang.scala.Observable
import rx.lang.scala.subjects.PublishSubject

import scala.util.{Failure, Success}

class AboutAndControlsTest {
  private implicit val schedulerProvider = RxHelpers.productionSchedulerProvider

  /**
   * An empty invokeAndWait returns only after every event queued earlier on the dispatch thread
   * has run, so it acts as a barrier. It must be called from the test thread, because Swing
   * rejects invokeAndWait on the dispatch thread itself.
   */
  private def flushEDT(): Unit = SwingUtilities.invokeAndWait(() => ())

  /**
   * Two separate panels are built so the success and failure paths can be checked side by side; a
   * Failure puts its exception message into the core-version label instead of a version string.
   */
  @Test def aboutPanelShowsNameAndVersionsAndOpensOneWindowPerSpecs(): Unit = {
    val coreVersion = ApplicationVersion("Core", "4.1", 0, "abc")
    val panel = new SwingAboutPanel(DASSpecs("MMD04"))
    panel.subscribeToModel(AboutModel(Observable.just(Success(coreVersion))))
    val failing = new SwingAboutPanel(DASSpecs("MMD04"))
    failing.subscribeToModel(AboutModel(Observable.just(Failure(new Exception("Core not connected")))))
    flushEDT()
    assertEquals("MMD04", panel.labelAppName.component.getText)
    assertTrue(panel.labelGuiVersion.textComponent.getText.startsWith("MMD04 1.0-SNAPSHOT ("))
    assertEquals(AboutView.versionString(coreVersion), panel.labelCoreVersion.textComponent.getText)
    assertEquals("Core not connected", failing.labelCoreVersion.textComponent.getText)

    // Both about-window calls use the same specs; the count of exactly one visible "KRAB - About"
    // frame means the second call must not add another window.
    SwingUtilities.invokeAndWait { () =>
      SwingAboutFrame.openAboutWindow(DASSpecs("KRAB"), Observable.just(Success(coreVersion)))
      SwingAboutFrame.openAboutWindow2(DASSpecs("KRAB"), Observable.just(coreVersion))
    }
    flushEDT()
    assertEquals(1, Frame.getFrames.count(frame => frame.getTitle == "KRAB - About" && frame.isVisible))
  }

  @Test def movementIndicatorFollowsTheDistance(): Unit = {
    val indicator = new MovementIndicator
    val distances = PublishSubject[Double]()
    indicator.subscribe(distances)
    def iconAfter(distance: Double) = {
      distances.onNext(distance)
      flushEDT()
      // The icon description holds a resource path, and only its last '/'-separated segment, the
      // file name, is compared.
      indicator.component.asInstanceOf[JLabel].getIcon.asInstanceOf[ImageIcon].getDescription.split('/').last
    }
    // The distances 1.0, 2.0, 1.5, 1.5 give these icons in turn: the first value shows stopped
    // forward, a rise shows moving forward, a drop shows moving backward, and an unchanged value
    // shows stopped while keeping the backward direction.
    assertEquals(Seq("train-stopped-forward.gif", "train-moving-forward.gif", "train-moving-backward.gif",
      "train-stopped-backward.gif"), Seq(1.0, 2.0, 1.5, 1.5).map(iconAfter))
    // No new distance arrives for 1.5 s, and by then the icon is expected to be back at stopped
    // forward.
    Thread.sleep(1500)
    flushEDT()
    assertTrue(indicator.component.asInstanceOf[JLabel].getIcon.asInstanceOf[ImageIcon].getDescription
      .endsWith("train-stopped-forward.gif"))
  }

  @Test def simulatedWorkerViewHandsOnTheSelection(): Unit = {
    var handedOn = Option.empty[SimulatedWorkerControlViewSources]
    val view = new SimulatedWorkerControlSwingView(2.0, viewSources => {
      handedOn = Some(viewSources)
      new NullModel
    })
    // get succeeds only because the view calls the factory during construction.
    val sources = handedOn.get
    assertEquals((2.0, BatteryStatus.Normal, SpeedWarning.NoWarning), (sources.speed(), sources.batteryStatus(), sources.speedWarning()))
    // The sources read the buttons each time they are called, so the same sources object reflects
    // the new selection: the third direction button negates the speed from 2.0 to -2.0.
    view.runDirectionButtons.choiceButtons(2).setSelected(true)
    view.batteryStatusButtons.choiceButtons(1).setSelected(true)
    view.speedWarningButtons.choiceButtons(1).setSelected(true)
    assertEquals((-2.0, BatteryStatus.Low, SpeedWarning.TooFast), (sources.speed(), sources.batteryStatus(), sources.speedWarning()))
  }

  @Test def cameraUpdaterPublishesNonEmptyFrames(): Unit = {
    val updater = new CameraFromCoreUpdater(cameraSignalKey)
    var frames = Seq.empty[Seq[Byte]]
    updater.valuesSource.subscribe(frame => frames :+= frame.contents.toSeq)
    def frameData(frames: Array[Byte]*) = SignalDataCollection(Seq(
      SignalData(cameraSignalKey, SignalDataType.binaryData, binaryData = frames.map(BinaryData))))
    // Empty byte arrays are dropped. The first batch publishes [1, 2] and [3] and reports an
    // update, while a batch holding only an empty frame reports false and publishes nothing.
    assertEquals(DataUpdated(cameraSignalKey, true), updater.updateFromData(frameData(Array(), Array(1, 2), Array(3))))
    assertEquals(DataUpdated(cameraSignalKey, false), updater.updateFromData(frameData(Array())))
    assertEquals(Seq(Seq[Byte](1, 2), Seq[Byte](3)), frames)
  }

  @Test def ringBufferMergesDataBeforeAfterAndApart(): Unit = {
    val buffer = new RingBuffer[Int](5)
    def merge(data: Seq[Int], index: Int) = {
      buffer.mergeWith(data, index)
      (buffer.first, (buffer.first until buffer.last).map(buffer(_)))
    }
    assertEquals((10, Seq(1, 2, 3)), merge(Seq(1, 2, 3), 10))
    // Prepending [4, 5] at 8 directly before the range 10–12 gives 8–12, which fills all five
    // slots.
    assertEquals((8, Seq(4, 5, 1, 2, 3)), merge(Seq(4, 5), 8))
    // Appending 6 at 13 would need six slots, so the oldest index, 8, is dropped and first becomes
    // 9.
    assertEquals((9, Seq(5, 1, 2, 3, 6)), merge(Seq(6), 13))
    // Index 20 leaves a gap after 13, so the buffer restarts there holding only 7 and 8.
    assertEquals((20, Seq(7, 8)), merge(Seq(7, 8), 20))
    // Index 10 lies before 20 with a gap to 20, so the buffer restarts again at 10 with just 9.
    assertEquals((10, Seq(9)), merge(Seq(9), 10))
  }
}
