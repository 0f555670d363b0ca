package com.rentera.client.audio.audioclient;

/**
 * Receives the audio client's log messages, with an L_* level.
 */
public interface AudioClientLogListener {
    /**
     * logLevel holds one of the L_* levels, so compare it against those constants.
     */
    void onLogMessage(int logLevel, String message);
}
