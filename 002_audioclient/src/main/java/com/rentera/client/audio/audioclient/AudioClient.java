package com.rentera.client.audio.audioclient;

import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

import com.selrator.bibacommon.ProxyConfig;
import com.rentera.client.audio.audioclient.transcript.TranscriptEvent;

public class AudioClient {

    public static final int XTL_CONNECTION_TYPE_SPK = 1;
    public static final int XTL_CONNECTION_TYPE_MIC = 2;

    public static final int XTL_TRANSPORT_WEBSOCKET = 1;
    public static final int XTL_TRANSPORT_UDP = 2;
    public static final int XTL_TRANSPORT_DTLS = 3;
    public static final int XTL_TRANSPORT_WEBSOCKET_SSL = 4;

    /**
     * The default transport is DTLS, constant 3.
     */
    public static final int XTL_DEFAULT_TRANSPORT = XTL_TRANSPORT_DTLS;

    public static final int SPK_STREAM_ROUTE_UNKNOWN = -1;
    public static final int SPK_STREAM_ROUTE_RECEIVER = 0;
    public static final int SPK_STREAM_ROUTE_HEADSET = 1;
    public static final int SPK_STREAM_ROUTE_SPEAKER = 2;
    public static final int SPK_STREAM_ROUTE_BT_AUDIO = 3;


    public static final int OPENSL_MIC_DEFAULT = 1;
    public static final int OPENSL_MIC_CAMCORDER = 2;

    /**
     * Codec ids are plain ints sent through setMicStreamCodec, setSpeakerStreamCodec and the start
     * calls. Existing values must keep their numbers.
     */
    public static final int kCodecMuLaw16KHz = 1;
    public static final int kCodecPCM16KHz16bit = 2;
    public static final int kCodecPCM8KHz16bit = 3;
    public static final int kCodecSpeexNarrowband = 4;
    public static final int kCodecSpeexWideband = 5;
    public static final int kCodecOpusLow = 6;
    public static final int kCodecOpusMedium = 7;
    public static final int kCodecOpusHigh = 8;
    public static final int kCodecMuLaw8KHz = 9;
    public static final int kCodecG722 = 10;
    public static final int kCodecOpus48KHz = 11;

    public static final int kAudioCueOthersJoined = 0;
    public static final int kAudioCueOthersLeft = 1;
    public static final int kAudioCueReconnecting = 2;
    public static final int kAudioCueReconnected = 3;
    public static final int kAudioCueReconnectFailed = 4;
    public static final int kAudioCueFirstCaller = 6;
    public static final int kAudioCueMuted = 7;

    public static final int L_VERBOSE = 1;
    public static final int L_DEBUG = 2;
    public static final int L_INFO = 3;
    public static final int L_WARNING = 4;
    public static final int L_ERROR = 5;
    public static final int L_FATAL = 6;

    /**
     * 16000 Hz is the fallback rate for every non-48 kHz mode and for the legacy overloads. It is
     * also the first rate measured in the constructor's latency log.
     */
    public static final int AUDIO_CLIENT_SAMPLE_RATE = 16000;
    public static final int INPUT_CHANNEL_COUNT = 1;
    public static final int OUTPUT_CHANNEL_COUNT = 1;

    public static final int SIGNAL_STRENGTH_NO_SIGNAL = 0;
    public static final int SIGNAL_STRENGTH_WEAK_SIGNAL = 1;
    public static final int SIGNAL_STRENGTH_GOOD_SIGNAL = 2;

    /**
     * AUDIO_CLIENT_STATE_INIT is the starting value of audioClientState. The listener receives
     * these ints in onAudioClientStateChange, and stateToString turns them into text.
     */
    public static final int AUDIO_CLIENT_STATE_UNKNOWN = -1;
    public static final int AUDIO_CLIENT_STATE_INIT = 0;
    public static final int AUDIO_CLIENT_STATE_CONNECTING = 1;
    public static final int AUDIO_CLIENT_STATE_CONNECTED = 2;
    public static final int AUDIO_CLIENT_STATE_RECONNECTING = 3;
    public static final int AUDIO_CLIENT_STATE_FAILED_TO_CONNECT = 4;
    public static final int AUDIO_CLIENT_STATE_DISCONNECTING = 5;
    public static final int AUDIO_CLIENT_STATE_DISCONNECTED_NORMAL = 6;
    public static final int AUDIO_CLIENT_STATE_DISCONNECTED_ABNORMAL = 7;
    public static final int AUDIO_CLIENT_STATE_SERVER_HUNGUP = 8;


