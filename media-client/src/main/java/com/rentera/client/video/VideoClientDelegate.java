package com.rentera.client.video;

/**
 * The caller's delegate for a video client, handed to the native layer when the client is
 * created.
 */
public interface VideoClientDelegate {
}
