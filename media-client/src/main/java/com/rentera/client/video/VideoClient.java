/*
 * Wraps a native video client in a Java class. Loading the class loads the native libraries and,
 * if present, registers software codecs. A constructor creates the native peer, and most public
 * methods pass straight to native methods. A session is started from a config object through
 * start, adjusted while running through the sending, receiving, subscription, codec and bitrate
 * setters, and ended with destroy, which releases any external video source adapter before the
 * peer. Static helpers set up native globals and probe the device for how many hardware H.264
 * encoders and decoders can run at once, caching the counts in a shared two-slot array.
 */
package com.rentera.client.video;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.opengl.EGLContext;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.amazon.chime.webrtc.CapturerObserver;
import org.amazon.chime.webrtc.HardwareVideoDecoderFactory;
import org.amazon.chime.webrtc.HardwareVideoEncoderFactory;
import org.amazon.chime.webrtc.Logging;
import org.amazon.chime.webrtc.VideoCodecInfo;

public class VideoClient {

  private static final String TAG = "JavaVideoClient";

  static {
    // The STL and the media client are required; the video codec package is optional.
    System.loadLibrary("c++_shared");
    // Loaded after the shared C++ runtime above. As with that load, a failure here is not caught,
    // so the class cannot initialize without this library.
    System.loadLibrary("amazon_chime_media_client");
    try {
      System.loadLibrary("amazon_chime_video_codecs");
      // Runs only if the codec library loaded, and the long from the nested class's native method
      // is handed straight back to native setup. A missing native symbol in either call is also an
      // UnsatisfiedLinkError, so it is logged by the catch below rather than thrown.
      setupSoftwareVideoCodecs(SoftwareVideoCodecs.getSoftwareVideoCodecFunctions());
      Logging.d(TAG, "Successfully loaded optional video codec package.");
    } catch (UnsatisfiedLinkError error) {
      Logging.d(TAG, "Did not find optional video codec package.");
    }
    // Both slots start at -1 so getMaxConcurrentHwH264Codecs can tell a value not yet probed from
    // a probed count of 0.
    maxConcurrentHwH264Codecs = new int[] {-1, -1}; /* -1 means it is not initialized */
  }

  private static native void setupSoftwareVideoCodecs(long videoCodecFunctions);

  private static class SoftwareVideoCodecs {
    private static native long getSoftwareVideoCodecFunctions();
  }

  /**
   * Uses a log listener that writes each message with its level to the WebRTC debug log, and
   * passes no data message listener.
   */
  public VideoClient(VideoClientDelegate delegate) throws VideoClientException {
    this(
        delegate,
        new VideoClientLogListener() {
          @Override
          public void onLogMessage(int logLevel, String message) {
            Logging.d(TAG, "log level: " + logLevel + " message: " + message);
          }
        },
        null);
  }

  public VideoClient(
      VideoClientDelegate delegate,
      VideoClientLogListener logListener,
      VideoClientDataMessageListener messageListener)
      throws VideoClientException {
    // The native peer is created before the listeners are stored. If creation returns false the
    // constructor throws, so no caller gets an instance whose peer creation failed.
    boolean res = createPeer(delegate);
    if (!res) {
      throw new VideoClientException("VideoClient: nativeSetup failed res: " + res);
    }
    this.logListener = logListener;
    this.messageListener = messageListener;
  }

  public static class AppDetailedInfo {
    private static String UNINITIALIZED = "<uninitialized>";
    private static String appName = UNINITIALIZED;
    private static String appVersion = UNINITIALIZED;
    private static String deviceModel = UNINITIALIZED;
    private static String deviceMake = UNINITIALIZED;
    private static final String platformName = "android";
    private static String platformVersion = UNINITIALIZED;
    private static String clientSource = UNINITIALIZED;
    private static String chimeSdkVersion = UNINITIALIZED;
    private static String clientUtcOffset = UNINITIALIZED;

