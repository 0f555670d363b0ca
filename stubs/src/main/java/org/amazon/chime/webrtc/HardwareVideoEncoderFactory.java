/*
 * Stand-in for WebRTC's HardwareVideoEncoderFactory, which is outside code not served here: the
 * constructor that VideoClient calls and the hardware encoders that MediaCodecList reports.
 */
package org.amazon.chime.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.opengl.EGLContext;

import java.util.ArrayList;
import java.util.List;

public class HardwareVideoEncoderFactory {

  /**
   * The arguments are ignored here; WebRTC uses the flags to offer Intel VP8 and H264 High
   * Profile.
   */
  public HardwareVideoEncoderFactory(
      EGLContext sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
  }

  /** Lists the hardware video encoders that MediaCodecList reports. */
  public VideoCodecInfo[] getSupportedCodecs() {
    return hardwareCodecs(true);
  }

  /** Lists the hardware encoders, or decoders, that MediaCodecList reports, by codec name. */
  static VideoCodecInfo[] hardwareCodecs(boolean encoders) {
    List<VideoCodecInfo> codecs = new ArrayList<>();
    for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
      MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
      if (info.isEncoder() != encoders || !info.isHardwareAccelerated()) {
        continue;
      }
      for (String type : info.getSupportedTypes()) {
        String name = codecName(type);
        if (name != null) {
          codecs.add(new VideoCodecInfo(name));
        }
      }
    }
    return codecs.toArray(new VideoCodecInfo[0]);
  }

  private static String codecName(String mimeType) {
    switch (mimeType.toLowerCase()) {
      case "video/avc":
        return "H264";
      case "video/x-vnd.on2.vp8":
        return "VP8";
      case "video/x-vnd.on2.vp9":
        return "VP9";
      default:
        return null;
    }
  }
}
