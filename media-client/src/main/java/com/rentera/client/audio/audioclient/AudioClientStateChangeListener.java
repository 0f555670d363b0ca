package com.rentera.client.audio.audioclient;

/**
 * Told when the audio client's state changes: an AUDIO_CLIENT_STATE_* value with its status.
 */
public interface AudioClientStateChangeListener {
    /**
     * state is an AUDIO_CLIENT_STATE_* value; status is a raw int paired with it.
     */
    void onAudioClientStateChange(int state, int status);
}
