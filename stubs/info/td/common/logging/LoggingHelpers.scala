// Stand-in for the info.td common library's LoggingHelpers: the slf4j backend in the build needs
// no set-up beyond its defaults.
package info.td.common.logging

object LoggingHelpers {
  def initializeLogging(): Unit = System.setProperty("org.slf4j.simpleLogger.showDateTime", "true")
}