    public static void initialize(String _appName, String _appVersion, String _deviceModel, String _deviceMake, String _platformVersion,
                                  String _clientSource, String _chimeSdkVersion, String _clientUtcOffset) {
      // A null or empty argument falls back to the placeholder, so calling initialize again with
      // an empty value resets that field rather than keeping the earlier one.
      appName = (TextUtils.isEmpty(_appName)) ? UNINITIALIZED : _appName;
      appVersion = (TextUtils.isEmpty(_appVersion)) ? UNINITIALIZED : _appVersion;
      deviceModel = (TextUtils.isEmpty(_deviceModel)) ? UNINITIALIZED : _deviceModel;
      deviceMake = (TextUtils.isEmpty(_deviceMake)) ? UNINITIALIZED : _deviceMake;
      platformVersion = (TextUtils.isEmpty(_platformVersion)) ? UNINITIALIZED : _platformVersion;
      clientSource = (TextUtils.isEmpty(_clientSource)) ? UNINITIALIZED : _clientSource;
      chimeSdkVersion = (TextUtils.isEmpty(_chimeSdkVersion)) ? UNINITIALIZED : _chimeSdkVersion;
      clientUtcOffset = (TextUtils.isEmpty(_clientUtcOffset)) ? UNINITIALIZED : _clientUtcOffset;
    }
  }

  public static final int VIDEO_CLIENT_OK = 0;
  public static final int VIDEO_CLIENT_ERR = 1;
  public static final int VIDEO_CLIENT_ERR_UNKNOWN_EVENT = 31;
  public static final int VIDEO_CLIENT_ERR_PRIMARY_MEETING_JOIN_AUTHENTICATION_FAILED = 65;
  public static final int VIDEO_CLIENT_ERR_PRIMARY_MEETING_JOIN_AT_CAPACITY = 66;
  public static final int VIDEO_CLIENT_STATUS_CALL_AT_CAPACITY = 509;
  public static final int VIDEO_CLIENT_STATUS_CALL_AT_CAPACITY_VIEW_ONLY = 206;

  /**
   * Slots of the maxConcurrentHwH264Codecs array.
   */
  public static final int ENCODER_INDEX = 0;
  public static final int DECODER_INDEX = 1;

  // Enum for Turn Status
  public enum VideoClientTurnStatus {
    VIDEO_CLIENT_TURN_FEATURE_OFF(0x0),
    VIDEO_CLIENT_TURN_FEATURE_ON(0x1),
    VIDEO_CLIENT_TURN_STATUS_CCP_FAILURE(0x2);

    private int value;
    private VideoClientTurnStatus(int value) {
      this.value = value;
    }
  }

  private long peer = 0;
  private VideoClientLogListener logListener;
  private VideoClientDataMessageListener messageListener;
  private VideoSourceAdapter videoSourceAdapter;
  /**
   * Holds the encoder limit at ENCODER_INDEX and the decoder limit at DECODER_INDEX, with -1
   * meaning not yet probed. The field is public and the getter returns this same array, so a
   * change made by any caller alters the cached counts.
   */
  public static int[] maxConcurrentHwH264Codecs;

  private native boolean createPeer(VideoClientDelegate delegate);

  public native boolean doStart(
          String host,
          String stunBinding,
          String mediaServer,
          String meetingId,
          String token,
          boolean sending,
          long reference,
          int flags,
          EGLContext sharedContext,
          String alternateControlUrl);

  public native boolean isActive();

  public native void doSetSending(boolean sending);

  public native void doSetReceiving(boolean receiving);

  public native void setRemotePause(int type, boolean pause);

  public native int getState();

  public native void stopService();

  private native void destroyPeer();

  private native void doSendDataMessage(String topic, byte[] data, int lifetimeMs);

  private native void doPromoteToPrimaryMeeting(
      String attendeeId, String externalUserId, String sessionToken);

