package com.rentera.client.video;

/**
 * The caller's listener for data messages, handed to a video client and told by the native
 * layer.
 */
public interface VideoClientDataMessageListener {
}
