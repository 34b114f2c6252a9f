package com.mitaria

import info.td.common.gettext.Po

package object das {
  /** Translations of the GUI's own texts. No catalogue is shipped, so each text is its msgid. */
  val dasPo: Po = new Po(Map.empty, true)
}