    /**
     * initNative's result is compared against AUDIO_CLIENT_OK, and the other codes are returned as
     * ints from the native calls. Renumbering any of them changes what callers see.
     */
    public static final int AUDIO_CLIENT_OK = 0;
    public static final int AUDIO_CLIENT_ERR_UNIMPLEMENTED = 23;
    public static final int AUDIO_CLIENT_ERR_INVALID_PARAMETER = 37;
    public static final int AUDIO_CLIENT_STATUS_NETWORK_IS_NOT_GOOD_ENOUGH_FOR_VOIP = 59;
    public static final int AUDIO_CLIENT_ERR_SERVER_HUNGUP = 60;
    public static final int AUDIO_CLIENT_ERR_JOINED_FROM_ANOTHER_DEVICE = 61;
    public static final int AUDIO_CLIENT_ERR_INTERNAL_SERVER_ERROR = 62;
    public static final int AUDIO_CLIENT_ERR_AUTH_REJECTED = 63;
    public static final int AUDIO_CLIENT_ERR_CALL_AT_CAPACITY = 64;
    public static final int AUDIO_CLIENT_ERR_SERVICE_UNAVAILABLE = 65;
    public static final int AUDIO_CLIENT_ERR_START_AUDIO = 67;
    public static final int AUDIO_CLIENT_ERR_SHOULD_DISCONNECT_AUDIO = 69;
    public static final int AUDIO_CLIENT_ERR_CALL_ENDED = 75;
    public static final int AUDIO_CLIENT_ERR_PROXY_AUTHENTICATION_FAILED = 76;
    public static final int AUDIO_CLIENT_ERR_INPUT_DEVICE_NOT_RESPONDING = 82;
    public static final int AUDIO_CLIENT_ERR_OUTPUT_DEVICE_NOT_RESPONDING = 83;

    /**
     * Module values are single bits, so they combine with OR. For example, SUBBAND_AEC |
     * NOISE_SUPPRESSOR | GAIN_CONTROL is 1 | 2 | 8 = 11, and CVP_MODULE_NONE (0) selects none. A
     * new module needs an unused power of two.
     */
    public static final int CVP_MODULE_NONE = 0;
    public static final int CVP_MODULE_SUBBAND_AEC = 1;
    public static final int CVP_MODULE_NOISE_SUPPRESSOR = 2;
    public static final int CVP_MODULE_HALF_DUPLEX = 4;
    public static final int CVP_MODULE_GAIN_CONTROL = 8;
    public static final int CVP_MODULE_DELAY_ESTIMATOR_V2 = 16;
    public static final int CVP_MODULE_DEBUG_RECORDING = 32;
    public static final int CVP_MODULE_SUBBAND_NLP = 64;
    public static final int CVP_MODULE_DELAY_ESTIMATOR_IMPROVEMENT = 128;
    public static final int CVP_MODULE_SUBBAND_AEC_IMPROVEMENT = 256;
    public static final int CVP_MODULE_BEETHOVEN_NS = 512;
    public static final int CVP_MODULE_XVP_OWN_THREAD = 1024;
    public static final int CVP_MODULE_DISABLE_SPEAKER_ATTENUATION = 2048;

    /**
     * Preference flags follow the same bit scheme as the module flags, with 0 meaning no
     * preference.
     */
    public static final int CVP_PREF_NONE = 0;
    public static final int CVP_PREF_AUTOGAIN_OFF = 1;