  private native void doDemoteFromPrimaryMeeting();

  private native void updateRemoteVideoSourceSubscriptions(
      Map<RemoteVideoSourceInternal, VideoSubscriptionConfigurationInternal> addedOrUpdated,
      List<RemoteVideoSourceInternal> removed);

  private native void doSetVideoCodecPreferences(Object[] codecPreference, int count);

  private native void doSetMaxBitRateKbps(int maxBitRateKbps);

  private native CapturerObserver getVideoCaptureObserver(
      int videoContentHint);

  public static final int VIDEO_CLIENT_NO_PAUSE = 0;
  public static final int VIDEO_CLIENT_LOCAL_PAUSED_BY_BAD_NETWORKING = 1;
  public static final int VIDEO_CLIENT_REMOTE_PAUSED_BY_USER = 2;
  public static final int VIDEO_CLIENT_REMOTE_PAUSED_BY_VSI = 3;
  public static final int VIDEO_CLIENT_REMOTE_PAUSED_BY_LOCAL_BAD_NETWORK = 4;

  public static final int VIDEO_AVAILABLE_SEND_BANDWIDTH = 0;
  public static final int VIDEO_AVAILABLE_RECEIVE_BANDWIDTH = 1;
  public static final int VIDEO_SEND_BITRATE = 2;
  public static final int VIDEO_SEND_PACKET_LOSS_PERCENT = 3;
  public static final int VIDEO_SEND_FPS = 4;
  public static final int VIDEO_SEND_RTT = 5;
  public static final int VIDEO_RECEIVE_BITRATE = 6;
  public static final int VIDEO_RECEIVE_PACKET_LOSS_PERCENT = 7;

  public static final int VIDEO_CONTENT_HINT_NONE = 0;
  public static final int VIDEO_CONTENT_HINT_MOTION = 1;
  public static final int VIDEO_CONTENT_HINT_DETAILED = 2;
  public static final int VIDEO_CONTENT_HINT_TEXT = 3;

  public static native boolean initializeGlobals(Context appContext);

  public static native boolean finalizeGlobals();

  public native void updateTurnCredentials(
      String binding, String user, String pass, String[] urls, String realm, VideoClientTurnStatus turnStatus);

  public void javaStopService() {
    stopService();
  }

  public void sendDataMessage(String topic, byte[] data, int lifetimeMs) {
    doSendDataMessage(topic, data, lifetimeMs);
  }

  public void promoteToPrimaryMeeting(
      String attendeeId, String externalUserId, String sessionToken) {
    doPromoteToPrimaryMeeting(attendeeId, externalUserId, sessionToken);
  }

  public void demoteFromPrimaryMeeting() {
    doDemoteFromPrimaryMeeting();
  }

  public void updateVideoSourceSubscriptions(
      Map<RemoteVideoSourceInternal, VideoSubscriptionConfigurationInternal> addedOrUpdated,
      List<RemoteVideoSourceInternal> removed) {
    updateRemoteVideoSourceSubscriptions(addedOrUpdated, removed);
  }

  public void setVideoCodecPreferences(List<VideoCodecCapabilitiesInternal> codecPreference) {
    // The list is copied to an Object array and its size is sent separately. An empty list sends a
    // count of 0, and a null list throws before reaching native code.
    doSetVideoCodecPreferences(codecPreference.toArray(), codecPreference.size());
  }

  public void setMaxBitRateKbps(int maxBitRate) {
    doSetMaxBitRateKbps(maxBitRate);
  }

  public boolean start(VideoClientConfig config) {

    // Maps the config onto the positional native parameters: the control URL goes to host, the
    // audio host URL to mediaServer and the signaling URL to alternateControlUrl. The native
    // result is returned unchanged.
    return doStart(
        config.getControlUrl(),
        config.getStunServerUrl(),
        config.getAudioHostUrl(),
        config.getMeetingId(),
        config.getToken(),
        config.isSending(),
        config.getAnalyticsRef(),
        config.getFlags(),
        config.getSharedEglContext(),
        config.getSignalingUrl());
  }

