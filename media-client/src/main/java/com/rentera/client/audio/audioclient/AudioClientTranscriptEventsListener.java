package com.rentera.client.audio.audioclient;

import com.rentera.client.audio.audioclient.transcript.TranscriptEvent;

/**
 * Told when transcript events are received.
 */
public interface AudioClientTranscriptEventsListener {
    /**
     * Events arrive as an array, so one call can carry several.
     */
    void onTranscriptEventsReceived(TranscriptEvent[] events);
}
