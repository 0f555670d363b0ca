package com.rentera.client.video;

/**
 * An external video source that the caller hands to {@link VideoClient#setExternalVideoSource}.
 */
public interface VideoSource {
  /** @return the kind of content this source sends. */
  VideoContentHint getContentHint();
}
