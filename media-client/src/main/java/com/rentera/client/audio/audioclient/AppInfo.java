package com.rentera.client.audio.audioclient;

/**
 * Details of the calling app, handed to the native layer with a session.
 */
public class AppInfo {
}
