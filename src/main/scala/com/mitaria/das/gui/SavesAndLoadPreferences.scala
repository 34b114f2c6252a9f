package com.mitaria.das.gui

import java.util.prefs.Preferences

/**
 * Enables saving / loading settings to the preferences.
 */
trait SavesAndLoadPreferences {
  /**
   * Both take the node from the caller, which chooses where settings live.
   */
  def load(preferences: Preferences)
  def save(preferences: Preferences)
}
