/*
 * Stand-in for WebRTC's HardwareVideoDecoderFactory, which is outside code not served here: the
 * constructor that VideoClient calls and the hardware decoders that MediaCodecList reports.
 */
package org.amazon.chime.webrtc;

import android.opengl.EGLContext;

public class HardwareVideoDecoderFactory {

  /**
   * The shared EGL context is ignored here; WebRTC uses it for texture decoding.
   */
  public HardwareVideoDecoderFactory(EGLContext sharedContext) {
  }

  /** Lists the hardware video decoders that MediaCodecList reports. */
  public VideoCodecInfo[] getSupportedCodecs() {
    return HardwareVideoEncoderFactory.hardwareCodecs(false);
  }
}
