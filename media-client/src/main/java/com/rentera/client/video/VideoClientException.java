package com.rentera.client.video;

/**
 * Thrown when the video client cannot be created.
 */
public class VideoClientException extends Exception {
  /**
   * Carries only a message. One case is building a client after finalizeGlobals.
   */
  public VideoClientException(String message) {
    super(message);
  }
}