    public static final int AUDIO_CLIENT_METRIC_MIC_DEVICE_FRAMES_LOST_PERCENT = 0;
    public static final int AUDIO_SERVER_METRIC_PRE_JB_MIC_PACKETS_LOST_PERCENT = 1;
    public static final int AUDIO_SERVER_METRIC_MIC_MAX_JITTER_MS = 2;
    public static final int AUDIO_SERVER_METRIC_POST_JB_MIC_1S_PACKETS_LOST_PERCENT = 3;
    public static final int AUDIO_SERVER_METRIC_POST_JB_MIC_5S_PACKETS_LOST_PERCENT = 4;
    public static final int AUDIO_CLIENT_METRIC_PRE_JB_SPK_PACKETS_LOST_PERCENT = 5;
    public static final int AUDIO_CLIENT_METRIC_SPK_MAX_JITTER_MS = 6;
    public static final int AUDIO_CLIENT_METRIC_POST_JB_SPK_1S_PACKETS_LOST_PERCENT = 7;
    public static final int AUDIO_CLIENT_METRIC_POST_JB_SPK_5S_PACKETS_LOST_PERCENT = 8;

    public static final int AUDIO_CLIENT_PRIMARY_MEETING_NONE = 0;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_JOIN_ACK = 1;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_LEAVE = 2;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_LEAVE_ACK = 3;

    public static final int AUDIO_CLIENT_PRIMARY_MEETING_OK = 0;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_AT_CAPACITY = 1;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_AUTHENTICATION_FAILED = 2;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_DISCONNECTED = 3;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_REMOVED_FROM_MEETING = 4;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_INTERNAL_ERROR = 5;

    private long peer;
    private int audioClientState = AUDIO_CLIENT_STATE_INIT;

    static {
        Log.d(AudioClient.TAG, "[AudioClient.java] break here");
    }

    /**
     * The declaration order fixes each ordinal: WITH_AUDIO is 0, CHECKED_IN is 1, NO_DEVICE is 2.
     * startSession and startSessionV2 send these ordinals as ints, so insert new values only at
     * the end.
     */
    public enum AudioSessionMode {
        AUDIO_SESSION_WITH_AUDIO,
        AUDIO_SESSION_CHECKED_IN,
        AUDIO_SESSION_NO_DEVICE,
    }


    public enum AudioModeInternal {
        NO_AUDIO,
        MONO_16K,
        MONO_48K,
        STEREO_48K,
        NO_DEVICE,
    }

    /**
     * The values are the platform stream-type ints, matching AudioManager.STREAM_VOICE_CALL (0)
     * and STREAM_MUSIC (3). getValue() is what is handed on, so the numbers must not change.
     */
    public enum AudioStreamType {
        VOICE_CALL(0),
        MUSIC(3);

        private final int value;

