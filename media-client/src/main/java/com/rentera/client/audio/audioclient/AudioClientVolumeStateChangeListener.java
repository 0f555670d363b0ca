package com.rentera.client.audio.audioclient;

/**
 * Told when the volume levels of attendees change.
 */
public interface AudioClientVolumeStateChangeListener {
    /**
     * One call can carry updates for several attendees in one array.
     */
    void onVolumeStateChange(AttendeeUpdate[] updates);
}
