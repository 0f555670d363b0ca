package com.rentera.client.audio.audioclient;

/**
 * Thrown when the audio client cannot be created.
 */
public class AudioClientException extends Exception {
    /**
     * Only a message is carried; no cause is chained to it.
     */
    public AudioClientException(String message) {
        super(message);
    }
}
