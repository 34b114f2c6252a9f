// Stand-in for the info.td common library's ExceptionHelpers.
package info.td.common.exceptions

import com.typesafe.scalalogging.Logger

import scala.util.{Failure, Try}

object ExceptionHelpers {

  implicit class TryWrapper[A](val attempt: Try[A]) extends AnyVal {
    def logFailure(logger: Logger, message: String): Try[A] = {
      attempt match {
        case Failure(e) => logger.warn(s"$message: $e")
        case _ =>
      }
      attempt
    }
  }

}