        AudioStreamType(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * This maps codec ids to display text only. An id without a case returns "Unknown codec" and
     * does not throw.
     */
    public static String CODEC_TO_STRING(int codec) {
        switch (codec) {
            case kCodecMuLaw16KHz:
                return "\u03bc-law";
            case kCodecPCM16KHz16bit:
                return "PCM 16k";
            case kCodecPCM8KHz16bit:
                return "PCM 8K";
            case kCodecSpeexNarrowband:
                return "Speex Narrowband";
            case kCodecSpeexWideband:
                return "Speex Wideband";
            case kCodecOpusLow:
                return "Opus Low-Complexity";
            case kCodecOpusMedium:
                return "Opus Medium-Complexity";
            case kCodecOpusHigh:
                return "Opus High-Complexity";
            default:
                return "Unknown codec";
        }
    }

    /**
     * This is display text for logs. Any state without a case maps to "Unknown", so it never
     * throws on an out-of-range value.
     */
    public static String stateToString(int state) {
        switch (state) {
            case AUDIO_CLIENT_STATE_INIT:
                return "Inactive";
            case AUDIO_CLIENT_STATE_CONNECTING:
                return "Connecting";
            case AUDIO_CLIENT_STATE_CONNECTED:
                return "Connected";
            case AUDIO_CLIENT_STATE_RECONNECTING:
                return "Reconnecting";
            case AUDIO_CLIENT_STATE_FAILED_TO_CONNECT:
                return "Failed to Connect";
            case AUDIO_CLIENT_STATE_DISCONNECTED_NORMAL:
                return "Disconnected";
            case AUDIO_CLIENT_STATE_DISCONNECTED_ABNORMAL:
                return "Failed";
            case AUDIO_CLIENT_STATE_SERVER_HUNGUP:
                return "Server Hungup";
            default:
                return "Unknown";
        }
    }

    private AudioClientStateChangeListener audioClientStateListener;
    private AudioClientVolumeStateChangeListener volumeStateListener;
    private AudioClientSignalStrengthChangeListener signalStrengthListener;
    private AudioClientLogListener logListener;
    private AudioClientMetricsListener metricsListener;
    private AudioClientPresenceListener presenceListener;
    private AudioClientTranscriptEventsListener transcriptEventsListener;
    private AudioClientPrimaryMeetingEventListener primaryMeetingEventListener;

    private static final String TAG = "AudioClient";

    /**
     * This builds a client with no AssetManager and analytics reference 0. Each listener only
     * writes to logcat, which suits runs where no app-level handling is wired in.
     */
    public AudioClient() throws AudioClientException {

        this(null,
                new AudioClientStateChangeListener() {
                    @Override
                    public void onAudioClientStateChange(int newState, int status) {
                        Log.d(TAG, "CALL STREAM STATE CHANGED TO " + stateToString(newState));
                    }
                },
                new AudioClientVolumeStateChangeListener() {
                    @Override
                    public void onVolumeStateChange(AttendeeUpdate[] attendeeUpdates) {
                        for (AttendeeUpdate attendeeUpdate : attendeeUpdates) {
                            Log.d(TAG, String.format("Profile id: %s, volume level: %s",
                                attendeeUpdate.getProfileId(), attendeeUpdate.getData()));
                        }
                    }
                },
                new AudioClientSignalStrengthChangeListener() {
                    @Override
                    public void onSignalStrengthChange(AttendeeUpdate[] attendeeUpdates) {
                        for (AttendeeUpdate attendeeUpdate : attendeeUpdates) {
                            Log.d(TAG, String.format("Profile id: %s, signal strength: %s",
                                attendeeUpdate.getProfileId(), attendeeUpdate.getData()));
                        }
                    }
                },
                new AudioClientLogListener() {
                    @Override
                    public void onLogMessage(int logLevel, String message) {
                        Log.d(TAG, "log level: " + logLevel + " message: " + message);
                    }
                },
                new AudioClientMetricsListener() {
                    @Override
                    public void onMetrics(int[] metrics, double[] values) {
                        Log.d(TAG, "Metrics: " + metrics + " values: " + values);
                    }
                },
                new AudioClientPresenceListener() {
                    @Override
                    public void onAttendeesPresenceChange(AttendeeUpdate[] attendeeUpdates) {
                        for (AttendeeUpdate attendeeUpdate : attendeeUpdates) {
                            Log.d(TAG, String.format("Profile id: %s, presence state: %s",
                                attendeeUpdate.getProfileId(), attendeeUpdate.getData()));
                        }
                    }
                },
                new AudioClientTranscriptEventsListener() {
                    @Override
                    public void onTranscriptEventsReceived(TranscriptEvent[] transcriptEvents) {
                        for (TranscriptEvent transcriptEvent: transcriptEvents) {
                            Log.d(TAG, String.format("Transcript event type: %s",
                                    transcriptEvent.getClass()));
                        }
                    }
                },
                new AudioClientPrimaryMeetingEventListener() {

                    @Override
                    public void onAudioClientPrimaryMeetingEvent(int type, int status) {
                        Log.d(TAG, "Primary meeting event type:" + type + " status:" + status);
                    }
                },
                0L);

    }

    private native int initNative(AssetManager assman, long analyticsReference);

    public AudioClient(AssetManager assman,
                       AudioClientStateChangeListener audioClientStateListener,
                       AudioClientVolumeStateChangeListener volumeStateListener,
                       AudioClientSignalStrengthChangeListener signalStrengthListener,
                       AudioClientLogListener logListener,
                       AudioClientMetricsListener metricsListener,
                       AudioClientPresenceListener presenceListener,
                       AudioClientTranscriptEventsListener transcriptEventsListener,
                       AudioClientPrimaryMeetingEventListener primaryMeetingEventListener,
                       long analyticsReference)
            throws AudioClientException {

        // Listeners are assigned before initNative runs. Moving these after that call would leave
        // them null for anything native init reads from this object.
        this.audioClientStateListener = audioClientStateListener;
        this.volumeStateListener = volumeStateListener;
        this.signalStrengthListener = signalStrengthListener;
        this.logListener = logListener;
        this.metricsListener = metricsListener;
        this.presenceListener = presenceListener;
        this.transcriptEventsListener = transcriptEventsListener;
        this.primaryMeetingEventListener = primaryMeetingEventListener;

        // Any non-OK result aborts construction with an exception, so no instance exists whose
        // native init failed. The latency logging below runs only after a successful init.
        int res = initNative(assman, analyticsReference);
        if (res != AUDIO_CLIENT_OK) {
            throw new AudioClientException("Unable to initialize Audio Client. res=" + res);
        }

        // Log the minimum buffer latencies at 16 kHz and at the device's native output rate
        int spkChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int spkMinBufSizeInBytes = AudioTrack.getMinBufferSize(AUDIO_CLIENT_SAMPLE_RATE,
                spkChannelConfig, AudioFormat.ENCODING_PCM_16BIT);

        int micChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        int micMinBufSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_CLIENT_SAMPLE_RATE,
                micChannelConfig, AudioFormat.ENCODING_PCM_16BIT);

        // Bytes / 2 gives 16-bit mono samples, / rate gives seconds, * 1000 gives ms. For example,
        // 1280 bytes at 16000 Hz is 640 samples, which is 40 ms. The 2.f keeps the division in
        // float so sub-millisecond parts aren't truncated.
        float spkLatMs = spkMinBufSizeInBytes / 2.f / AUDIO_CLIENT_SAMPLE_RATE * 1000;
        float micLatMs = micMinBufSizeInBytes / 2.f / AUDIO_CLIENT_SAMPLE_RATE * 1000;

        Log.i(TAG, "SPK LAT: " + spkLatMs + "(ms) MIC LAT: " + micLatMs + "(ms)");

        // The second measurement repeats the first at the hardware rate. At 48000 Hz, 3840 bytes
        // is 1920 samples, which is 40 ms.
        int nativeOutputSR = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);

