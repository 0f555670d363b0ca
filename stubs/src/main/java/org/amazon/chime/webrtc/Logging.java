/*
 * Stand-in for WebRTC's Logging, which is outside code not served here: only the call that
 * VideoClient makes, handed on to android.util.Log.
 */
package org.amazon.chime.webrtc;

import android.util.Log;

public class Logging {
  /** Writes a debug message under the given tag. */
  public static void d(String tag, String message) {
    Log.d(tag, message);
  }
}
