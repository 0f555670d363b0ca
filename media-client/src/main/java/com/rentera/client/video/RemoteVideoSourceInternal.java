package com.rentera.client.video;

/**
 * A remote video source, as it is handed to the native layer in a subscription update.
 */
public class RemoteVideoSourceInternal {
}
