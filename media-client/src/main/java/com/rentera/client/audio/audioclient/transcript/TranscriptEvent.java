package com.rentera.client.audio.audioclient.transcript;

/**
 * A transcript event, as the native layer reports it.
 */
public class TranscriptEvent {
}
