package com.rentera.client.audio.audioclient;

/**
 * Told when the presence of attendees changes.
 */
public interface AudioClientPresenceListener {
    /**
     * One call can carry changes for several attendees at once.
     */
    void onAttendeesPresenceChange(AttendeeUpdate[] updates);
}
