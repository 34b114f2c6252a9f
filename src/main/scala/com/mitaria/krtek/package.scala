package com.mitaria

import com.mitaria.das.protobuf.SignalKey

package object krtek {
  /** The signal with the camera's frames. */
  val cameraSignalKey: SignalKey = SignalKey("Camera", "Camera")
}
