/*
 * Covers the panels that collect measurement parameters: free-text line fields, the kilometrage
 * and orientation sign choices, start-kilometrage parsing, the track-events file choice, the
 * generic file chooser, the track-type enum and custom parameters read from user info. Each test
 * sets Swing state directly and reads the panel's Observable through now. Most tests also
 * round-trip values through save and load on a preferences node and a temporary file, which belong
 * to the test instance and are removed after each test.
 */
package com.mitaria.das.gui.swing.measurement

import java.io.File
import java.util.prefs.Preferences
import javax.swing._
import javax.swing.text.JTextComponent

import com.mitaria.das.DisplayUnitsPo
import com.mitaria.das.protobuf.{CustomDataEntry, UserInfo}
import com.mitaria.das.trackevents.StringTrackEventParameter
import info.td.common.gettext.Po
import info.td.common.rx.RxHelpers
import info.td.scalaplot.ValueFormatterLocale
import info.td.virtualkeyboard.KeyboardDefinition
import org.junit.Assert._
import org.junit.{After, Test}
import rx.lang.scala.Observable

class MeasurementParametersTest {
  private implicit val schedulerProvider = RxHelpers.productionSchedulerProvider
  /**
   * The nanoTime suffix gives each test instance its own preferences node, so values stored by one
   * run are not seen by another. JUnit creates a fresh instance per test method.
   */
  private val preferences = Preferences.userRoot().node("das-gui-test-" + System.nanoTime)
  private val file = File.createTempFile("events", ".ttd")

  /**
   * removeNode deletes the node together with every key the test stored under it.
   */
  @After def cleanUp(): Unit = {
    preferences.removeNode()
    file.delete()
  }

  /** The latest of what the source gives on subscription. */
  private def now[T](source: Observable[T]): T = {
    var latest: Option[T] = None
    // Subscribing and at once unsubscribing captures only values emitted synchronously during
    // subscribe. A source that emits later leaves latest at None, and get then throws
    // NoSuchElementException.
    source.subscribe(value => latest = Some(value)).unsubscribe()
    latest.get
  }

  private def parameter(id: String, value: String) = Some(StringTrackEventParameter(id, value))

  /**
   * The line-description panel wraps its text in a scroll pane, while the other text panels expose
   * the text component directly. Any other component type ends in a MatchError.
   */
  private def textIn(component: JComponent): JTextComponent = component match {
    case scrollPane: JScrollPane => scrollPane.getViewport.getView.asInstanceOf[JTextComponent]
    case text: JTextComponent => text
  }

  /**
   * A background counts as marked when its green channel is below 255, so white reads as unmarked
   * and a reddish tint reads as marked.
   */
  private def isMarkedAsError(component: JComponent) = component.getBackground.getGreen < 255

  /**
   * For each of the four panels, the text yields a parameter tagged with that panel's id. Clearing
   * the field and then loading restores the saved text.
   */
  @Test def textParametersGiveTheirTextAndKeepIt(): Unit = {
    val keyboard = new KeyboardDefinition
    for (panel <- Seq(new LineNamePanel(keyboard), new LineCodePanel(keyboard), new LineTrackPanel(keyboard),
      new LineDescriptionPanel(keyboard))) {
      textIn(panel.component).setText("Praha - Brno")
      assertEquals(parameter(panel.id, "Praha - Brno"), now(panel.maybeParameterSource))
      panel.save(preferences)
      textIn(panel.component).setText("")
      panel.load(preferences)
      assertEquals(parameter(panel.id, "Praha - Brno"), now(panel.maybeParameterSource))
    }
    assertTrue(new LineDescriptionPanel(keyboard).component.isInstanceOf[JScrollPane])
  }

  @Test def kilometrageAndOrientationGiveTheSignAndKeepIt(): Unit = {
    val kilometrage = new KilometragePanel
    val orientation = new OrientationPanel
    // Both panels start on their first button, which gives +1, and their second button gives -1.
    // Only the kilometrage value is reloaded into a fresh panel.
    assertEquals((1, 1), (now(kilometrage.kilometrageSource), now(orientation.orientationSource)))
    kilometrage.radioButtons.choiceButtons(1).setSelected(true)
    orientation.radioButtons.choiceButtons(1).setSelected(true)
    assertEquals((-1, -1), (now(kilometrage.kilometrageSource), now(orientation.orientationSource)))
    kilometrage.save(preferences)
    val loaded = new KilometragePanel
    loaded.load(preferences)
    assertEquals(-1, now(loaded.kilometrageSource))
  }

  @Test def startKilometrageGivesMetresOrAnError(): Unit = {
    val panel = new StartKilometragePanel(new DisplayUnitsPo(new Po(Map.empty, true)))
    val text = panel.component.getComponents.collectFirst { case text: JTextField => text }.get
    // The entry is taken as kilometres, so 1.5 becomes 1500.0 metres.
    text.setText("1.5")
    assertEquals(Some(1500.0), now(panel.startKilometrageSource))
    assertFalse(isMarkedAsError(text))
    // The comma and unit suffix are not accepted, so the source gives None and the field is tinted
    // as an error.
    text.setText("1,5 km")
    assertEquals(None, now(panel.startKilometrageSource))
    assertTrue(isMarkedAsError(text))
  }

