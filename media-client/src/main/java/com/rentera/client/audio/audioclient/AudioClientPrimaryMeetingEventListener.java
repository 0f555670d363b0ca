package com.rentera.client.audio.audioclient;

/**
 * Told of primary meeting events: an AUDIO_*_PRIMARY_MEETING_* type with its status.
 */
public interface AudioClientPrimaryMeetingEventListener {
    /**
     * Both arguments are raw ints, matched against the AudioClient constants.
     */
    void onAudioClientPrimaryMeetingEvent(int type, int status);
}