        spkMinBufSizeInBytes = AudioTrack.getMinBufferSize(nativeOutputSR,
                spkChannelConfig, AudioFormat.ENCODING_PCM_16BIT);

        micMinBufSizeInBytes = AudioRecord.getMinBufferSize(nativeOutputSR,
                micChannelConfig, AudioFormat.ENCODING_PCM_16BIT);

         // These reuse the same variables, so the second log line shows only native-rate
         // latencies.
         spkLatMs = spkMinBufSizeInBytes / 2.f / nativeOutputSR * 1000;
         micLatMs = micMinBufSizeInBytes / 2.f / nativeOutputSR * 1000;

        Log.i(TAG, "SPK LAT: " + spkLatMs + "(ms) MIC LAT: " + micLatMs + "(ms) NATIVE SR: " + nativeOutputSR);

    }

    @Deprecated
    public int startSession(int transportMode, String host, int port, String sessionToken,
                            String chatID, String profileId, int micCodec, int spkCodec,
                            boolean micMute, boolean spkMute, boolean presenter,
                            String audio2WssUrl, ProxyConfig proxyConfig) {

        // The legacy overload pins the session to 16 kHz mono in and out. The codecs passed in are
        // forwarded unchanged.
        final int sampleRate = AUDIO_CLIENT_SAMPLE_RATE;
        final int inputChannelCount = INPUT_CHANNEL_COUNT;
        final int outputChannelCount = OUTPUT_CHANNEL_COUNT;

        return this.doStartSession(transportMode, host, port, sessionToken, chatID, profileId,
                micCodec, spkCodec, micMute, spkMute, presenter, audio2WssUrl, proxyConfig,
                sampleRate, inputChannelCount, outputChannelCount);
    }


