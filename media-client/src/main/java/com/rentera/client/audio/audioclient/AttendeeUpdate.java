package com.rentera.client.audio.audioclient;

/**
 * One attendee's new value (volume level, signal strength or presence state), as the native
 * layer reports it.
 */
public class AttendeeUpdate {
    private final String profileId;
    /**
     * Its meaning depends on the listener receiving the update: volume level, signal strength or
     * presence state.
     */
    private final int data;

    public AttendeeUpdate(String profileId, int data) {
        this.profileId = profileId;
        this.data = data;
    }

    /**
     * @return the profile id of the attendee.
     */
    public String getProfileId() {
        return profileId;
    }

    /**
     * @return the attendee's new value.
     */
    public int getData() {
        return data;
    }
}
