package com.mitaria

import com.mitaria.das.protobuf.SignalKey
import info.td.common.gettext.Po

package object das {
  /** Translations of the GUI's own texts. No catalogue is shipped, so each text is its msgid. */
  val dasPo: Po = new Po(Map.empty, true)

  /** The core sends a signal also in a lower resolution, under the signal's ID with this suffix. */
  val lowResolutionSuffix = "_LR"

  def maybeDropLowResolutionSuffix(signalKey: SignalKey): SignalKey =
    signalKey.copy(signalID = signalKey.signalID.stripSuffix(lowResolutionSuffix))
}
