package com.rentera.client.video;

/**
 * The kind of content a video source sends, with its VIDEO_CONTENT_HINT_* number.
 */
public enum VideoContentHint {
  /**
   * Each constant takes its number from VideoClient, so the two lists stay in step.
   */
  NONE(VideoClient.VIDEO_CONTENT_HINT_NONE),
  MOTION(VideoClient.VIDEO_CONTENT_HINT_MOTION),
  /**
   * Reaches the engine as videoContentHint=2.
   */
  DETAILED(VideoClient.VIDEO_CONTENT_HINT_DETAILED),
  TEXT(VideoClient.VIDEO_CONTENT_HINT_TEXT);

  private final int value;

  VideoContentHint(int value) {
    this.value = value;
  }

  /** @return the VIDEO_CONTENT_HINT_* number. */
  public int getValue() {
    return value;
  }
}