    @Deprecated
    public int startSession(int transportMode, String host, int port, String sessionToken,
                            String chatID, String profileId, int micCodec, int spkCodec,
                            boolean micMute, boolean spkMute, boolean presenter,
                            String audio2WssUrl, ProxyConfig proxyConfig,
                            int sampleRate, int inputChannelCount, int outputChannelCount) {

        return this.doStartSession(transportMode, host, port, sessionToken, chatID, profileId,
                micCodec, spkCodec, micMute, spkMute, presenter, audio2WssUrl, proxyConfig,
                sampleRate, inputChannelCount, outputChannelCount);
    }


    @Deprecated
    public int startSessionV2(int transportMode, String host, int port, String sessionToken,
                            String chatID, String profileId, int micCodec, int spkCodec,
                            boolean micMute, boolean spkMute, boolean presenter,
                            String audio2WssUrl, ProxyConfig proxyConfig,
                            AppInfo appInfo) {

        final int sampleRate = AUDIO_CLIENT_SAMPLE_RATE;
        final int inputChannelCount = INPUT_CHANNEL_COUNT;
        final int outputChannelCount = OUTPUT_CHANNEL_COUNT;

        // This overload fixes the session at 16 kHz mono but still takes buffer sizes at the
        // native output rate. It always starts in AUDIO_SESSION_WITH_AUDIO mode.
        int nativeOutputSR = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);
        int spkChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int spkMinBufSizeInSamples = AudioTrack.getMinBufferSize(nativeOutputSR,
                spkChannelConfig, AudioFormat.ENCODING_PCM_16BIT) / 2;

        int micChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        int micMinBufSizeInSamples = AudioRecord.getMinBufferSize(nativeOutputSR,
                micChannelConfig, AudioFormat.ENCODING_PCM_16BIT)/2;

        int audioMode = AudioSessionMode.AUDIO_SESSION_WITH_AUDIO.ordinal();

