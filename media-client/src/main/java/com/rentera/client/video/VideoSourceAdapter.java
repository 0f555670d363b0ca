package com.rentera.client.video;

import android.opengl.EGLContext;

import org.amazon.chime.webrtc.CapturerObserver;

/**
 * Joins an external video source to the capture observer of a video client's native peer.
 */
public class VideoSourceAdapter {
  /**
   * These two are not final so that release can drop them. The shared context is kept.
   */
  private CapturerObserver observer;
  private final EGLContext sharedContext;
  private VideoSource source;

  public VideoSourceAdapter(CapturerObserver observer, EGLContext sharedContext) {
    this.observer = observer;
    this.sharedContext = sharedContext;
  }

  /** Sets the source whose frames go to the observer, in place of the one before. */
  public void setSource(VideoSource source) {
    // Only the latest source is kept.
    this.source = source;
  }

  /** Lets go of the source and the observer. */
  public void release() {
    source = null;
    observer = null;
  }
}
