/*
 * Stand-in for WebRTC's VideoCodecInfo, which is outside code not served here: the codec name
 * that VideoClient reads.
 */
package org.amazon.chime.webrtc;

public class VideoCodecInfo {
  /** Codec name, such as "H264". */
  public final String name;

  /**
   * WebRTC's VideoCodecInfo also takes a map of codec parameters; this stub keeps only the name.
   */
  public VideoCodecInfo(String name) {
    this.name = name;
  }
}
