// Stand-in for the info.td common library's WithMessages: a value together with the messages
// gathered while computing it.
package info.td.common

import info.td.common.ui.UIMessage

case class WithMessages[+A](value: A, messages: Seq[UIMessage] = Nil) {
  def map[B](f: A => B): WithMessages[B] = WithMessages(f(value), messages)

  def flatMap[B](f: A => WithMessages[B]): WithMessages[B] = {
    val next = f(value)
    WithMessages(next.value, messages ++ next.messages)
  }
}

object WithMessages {

  implicit class OptionWithMessages[A](val withMessages: WithMessages[Option[A]]) extends AnyVal {
    def mapOption[B](f: A => B): WithMessages[Option[B]] = withMessages.map(_.map(f))

    def flatMapOption[B](f: A => WithMessages[Option[B]]): WithMessages[Option[B]] =
      withMessages.flatMap {
        case Some(a) => f(a)
        case None => WithMessages(None)
      }
  }

  implicit class SeqWithMessages[A](val withMessages: WithMessages[Seq[A]]) extends AnyVal {
    def flatMapSeq[B](f: A => WithMessages[Seq[B]]): WithMessages[Seq[B]] =
      withMessages.flatMap { as =>
        val results = as.map(f)
        WithMessages(results.flatMap(_.value), results.flatMap(_.messages))
      }
  }

}
