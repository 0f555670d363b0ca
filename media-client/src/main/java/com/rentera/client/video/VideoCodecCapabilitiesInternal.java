package com.rentera.client.video;

/**
 * One video codec preference, as it is handed to the native layer.
 */
public class VideoCodecCapabilitiesInternal {
}
