package com.rentera.client.video;

/**
 * The configuration of one video subscription, as it is handed to the native layer.
 */
public class VideoSubscriptionConfigurationInternal {
}