        return this.doStartSessionV2(transportMode, host, port, sessionToken, chatID, profileId,
                micCodec, spkCodec, micMute, spkMute, presenter, audio2WssUrl, proxyConfig, appInfo,
                sampleRate, inputChannelCount, outputChannelCount,
                nativeOutputSR, micMinBufSizeInSamples, spkMinBufSizeInSamples, audioMode);
    }


    @Deprecated
    public int startSessionV2(int transportMode, String host, int port, String sessionToken,
                            String chatID, String profileId,
                            boolean micMute, boolean spkMute, boolean presenter,
                            String audio2WssUrl, ProxyConfig proxyConfig,
                            AppInfo appInfo, AudioModeInternal audioMode) {

        // The stream type is always VOICE_CALL on this path. Callers needing MUSIC must build an
        // AudioClientSessionConfig and call startSession(config) themselves.
        AudioClientSessionConfig audioConfig = new AudioClientSessionConfig
                .Builder(host, port, sessionToken, chatID, profileId, audio2WssUrl, appInfo,
                 audioMode, AudioStreamType.VOICE_CALL)
                .withTransportMode(transportMode)
                .withMicMute(micMute)
                .withSpkMute(spkMute)
                .withPresenter(presenter)
                .withProxyConfig(proxyConfig)
                .build();

        return this.startSession(audioConfig);
    }

    /**
     * The audio mode picks the sample rate, output channels, codec and session mode. Everything
     * else is copied from the config into the internal config.
     */
    public int startSession(AudioClientSessionConfig config) {

        int sampleRate;
        int inputChannelCount = INPUT_CHANNEL_COUNT;
        int outputChannelCount = OUTPUT_CHANNEL_COUNT;
        // The same codec is passed for both mic and speaker. It stays Opus Low unless a 48 kHz
        // mode switches it to kCodecOpus48KHz.
        int codecMode = kCodecOpusLow;
        int spkChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
        // The AudioSessionMode ordinal is passed as a plain int, so reordering that enum changes
        // the value sent with the session.
        int audioMode = AudioSessionMode.AUDIO_SESSION_WITH_AUDIO.ordinal();
        boolean spkMute = config.getSpkMute();
        boolean micMute = config.getMicMute();
        // A null stream type in the config throws NullPointerException here, before any audio mode
        // is checked.
        int audioStreamType = config.getAudioStreamType().getValue();

        // A null audio mode throws NullPointerException here, because a Java switch on a null enum
        // throws before any case is tried.
        switch (config.getAudioMode()) {
            case NO_AUDIO:
                audioMode = AudioSessionMode.AUDIO_SESSION_CHECKED_IN.ordinal();
                sampleRate = AUDIO_CLIENT_SAMPLE_RATE;
                micMute = true;
                spkMute = true;
                break;
            case MONO_16K:
                sampleRate = AUDIO_CLIENT_SAMPLE_RATE;
                break;
            case MONO_48K:
                sampleRate = 48000;
                codecMode = kCodecOpus48KHz;
                break;
            // Only the speaker side becomes stereo. Input stays at INPUT_CHANNEL_COUNT and
            // CHANNEL_IN_MONO, and the stereo channel mask also doubles the speaker buffer size
            // queried below.
            case STEREO_48K:
                sampleRate = 48000;
                outputChannelCount = 2;
                codecMode = kCodecOpus48KHz;
                spkChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            case NO_DEVICE:
                audioMode = AudioSessionMode.AUDIO_SESSION_NO_DEVICE.ordinal();
                sampleRate = AUDIO_CLIENT_SAMPLE_RATE;
                micMute = true;
                spkMute = false;
                break;
            // Reached only by an AudioModeInternal value that none of the cases above handles. It
            // returns an error code instead of starting a session.
            default:
                return AUDIO_CLIENT_ERR_INVALID_PARAMETER;

        }

        // Buffer sizes are always queried at the device's native output rate, not at the session's
        // sampleRate, so a 16 kHz session still reports buffers sized for the hardware rate.
        int nativeOutputSR = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);

        // The divide by 2 turns bytes into 16-bit samples, e.g. 3840 bytes becomes 1920. With
        // CHANNEL_OUT_STEREO this counts samples across both channels, not frames.
        int spkMinBufSizeInSamples = AudioTrack.getMinBufferSize(nativeOutputSR,
                spkChannelConfig, AudioFormat.ENCODING_PCM_16BIT) / 2;

        int micChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        int micMinBufSizeInSamples = AudioRecord.getMinBufferSize(nativeOutputSR,
                micChannelConfig, AudioFormat.ENCODING_PCM_16BIT)/2;

        AudioClientSessionConfigInternal internalConfig = new AudioClientSessionConfigInternal
                .Builder(config.getHost(), config.getPort(), config.getSessionToken(),
                config.getCallId(), config.getProfileId(), config.getAudioWsUrl(), config.getAppInfo(),
                codecMode, codecMode, sampleRate, inputChannelCount, outputChannelCount,
                nativeOutputSR, micMinBufSizeInSamples, spkMinBufSizeInSamples,
                audioMode, audioStreamType)
                .withTransportMode(config.getTransportMode())
                .withMicMute(config.getMicMute())
                .withSpkMute(config.getSpkMute())
                .withPresenter(config.getPresenter())
                .withProxyConfig(config.getProxyConfig())
                .withInputChannelCount(inputChannelCount)
                .build();

        return doStart(internalConfig);
    }


    public int stopSession() {
        return doStopSession();
    }

    protected native int doStartSession(int transportMode,
                                        String host, int port, String sessionToken,
                                        String chatID, String profileId, int micCodec,
                                        int spkCodec, boolean micMute, boolean spkMute,
                                        boolean presenter, String audio2WssUrl,
                                        ProxyConfig proxyConfig, int sampleRate,
                                        int inputChannelCount, int outputChannelCount);

    protected native int doStartSessionV2(int transportMode,
                                        String host, int port, String sessionToken,
                                        String chatID, String profileId, int micCodec,
                                        int spkCodec, boolean micMute, boolean spkMute,
                                        boolean presenter, String audio2WssUrl,
                                        ProxyConfig proxyConfig, AppInfo appInfo,
                                        int sampleRate,
                                        int inputChannelCount, int outputChannelCount,
                                        int nativeSampleRate, int micMinBufSizeInSamples,
                                        int spkMinBufSizeInSamples, int audioMode);

    protected native int doStart(AudioClientSessionConfigInternal config);

    protected native int doStopSession();

    public int setMicStreamCodec(int codec) {
        int res;

        res = doSetMicStreamCodec(codec);

        return res;
    }

    public int setSpeakerStreamCodec(int codec) {
        int res;

        res = doSetSpeakerStreamCodec(codec);

        return res;
    }

    public int setRoute(int route) {
        int res;

        res = doSetRoute(route);

        return res;
    }

    public int getRoute() {
        int res;

        res = doGetRoute();

        return res;

    }

    public int setVoiceFocusNoiseSuppression(boolean enabled) {
        int res;

        res = doSetVoiceFocusNoiseSuppression(enabled);

        return res;

    }

    public boolean getVoiceFocusNoiseSuppression() {
        boolean res;

        res = doGetVoiceFocusNoiseSuppression();

        return res;

    }

    public int setMicMute(boolean mute) {
        int res;

        res = doSetMicMute(mute);

        return res;

    }

    public boolean getMicMute() {
        boolean res;

        res = doGetMicMute();

        return res;

    }

    public int stopAudioRecord(){
        int res;

        res = doStopAudioRecord();

        return res;
    }

    public void setPresenter(boolean b) {
        doSetPresenter(b);
    }

    public int preloadAudioCues() {
        int res;

        res = doPreloadAudioCues();

        return res;

    }

    public int playCue(int audioCueId, boolean loop, boolean forceRepeat) {
        int res;

        res = doPlayCue(audioCueId, loop, forceRepeat);

        return res;

    }

    public int stopCue(int audioCueId) {
        int res;

        res = doStopCue(audioCueId);

        return res;

    }

    public int sendMessage(int mess, int arg) {

        int res = doNotify(mess, arg);

        return res;
    }
    /**
     * The single-argument form always sends -1 as arg, so a message that needs an arg must use the
     * two-argument overload.
     */
    public int sendMessage(int mess) {

        int res = doNotify(mess, -1);

        return res;
    }

    protected native int doSetMicStreamCodec(int codec);

    protected native int doSetSpeakerStreamCodec(int codec);

    protected native int doSetRoute(int route);

    protected native int doGetRoute();

    protected native int doNotify(int mess, int arg);

    protected native int doSetVoiceFocusNoiseSuppression(boolean enable);

    protected native boolean doGetVoiceFocusNoiseSuppression();

    protected native int doSetMicMute(boolean mute);

    protected native boolean doGetMicMute();

    protected native int doStopAudioRecord();

    protected native void doSetPresenter(boolean p);

    protected native int doPreloadAudioCues();

    protected native int doPlayCue(int audioCueId, boolean loop, boolean forceRepeat);

    protected native int doStopCue(int audioCueId);

    private native void doPromoteToPrimaryMeeting(String attendeeId, String externalUserId,
                                           String sessionToken);

    private native void doDemoteFromPrimaryMeeting();

    public void promoteToPrimaryMeeting(String attendeeId, String externalUserId,
                                        String sessionToken) {
        doPromoteToPrimaryMeeting(attendeeId, externalUserId, sessionToken);
    }

    public void demoteFromPrimaryMeeting() {
        doDemoteFromPrimaryMeeting();
    }

    public native void release();

    /**
     * These are the mess codes taken by sendMessage. MESS_SET_CVP_MODULE_FLAG and
     * MESS_SET_CVP_PREF_FLAG carry the CVP_MODULE_* and CVP_PREF_* bit values above as their arg.
     */
    public static final int MESS_BOUNCE = 1;
    public static final int MESS_SET_MIC_FRAMES_PER_BUFFER = 2;
    public static final int MESS_SET_SPK_FRAMES_PER_BUFFER = 3;
    public static final int MESS_SET_HARDWARE_SAMPLE_RATE = 4;
    public static final int MESS_SET_IO_SAMPLE_RATE = 5;
    public static final int MESS_SET_SPEAKERPHONE_MIC = 6;
    public static final int MESS_SET_CVP_MODULE_FLAG = 7;
    public static final int MESS_SET_CVP_PREF_FLAG = 8;
}
