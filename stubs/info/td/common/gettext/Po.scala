// Stand-in for the info.td gettext library: a catalogue of translations keyed by context and
// msgid. With no entry for a msgid, t gives the msgid back.
package info.td.common.gettext

import java.text.MessageFormat

case class PoKey(context: Option[String], msgId: String)

class Po(entries: Map[PoKey, Array[String]], msgIdIfMissing: Boolean) {
  private def translate(key: PoKey): String =
    entries.get(key).flatMap(_.headOption).filter(_.nonEmpty).getOrElse(if (msgIdIfMissing) key.msgId else "")

  def t(msgId: String): String = translate(PoKey(None, msgId))

  def tc(context: String, msgId: String): String = translate(PoKey(Some(context), msgId))

  def tf(msgId: String, args: Any*): String =
    new MessageFormat(t(msgId)).format(args.map(_.asInstanceOf[AnyRef]).toArray)
}
