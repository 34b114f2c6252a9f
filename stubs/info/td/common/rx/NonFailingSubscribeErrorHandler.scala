// Stand-in for the info.td common library's error handler of subscriptions: logs the error.
package info.td.common.rx

import com.typesafe.scalalogging.LazyLogging

object NonFailingSubscribeErrorHandler extends (Throwable => Unit) with LazyLogging {
  def apply(error: Throwable): Unit = logger.error("Error in a subscription", error)
}
