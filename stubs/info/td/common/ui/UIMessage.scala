// Stand-in for the info.td common library's UIMessage: a text for the user with its severity.
package info.td.common.ui

import com.typesafe.scalalogging.Logger

class UIMessage(val severity: String, val string: String) {
  def log(logger: Logger): Unit =
    if (severity == UIMessage.errorSeverity) logger.error(string) else logger.warn(string)

  override def toString: String = string
}

object UIMessage {
  private val errorSeverity = "error"

  def warning(string: String): UIMessage = new UIMessage("warning", string)

  def error(string: String): UIMessage = new UIMessage(errorSeverity, string)
}
