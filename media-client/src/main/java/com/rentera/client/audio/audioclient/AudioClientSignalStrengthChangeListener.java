package com.rentera.client.audio.audioclient;

/**
 * Told when the signal strengths (SIGNAL_STRENGTH_*) of attendees change.
 */
public interface AudioClientSignalStrengthChangeListener {
    /**
     * Each update carries a SIGNAL_STRENGTH_* value, and one call can cover several attendees.
     */
    void onSignalStrengthChange(AttendeeUpdate[] updates);
}
