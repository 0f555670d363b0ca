/*
 * Stand-in for WebRTC's CapturerObserver, which is outside code not served here: a plain type
 * that the native engine's stand-in creates and VideoClient hands to its video source adapter.
 */
package org.amazon.chime.webrtc;

/**
 * An empty class in this stub, unlike WebRTC, where CapturerObserver is an interface.
 */
public class CapturerObserver {
}
