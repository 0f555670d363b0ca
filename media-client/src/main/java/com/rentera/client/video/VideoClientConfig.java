package com.rentera.client.video;

import android.opengl.EGLContext;

/**
 * The settings that {@link VideoClient#start(VideoClientConfig)} hands to the native layer.
 */
public class VideoClientConfig {
  /**
   * doStart receives these fields in constructor order, under its own names: controlUrl as host,
   * stunServerUrl as stunBinding, audioHostUrl as mediaServer, analyticsRef as reference,
   * signalingUrl as alternateControlUrl.
   */
  private final String controlUrl;
  private final String stunServerUrl;
  private final String audioHostUrl;
  private final String meetingId;
  private final String token;
  private final boolean sending;
  private final long analyticsRef;
  private final int flags;
  /**
   * May be null; start passes it on as sharedContext=null.
   */
  private final EGLContext sharedEglContext;
  private final String signalingUrl;

  /**
   * Nothing is checked here. Start returns false when controlUrl is empty or meetingId is null.
   */
  public VideoClientConfig(
      String controlUrl,
      String stunServerUrl,
      String audioHostUrl,
      String meetingId,
      String token,
      boolean sending,
      long analyticsRef,
      int flags,
      EGLContext sharedEglContext,
      String signalingUrl) {
    this.controlUrl = controlUrl;
    this.stunServerUrl = stunServerUrl;
    this.audioHostUrl = audioHostUrl;
    this.meetingId = meetingId;
    this.token = token;
    this.sending = sending;
    this.analyticsRef = analyticsRef;
    this.flags = flags;
    this.sharedEglContext = sharedEglContext;
    this.signalingUrl = signalingUrl;
  }

  /** @return the control URL. */
  public String getControlUrl() {
    return controlUrl;
  }

  /** @return the STUN server URL. */
  public String getStunServerUrl() {
    return stunServerUrl;
  }

  /** @return the audio host URL. */
  public String getAudioHostUrl() {
    return audioHostUrl;
  }

  /** @return the meeting id. */
  public String getMeetingId() {
    return meetingId;
  }

  /** @return the session token. */
  public String getToken() {
    return token;
  }

  /** @return whether video is sent from the start. */
  public boolean isSending() {
    return sending;
  }

  /** @return the native analytics reference. */
  public long getAnalyticsRef() {
    return analyticsRef;
  }

  /** @return the start flags. */
  public int getFlags() {
    return flags;
  }

  /** @return the shared EGL context, or null for none. */
  public EGLContext getSharedEglContext() {
    return sharedEglContext;
  }

  /** @return the signaling URL. */
  public String getSignalingUrl() {
    return signalingUrl;
  }
}
