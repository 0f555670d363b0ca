package com.rentera.client.video;

/**
 * Receives the video client's log messages, with a log level.
 */
public interface VideoClientLogListener {
  /**
   * The level comes first; the tests ignore it and keep only the message.
   */
  void onLogMessage(int logLevel, String message);
}