  /**
   * The Boolean is unboxed when passed to the native method, so null throws a NullPointerException
   * here. The same holds for setReceiving.
   */
  public void setSending(Boolean sending) {
    doSetSending(sending);
  }

  public void setReceiving(Boolean receiving) {
    doSetReceiving(receiving);
  }

  public void destroy() {
    // The adapter wraps a capturer observer obtained from this client's native side, so it is
    // released before the native peer is destroyed.
    if (videoSourceAdapter != null) {
      videoSourceAdapter.release();
    }
    destroyPeer();
  }

  public static boolean javaInitializeGlobals(Context context) {
    return initializeGlobals(context);
  }

  public static int[] getMaxConcurrentHwH264Codecs () {
    // Only the encoder slot serves as the cache marker. For example, if the encoder slot is still
    // -1 after a scan because no hardware encoder was counted, the whole probe runs again on the
    // next call.
    if (maxConcurrentHwH264Codecs[ENCODER_INDEX] >= 0) {

      /* if it is already initialized, return the value */
      return maxConcurrentHwH264Codecs;
    }

    /* check if device supports Hardware H.264 Encoder and Decoder first */

    boolean supportHwH264Encoder = false;
    // Asks WebRTC's hardware encoder factory for its supported codecs. If none is named H264, the
    // encoder slot is set to 0 before the scan.
    HardwareVideoEncoderFactory hwVideoEncFactory =  new HardwareVideoEncoderFactory(null, false, false);
    VideoCodecInfo[] codecInfos = hwVideoEncFactory.getSupportedCodecs();
    hwVideoEncFactory = null;
    for (int i = 0; i < codecInfos.length; i++) {
      if ("H264".equals(codecInfos[i].name)) {
        supportHwH264Encoder = true;
        break;
      }
    }
    codecInfos = null;

    // A 0 set here is never raised by the scan below, because the scan only replaces a slot that
    // is negative or larger than the reported count.
    if (!supportHwH264Encoder) {
      /* Android device does not support H/W H.264 Encoder, set encoder count to 0 */
      maxConcurrentHwH264Codecs[ENCODER_INDEX] = 0;
      Logging.d(TAG, "WEBRTC does not support H/W H.264 encoder on non-Exynos non-Snapdragon chipset.");
    }

    /* get Hardware Decoder information */
    boolean supportHwH264Decoder = false;
    HardwareVideoDecoderFactory hwVideoDecFactory =  new HardwareVideoDecoderFactory(null);
    codecInfos = hwVideoDecFactory.getSupportedCodecs();
    hwVideoDecFactory = null;
    for (int i = 0; i < codecInfos.length; i++) {
      if ("H264".equals(codecInfos[i].name)) {
        supportHwH264Decoder = true;
        break;
      }
    }
    codecInfos = null;
    if (!supportHwH264Decoder) {
      /* Android device does not support H/W H.264 Decoder, set decoder count to 0 */
      Logging.d(TAG, "Android device does NOT support H/W H.264 decoder");
      maxConcurrentHwH264Codecs[DECODER_INDEX] = 0;
    }

    /* loop thru all codecs registered by Android to determine the max Hardware H264 Encoder and Decoder instances */
    Logging.d(TAG, "Android H264 Codec:--------------START ");

    // Walks every registered codec. Each one that lists video/avc is classed as hardware or
    // software and as encoder or decoder.
    int numCodecs = MediaCodecList.getCodecCount();
    for (int i = 0; i < numCodecs; i++) {
      /* get codec info for mediacodec */
      MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
      info.getSupportedTypes();

      for (String type : info.getSupportedTypes()) {

        if (type.equalsIgnoreCase("video/avc")) {
          /* h264 codec, get its capabilities */

          MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType("video/avc");

          /* isHardwareAccelerated() requires API 29 or above */

          boolean bIsHardwareCodec = false;
          // From API 29 the platform flag decides. Below it, codecs whose names contain either
          // listed prefix count as software and all others as hardware.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            bIsHardwareCodec = info.isHardwareAccelerated();
          } else {
            /* approximation to exclude known software codecs */
            bIsHardwareCodec = !(info.getName().contains("OMX.google.") || info.getName().contains("OMX.SEC."));
          }

          if (info.isEncoder()) {

            if (bIsHardwareCodec == false) {
              Logging.d(TAG, "SW H264 Encoder: " + info.getName());
            } else {
              Logging.d(TAG, "HW H264 Encoder: " + info.getName());
            }

          } else {
            if (bIsHardwareCodec == false) {
              Logging.d(TAG, "SW H264 Decoder: " + info.getName());
            } else {
              Logging.d(TAG, "HW H264 Decoder: " + info.getName());
            }
          }

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Each hardware codec lowers its slot to its reported limit, so the slot ends at the
            // smallest one. For example, decoders reporting 16 and then 6 set the decoder slot to
            // 16 (from -1) and then to 6. Software codecs are only logged.
            int maxSupportedInstance = cap.getMaxSupportedInstances();
            Logging.d(TAG, "--> MaxSupportedInstances:" + maxSupportedInstance);

            /* keep the smallest limit reported by any hardware codec */
            if (bIsHardwareCodec && (info.isEncoder() == false) &&
                ((maxConcurrentHwH264Codecs[DECODER_INDEX] < 0) ||
                 (maxConcurrentHwH264Codecs[DECODER_INDEX] > maxSupportedInstance))) {
              maxConcurrentHwH264Codecs[DECODER_INDEX] = maxSupportedInstance;
            } else if (bIsHardwareCodec && (info.isEncoder() == true) &&
                       ((maxConcurrentHwH264Codecs[ENCODER_INDEX] < 0) ||
                        (maxConcurrentHwH264Codecs[ENCODER_INDEX] > maxSupportedInstance))) {
              maxConcurrentHwH264Codecs[ENCODER_INDEX] = maxSupportedInstance;
            }
          } else {

            // Below API 23 the limit cannot be read, so the first video/avc codec of any kind
            // fills each still-unset slot with a fixed default. A slot already set to 0 above
            // keeps 0.
            if (maxConcurrentHwH264Codecs[ENCODER_INDEX] < 0)
              maxConcurrentHwH264Codecs[ENCODER_INDEX] = 3; /* default when max instances cannot be queried */

            if (maxConcurrentHwH264Codecs[DECODER_INDEX] < 0)
              maxConcurrentHwH264Codecs[DECODER_INDEX] = 8; /* default when max instances cannot be queried */
          }
        }
      }
    }

    Logging.d(TAG, "Android H264 Codec:  -----END (WEBRTC supported max H/W H264Encoder[" +
        maxConcurrentHwH264Codecs[ENCODER_INDEX] + "];H/W H264Decoder[" +
        maxConcurrentHwH264Codecs[DECODER_INDEX] + "]");

    // A slot can still be -1 here when no matching hardware codec was counted for it.
    return maxConcurrentHwH264Codecs;
  }

  public void setExternalVideoSource(VideoSource source, EGLContext sharedContext) {
    // The adapter and its capturer observer are created only on the first call, using that
    // source's content hint and the given shared context. Later calls only switch the source, so
    // their content hint and shared context are not applied.
    if (videoSourceAdapter == null) {
      CapturerObserver capturerObserver =
          getVideoCaptureObserver(source.getContentHint().getValue());
      videoSourceAdapter = new VideoSourceAdapter(capturerObserver, sharedContext);
    }
    videoSourceAdapter.setSource(source);
  }
}