  @Test def trackEventsFileFollowsTheTypeAndKeepsIt(): Unit = {
    val panel = new TrackEventPanel
    // Type index 0 gives TTD with an empty value and index 1 gives AUTO. Index 2 expects a file,
    // so with none chosen the source gives None.
    assertEquals(parameter("TTD", ""), now(panel.maybeParameterSource))
    panel.typeSelector.choiceButtons(1).setSelected(true)
    assertEquals(parameter("TTD", "AUTO"), now(panel.maybeParameterSource))
    panel.typeSelector.choiceButtons(2).setSelected(true)
    assertEquals(None, now(panel.maybeParameterSource))
    // The flush lets the chooser's enable and error-tint changes land before the button at
    // position 1 and the path field at position 0 are checked.
    SwingUtilities.invokeAndWait(() => ())
    assertTrue(panel.chooser.component.getComponent(1).isEnabled)
    assertTrue(isMarkedAsError(panel.chooser.component.getComponent(0).asInstanceOf[JComponent]))
    // The stored type 2 together with a stored file makes load report the file's canonical path.
    preferences.put("TTD_file", file.getPath)
    preferences.putInt("TTD_type", 2)
    panel.load(preferences)
    assertEquals(parameter("TTD", file.getCanonicalPath), now(panel.maybeParameterSource))
    panel.save(preferences)
    val loaded = new TrackEventPanel
    loaded.load(preferences)
    assertEquals(parameter("TTD", file.getCanonicalPath), now(loaded.maybeParameterSource))
    // Switching back to type 0 disables the chooser button again after the flush.
    loaded.typeSelector.choiceButtons(0).setSelected(true)
    SwingUtilities.invokeAndWait(() => ())
    assertFalse(loaded.chooser.component.getComponent(1).isEnabled)
  }

  @Test def fileChoosePanelGivesThePathWhenChecked(): Unit = {
    val panel = new FileChoosePanel("Map", "Map file", "Map files", "map")
    // Unchecked, the panel gives the id with an empty path. Checked without a file it gives None.
    assertEquals(parameter("Map", ""), now(panel.maybeParameterSource))
    panel.checkBox.setSelected(true)
    assertEquals(None, now(panel.maybeParameterSource))
    preferences.put("Map_file", file.getPath)
    panel.load(preferences)
    // Loading only the file key leaves the box unticked, so the path is reported only after
    // ticking it.
    assertFalse(panel.checkBox.isSelected)
    panel.checkBox.setSelected(true)
    assertEquals(parameter("Map", file.getCanonicalPath), now(panel.maybeParameterSource))
    panel.save(preferences)
    val loaded = new FileChoosePanel("Map", "Map file", "Map files", "map")
    loaded.load(preferences)
    // The fresh panel reports the path without its box being ticked in this test, so the saved
    // state carries the tick as well.
    assertEquals(parameter("Map", file.getCanonicalPath), now(loaded.maybeParameterSource))
  }

  @Test def singleLineTrackIsAnEnumOfTrackType(): Unit = {
    val singleLine = new IsSingleLineTrackPanel
    // The value "1" maps to the single-line text, and the buttons list the multi-line choice
    // first, which is also the default.
    assertEquals("Single line", singleLine.localizedIsSingleLine("1"))
    val label = singleLine.panel.component.getComponent(0).asInstanceOf[JLabel]
    assertEquals("Track type", label.getText)
    assertEquals(Seq("Multi line", "Single line"), singleLine.panel.radioButtons.choiceButtons.map(_.getText))
    assertEquals(Some(singleLine.multiLineTrackEventParameter), now(singleLine.panel.maybeParameterSource))
    assertEquals(Seq("Start kilometrage", "Orientation", "Track events"), Seq(MeasurementParametersPanel.startKilometrageLabel,
      MeasurementParametersPanel.orientationLabel, MeasurementParametersPanel.trackEventsLabel).map(_.getText))
  }

  @Test def customParametersComeFromUserInfo(): Unit = {
    val userInfo = UserInfo(Seq(CustomDataEntry("Calibration.Name", "C1"), CustomDataEntry("Calibration.Date", "0"),
      CustomDataEntry("Line name", "Praha")))
    val parser = new CustomMeasurementParametersFromUserInfoParser(userInfo)
    val locale = ValueFormatterLocale(java.util.Locale.US)
    val expectedDate = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM,
      java.util.Locale.US).format(new java.util.Date(0))
    // The middle entry of the three is None for this user info. The date value "0" is formatted
    // like new Date(0) in the locale's medium date-time style.
    assertEquals(Seq(Some(CustomMeasurementParameter("Calibration.Name", "Calibration name", "C1")), None,
      Some(CustomMeasurementParameter("Calibration.Date", "Calibration date", expectedDate))),
      parser.calibrationCustomParameters(locale))
    // The line-name panel's id matches the "Line name" entry, so that entry becomes a parameter
    // labelled with the panel's text.
    assertEquals(Some(CustomMeasurementParameter("Line name", "Line name", "Praha")),
      parser.customDataToMeasurementParameter(new LineNamePanel(new KeyboardDefinition)))
    val badDate = new CustomMeasurementParametersFromUserInfoParser(UserInfo(Seq(CustomDataEntry("Calibration.Date", "today"))))
    // A non-integer timestamp does not throw; its error text becomes the localized value at
    // position 2.
    assertEquals("Error converting integer timestamp number `today` to integer",
      badDate.calibrationCustomParameters(locale)(2).get.localizedValue)
  }
}
