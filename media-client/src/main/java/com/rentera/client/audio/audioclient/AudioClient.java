package com.rentera.client.audio.audioclient;

import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

import com.selrator.bibacommon.ProxyConfig;
import com.rentera.client.audio.audioclient.transcript.TranscriptEvent;

/**
 * Wrapper class to interface with the Audio Client JNI layer.
 *
 */
public class AudioClient
{
    // XTL TYPES
    public static final int XTL_CONNECTION_TYPE_SPK = 1;
    /**
     * Identifies a stream direction: speaker (1) or mic (2).
     */
    public static final int XTL_CONNECTION_TYPE_MIC = 2;

    // XTL Transport types
    public static final int XTL_TRANSPORT_WEBSOCKET = 1;
    /**
     * Transport ids start at 1.
     */
    public static final int XTL_TRANSPORT_UDP = 2;
    public static final int XTL_TRANSPORT_DTLS = 3;
    public static final int XTL_TRANSPORT_WEBSOCKET_SSL = 4;
    /**
     * Sessions fall back to DTLS unless a transport mode is set.
     * The default transport is DTLS, constant 3.
     */
    public static final int XTL_DEFAULT_TRANSPORT = XTL_TRANSPORT_DTLS;
    
    // SPK STREAM ROUTE REASONS
    public static final int SPK_STREAM_ROUTE_UNKNOWN = -1;
    public static final int SPK_STREAM_ROUTE_RECEIVER = 0;
    public static final int SPK_STREAM_ROUTE_HEADSET = 1;
    public static final int SPK_STREAM_ROUTE_SPEAKER = 2;
    public static final int SPK_STREAM_ROUTE_BT_AUDIO = 3;

    // OpenSL microphone sources
    public static final int OPENSL_MIC_DEFAULT = 1;
    /**
     * Values for selecting an OpenSL microphone source.
     */
    public static final int OPENSL_MIC_CAMCORDER = 2;

    // Codec mu-law 16KHz
    /**
     * Codec ids are plain ints sent through setMicStreamCodec, setSpeakerStreamCodec and the start
     * calls. Existing values must keep their numbers.
     */
    public static final int kCodecMuLaw16KHz = 1;
    
    // Codec PCM16
    public static final int kCodecPCM16KHz16bit = 2;
    public static final int kCodecPCM8KHz16bit = 3;

    // Codec Speex
    public static final int kCodecSpeexNarrowband = 4;
    public static final int kCodecSpeexWideband = 5;

    // Codec Opus
    public static final int kCodecOpusLow = 6;
    public static final int kCodecOpusMedium = 7;
    public static final int kCodecOpusHigh = 8;
    public static final int kCodecMuLaw8KHz = 9;
    public static final int kCodecG722  = 10;
    public static final int kCodecOpus48KHz  = 11;
    
    // Audio cues
    public static final int kAudioCueOthersJoined = 0;
    public static final int kAudioCueOthersLeft = 1;
    public static final int kAudioCueReconnecting = 2;
    public static final int kAudioCueReconnected = 3;
    public static final int kAudioCueReconnectFailed = 4;
    /**
     * Cue ids skip 5. The id goes to doPlayCue and doStopCue unchanged.
     */
    public static final int kAudioCueFirstCaller = 6;
    public static final int kAudioCueMuted = 7;

    // log levels
    public static final int L_VERBOSE = 1;
    public static final int L_DEBUG = 2;
    public static final int L_INFO = 3;
    public static final int L_WARNING = 4;
    public static final int L_ERROR = 5;
    public static final int L_FATAL = 6;
    
    /**
     * Sample rate in Hz for audio input and output streams.
     * 16000 Hz is the fallback rate for every non-48 kHz mode and for the legacy overloads. It is
     * also the first rate measured in the constructor's latency log.
     */
    public static final int AUDIO_CLIENT_SAMPLE_RATE = 16000;
    
    /** Number of channels for input stream. */
    public static final int INPUT_CHANNEL_COUNT = 1;
    
    /** Number of channels for output stream. */
    public static final int OUTPUT_CHANNEL_COUNT = 1;
    
    // Preset mapping
    /**
     * In SL_ANDROID_RECORDING_PRESET_GENERIC mode, the device gives priority to performance and ensuring that the app can record. 
     * Insofar it does not impact performance, the features below are enabled and the device strives to provide 16-bit capture at 16 kHz or above:
     *   AEC is enabled when the device is in Communication mode.
     *   NS is enabled when the device is in Communication mode.
     *   AGC is enabled when the device is in Communication mode.
     */
    public static final int SL_ANDROID_RECORDING_PRESET_GENERIC = 1;
    
    /**
     * In SL_ANDROID_RECORDING_PRESET_CAMCORDER mode, the device applies tuning that matches the microphone orientation / position to the video size captured by the device.
     * The device isn't required to but might use audio processing effects; if it does so, these are the defaults:
     *   AEC is enabled when the device is in Communication mode.
     *   NS is enabled when the device is in Communication mode.
     *   AGC is enabled when the device is in Communication mode.
     */
    public static final int SL_ANDROID_RECORDING_PRESET_CAMCORDER = 2;
    
    /**
     * In SL_ANDROID_RECORDING_PRESET_VOICE_RECOGNITION mode, the device tunes audio capture to match the acoustic model employed for speech recognition.
     * It isn't required to but might use audio processing effects; if it does so, these are the defaults:
     *   AEC is enabled when the device is in Communication mode.
     *   NS is enabled when the device is in Communication mode.
     *   AGC is disabled when the device is in Communication mode.
     */
    public static final int SL_ANDROID_RECORDING_PRESET_VOICE_RECOGNITION = 3;
    
    /**
     * In SL_ANDROID_RECORDING_PRESET_VOICE_COMMUNICATION mode, the device tunes audio capture to match the acoustic model employed for voice communication.
     * It isn't required to but might apply the same audio processing effects as in the main Communication mode (described below), if it isn't in that mode already.
     * In SL_ANDROID_MODE_VOICE_COMMUNICATION, a platform built-in AEC effect is selected if the device supports it, and enabled if addAudioEffectEnabled for this effect has been called.
     * If a platform built-in AEC isn't selected, Open SL ES attempts to use a pluggable AEC that fulfills the construction requirements above, if one is available.
     * In SL_ANDROID_MODE_VOICE_COMMUNICATION, a platform built-in NS effect is selected if the device supports it, and enabled if addAudioEffectEnabled for this effect has been called.
     * If a platform built-in NS isn't selected, Open SL ES attempts to use a pluggable NS that fulfills the construction requirements above, if one is available.
     * In SL_ANDROID_MODE_VOICE_COMMUNICATION, if a platform built-in AGC effect is selected and enabled, it'll also be used. If a platform built-in AGC effect isn't selected, Open SL ES attempts to 
     * use a pluggable AGC that fulfills the construction requirements above, if one is available.
     *
     */
    public static final int SL_ANDROID_RECORDING_PRESET_VOICE_COMMUNICATION = 4;
    
    // Signal strength
    public static final int SIGNAL_STRENGTH_NO_SIGNAL = 0;
    /**
     * Signal levels reported per attendee through the signal strength listener.
     */
    public static final int SIGNAL_STRENGTH_WEAK_SIGNAL = 1;
    public static final int SIGNAL_STRENGTH_GOOD_SIGNAL = 2;

    // Audio client state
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
    
    // Audio client status
    /**
     * initNative's result is compared against AUDIO_CLIENT_OK, and the other codes are returned as
     * ints from the native calls. Renumbering any of them changes what callers see.
     */
    public static final int AUDIO_CLIENT_OK = 0; /* Works */
    /**
     * Status codes are not contiguous. The listener receives them as the status argument next to
     * the state.
     */
    public static final int AUDIO_CLIENT_ERR_UNIMPLEMENTED = 23; /* The requested operation is not implemented (functionality doesn't exist). */
    public static final int AUDIO_CLIENT_ERR_INVALID_PARAMETER = 37; /* Something is wrong with the passed parameter(s) (arguments). */
    public static final int AUDIO_CLIENT_STATUS_NETWORK_IS_NOT_GOOD_ENOUGH_FOR_VOIP = 59;
    public static final int AUDIO_CLIENT_ERR_SERVER_HUNGUP = 60;
    public static final int AUDIO_CLIENT_ERR_JOINED_FROM_ANOTHER_DEVICE = 61;
    public static final int AUDIO_CLIENT_ERR_INTERNAL_SERVER_ERROR = 62;
    public static final int AUDIO_CLIENT_ERR_AUTH_REJECTED = 63;
    public static final int AUDIO_CLIENT_ERR_CALL_AT_CAPACITY = 64;
    public static final int AUDIO_CLIENT_ERR_SERVICE_UNAVAILABLE = 65;
    public static final int AUDIO_CLIENT_ERR_START_AUDIO = 67; /* Unable to start microphone/speaker */
    public static final int AUDIO_CLIENT_ERR_SHOULD_DISCONNECT_AUDIO = 69;
    public static final int AUDIO_CLIENT_ERR_CALL_ENDED = 75;
    public static final int AUDIO_CLIENT_ERR_PROXY_AUTHENTICATION_FAILED = 76;  /* Provided HTTPS proxy authentication is incorrect. */
    public static final int AUDIO_CLIENT_ERR_INPUT_DEVICE_NOT_RESPONDING = 82;  /* Input audio device is not responding */
    public static final int AUDIO_CLIENT_ERR_OUTPUT_DEVICE_NOT_RESPONDING = 83;  /* Output audio device is not responding */

    // CVP Module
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


    // CVP Preferences
    /**
     * Preference flags follow the same bit scheme as the module flags, with 0 meaning no
     * preference.
     */
    public static final int CVP_PREF_NONE = 0;
    public static final int CVP_PREF_AUTOGAIN_OFF = 1;
    
    // Metric type
    public static final int AUDIO_CLIENT_METRIC_MIC_DEVICE_FRAMES_LOST_PERCENT = 0;
    public static final int AUDIO_SERVER_METRIC_PRE_JB_MIC_PACKETS_LOST_PERCENT = 1;
    public static final int AUDIO_SERVER_METRIC_MIC_MAX_JITTER_MS = 2;    
    public static final int AUDIO_SERVER_METRIC_POST_JB_MIC_1S_PACKETS_LOST_PERCENT = 3;
    public static final int AUDIO_SERVER_METRIC_POST_JB_MIC_5S_PACKETS_LOST_PERCENT = 4;
    public static final int AUDIO_CLIENT_METRIC_PRE_JB_SPK_PACKETS_LOST_PERCENT = 5;
    public static final int AUDIO_CLIENT_METRIC_SPK_MAX_JITTER_MS = 6;
    public static final int AUDIO_CLIENT_METRIC_POST_JB_SPK_1S_PACKETS_LOST_PERCENT = 7;
    public static final int AUDIO_CLIENT_METRIC_POST_JB_SPK_5S_PACKETS_LOST_PERCENT = 8;

    // Analytics Primary Meeting Event Type
    public static final int AUDIO_CLIENT_PRIMARY_MEETING_NONE = 0;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_JOIN_ACK = 1;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_LEAVE = 2;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_LEAVE_ACK = 3;

    // Analytics Primary Meeting Event Status
    public static final int AUDIO_CLIENT_PRIMARY_MEETING_OK = 0;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_AT_CAPACITY = 1;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_AUTHENTICATION_FAILED = 2;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_DISCONNECTED = 3;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_REMOVED_FROM_MEETING = 4;
    public static final int AUDIO_SERVER_PRIMARY_MEETING_INTERNAL_ERROR = 5;

    // AUDIO MODE
    public enum AudioModeInternal {
        NO_AUDIO,
        MONO_16K,
        MONO_48K,
        STEREO_48K,
        NO_DEVICE,
    }

    // AUDIO DEVICE CAPABILITY
    public enum AudioDeviceCapabilitiesInternal {
        NONE,
        OUTPUT_ONLY,
        INPUT_AND_OUTPUT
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

    /**
     * These values match Android's AudioManager.STREAM_VOICE_CALL (0) and STREAM_MUSIC (3).
     * The values are the platform stream-type ints, matching AudioManager.STREAM_VOICE_CALL (0)
     * and STREAM_MUSIC (3). getValue() is what is handed on, so the numbers must not change.
     */
    public enum AudioStreamType {
        VOICE_CALL(0),
        MUSIC(3);

        private final int value;

        AudioStreamType(int newValue)
        {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The values 1 to 4 follow the OpenSL ES Android recording preset constants defined above.
     */
    public enum AudioRecordingPreset {
        GENERIC(SL_ANDROID_RECORDING_PRESET_GENERIC),
        CAMCORDER(SL_ANDROID_RECORDING_PRESET_CAMCORDER),
        VOICE_RECOGNITION(SL_ANDROID_RECORDING_PRESET_VOICE_RECOGNITION),
        VOICE_COMMUNICATION(SL_ANDROID_RECORDING_PRESET_VOICE_COMMUNICATION);

        private final int value;
        AudioRecordingPreset(int newValue){
            value = newValue;
        }
        public int getValue(){
            return value;
        }
    }

    /**
     * This maps codec ids to display text only. An id without a case returns "Unknown codec" and
     * does not throw.
     */
    public static String CODEC_TO_STRING(int codec) {
        switch(codec) {
        case AudioClient.kCodecMuLaw16KHz:
            return "\u03bc-law";
        case AudioClient.kCodecPCM16KHz16bit:
            return "PCM 16k";
        case AudioClient.kCodecPCM8KHz16bit:
            return "PCM 8K";
        case AudioClient.kCodecSpeexNarrowband:
            return "Speex Narrowband";
        case AudioClient.kCodecSpeexWideband:
            return "Speex Wideband";
        case AudioClient.kCodecOpusLow:
            return "Opus Low-Complexity";
        case AudioClient.kCodecOpusMedium:
            return "Opus Medium-Complexity";
        case AudioClient.kCodecOpusHigh:
            return "Opus High-Complexity";
        case AudioClient.kCodecMuLaw8KHz:
            return "\u03bc-law 8K";
        case AudioClient.kCodecG722:
            return "G.722";
        case AudioClient.kCodecOpus48KHz:
            return "Opus 48K";
        default:
            return "Unknown codec";
        }
    }
    
    /**
     * Get a description of the provided call state
     * This is display text for logs. Any state without a case maps to "Unknown", so it never
     * throws on an out-of-range value.
     * @param state a value representing an AUDIO_CLIENT_STATE_* constant.
     * @return a human readable string describing the provided state.
     */
    public static String stateToString(final int state) {
        // DISCONNECTING (5) and UNKNOWN (-1) have no case and fall through to "Unknown". INIT is
        // reported as "Inactive".
        switch(state) {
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

    /** 
     * Audio client state change listener to notify that client state has changed.
     * Event will be given the new state and status. 
     */
    private AudioClientStateChangeListener audioClientStateListener; 
    /**
     * Volume state change listener. Used to notify when a volume level changes.
     */
    private AudioClientVolumeStateChangeListener volumeStateListener;
    /**
     * Signal strength listener. Used to notify when signal strength has changed.
     */
    private AudioClientSignalStrengthChangeListener signalStrengthListener;
    /**
     * Log listener used to receive log messages from the client.
     */
    private AudioClientLogListener logListener;
    /**
     * Metrics listener used for receiving client statistics as a list of metrics
     * along with a list of corresponding values.
     */
    private AudioClientMetricsListener metricsListener;
    /**
     * Presence state change listener used to notify when presence info of attendees changes.
     */
    private AudioClientPresenceListener presenceListener;
    /**
     * Transcript event listener used to notify when transcript events are received.
     */
    private AudioClientTranscriptEventsListener  transcriptEventsListener;
    /**
     * Primary meeting event listener used to notify when Primary meeting state changes
     */
    private AudioClientPrimaryMeetingEventListener primaryMeetingEventListener;
    /**
     * Holds the current state of the audio client.  
     */
    private int audioClientState = AUDIO_CLIENT_STATE_INIT;
    private static final String TAG = "AudioClient";
    /**
     * Native peer handle, assigned by the JNI layer.
     */
    private long peer;

    // AudioClient messages
    /**
     * These are the mess codes taken by sendMessage. MESS_SET_CVP_MODULE_FLAG and
     * MESS_SET_CVP_PREF_FLAG carry the CVP_MODULE_* and CVP_PREF_* bit values above as their arg.
     */
    public static final int MESS_BOUNCE = 1;
    public static final int MESS_SET_MIC_FRAMES_PER_BUFFER    = 2;
    public static final int MESS_SET_SPK_FRAMES_PER_BUFFER    = 3;
    public static final int MESS_SET_HARDWARE_SAMPLE_RATE     = 4;
    public static final int MESS_SET_IO_SAMPLE_RATE           = 5;
    public static final int MESS_SET_SPEAKERPHONE_MIC         = 6;
    public static final int MESS_SET_CVP_MODULE_FLAG          = 7;
    public static final int MESS_SET_CVP_PREF_FLAG            = 8;

    static {
        Log.d(TAG, "[AudioClient.java] break here");
    }

    /**
     * Default constructor with listeners that only log events.
     * This builds a client with no AssetManager and analytics reference 0. Each listener only
     * writes to logcat, which suits runs where no app-level handling is wired in.
     */
    public AudioClient() throws AudioClientException
    {
            // Passes a null AssetManager and a zero analytics context. Every listener only writes
            // to logcat.
            this(null, // AssetManager assman
            new AudioClientStateChangeListener() {
                @Override
                public void onAudioClientStateChange(int state, int status) {
                    Log.d(TAG, "CALL STREAM STATE CHANGED TO " + AudioClient.stateToString(state));
                }
            },
            new AudioClientVolumeStateChangeListener() {
                @Override
                public void onVolumeStateChange(AttendeeUpdate[] updates) {
                    for (AttendeeUpdate update : updates) {
                        Log.d(TAG, String.format("Profile id: %s, volume level: %s",
                                update.getProfileId(), update.getData()));
                    }

                }
            },
            new AudioClientSignalStrengthChangeListener() {
                @Override
                public void onSignalStrengthChange(AttendeeUpdate[] updates) {
                    for (AttendeeUpdate update : updates) {
                        Log.d(TAG, String.format("Profile id: %s, signal strength: %s",
                                update.getProfileId(), update.getData()));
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
                public void onAttendeesPresenceChange(AttendeeUpdate[] updates) {
                    for (AttendeeUpdate update : updates) {
                        Log.d(TAG, String.format("Profile id: %s, presence state: %s",
                                update.getProfileId(), update.getData()));
                    }
                }
            },

            new AudioClientTranscriptEventsListener() {

                @Override
                public void onTranscriptEventsReceived(TranscriptEvent[] events) {
                    for (TranscriptEvent event : events) {
                        Log.d(TAG, String.format("Transcript event type: %s",
                                event.getClass()));
                    }
                }
            },

            new AudioClientPrimaryMeetingEventListener() {
                @Override
                public void onAudioClientPrimaryMeetingEvent(int type, int status) {
                    Log.d(TAG, "Primary meeting event type:" + type + " status:" + status);
                }
            },
            0);
    }

    /**
     * Create an AudioClient and initialize the native layer.
     * @param assman The Android AssetManager used to extract and load AudioCues
     * @param audioClientStateListener Listener used to notify when client state has changed.
     * @param volumeStateListener used to notify when a list of attendee's volumes has been changed.
     * @param signalStrengthListener Listener used to notify when a list of attendee's signal strength has been changed.
     * @param logListener Listener used to log audio client states.
     * @param metricsListener Listener used to notify metrics.
     * @param presenceListener Listener used to notify presence changes of attendees
     * @param transcriptEventsListener Listener used to notify when transcript events are received.
     * @param primaryMeetingEventListener Listener used to notify when Primary meeting events changes
     * @param analyticsContext Pointer to client analytics context in native layer
     * @throws AudioClientException if the native layer fails to initialize.
     */
    public AudioClient (final AssetManager assman,
             final AudioClientStateChangeListener audioClientStateListener,
             final AudioClientVolumeStateChangeListener volumeStateListener,
             final AudioClientSignalStrengthChangeListener signalStrengthListener,
             final AudioClientLogListener logListener,
             final AudioClientMetricsListener metricsListener,
             final AudioClientPresenceListener presenceListener,
             final AudioClientTranscriptEventsListener transcriptEventsListener,
             final AudioClientPrimaryMeetingEventListener primaryMeetingEventListener,
             long analyticsContext) throws AudioClientException {
        // All listeners are assigned before initNative, so they are already in place for anything
        // that happens during that call.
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

        // A non-OK result throws, so the object is never returned. The latency logging below runs
        // only after a successful init.
        // Any non-OK result aborts construction with an exception, so no instance exists whose
        // native init failed. The latency logging below runs only after a successful init.
        int res = initNative (assman, analyticsContext);
        if (res != AUDIO_CLIENT_OK)
            throw new AudioClientException("Unable to initialize Audio Client. res="+res);

        // Log the estimated speaker and mic buffer latencies at 16KHz and at the native sample rate
        // Log the minimum buffer latencies at 16 kHz and at the device's native output rate
        int spkMinBufSizeInBytes = AudioTrack.getMinBufferSize (AUDIO_CLIENT_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int micMinBufSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_CLIENT_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,  AudioFormat.ENCODING_PCM_16BIT);
        // Each 16-bit mono sample takes 2 bytes, so halving the byte count gives samples, and
        // dividing by the rate gives seconds. For example, 1280 bytes is 640 samples, and 640 /
        // 16000 is 0.04 s, or 40 ms.
        // Bytes / 2 gives 16-bit mono samples, / rate gives seconds, * 1000 gives ms. For example,
        // 1280 bytes at 16000 Hz is 640 samples, which is 40 ms. The 2.f keeps the division in
        // float so sub-millisecond parts aren't truncated.
        float spkLatMs = (spkMinBufSizeInBytes / 2f) / AUDIO_CLIENT_SAMPLE_RATE * 1000f;
        float micLatMs = (micMinBufSizeInBytes / 2f) / AUDIO_CLIENT_SAMPLE_RATE * 1000f;
        Log.i(TAG, "SPK LAT: " + spkLatMs + "(ms)" + " MIC LAT: " + micLatMs + "(ms)");

        // This repeats the same estimate at the device's native output rate from STREAM_SYSTEM,
        // where the minimum buffer usually differs from the 16 kHz one.
        // The second measurement repeats the first at the hardware rate. At 48000 Hz, 3840 bytes
        // is 1920 samples, which is 40 ms.
        int nativeSR = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);
        spkMinBufSizeInBytes = AudioTrack.getMinBufferSize (nativeSR, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        micMinBufSizeInBytes = AudioRecord.getMinBufferSize(nativeSR, AudioFormat.CHANNEL_IN_MONO,  AudioFormat.ENCODING_PCM_16BIT);
        // Same formula as above, but divided by the native rate instead of 16000.
        // These reuse the same variables, so the second log line shows only native-rate
        // latencies.
        spkLatMs = (spkMinBufSizeInBytes / 2f) / nativeSR * 1000f;
        micLatMs = (micMinBufSizeInBytes / 2f) / nativeSR * 1000f;

        Log.i(TAG, "SPK LAT: " + spkLatMs + "(ms)" + " MIC LAT: " + micLatMs + "(ms)" + " NATIVE SR: " + nativeSR);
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
     * Starts a session with the provided session config
     * The audio mode picks the sample rate, output channels, codec and session mode. Everything
     * else is copied from the config into the internal config.
     * @param config session configuration
     * @return status of starting the session; AUDIO_CLIENT_OK on success,
     * AUDIO_CLIENT_ERR_INVALID_PARAMETER for an unsupported audio mode or device capability.
     */
    public int startSession(AudioClientSessionConfig config) {
        // Extract audio params
        int audioSampleRate = AUDIO_CLIENT_SAMPLE_RATE; // default sample rate = 16K
        // Mic capture is always mono, as the mono mic buffer query below also assumes.
        int inputChannelCount = INPUT_CHANNEL_COUNT;
        int outputChannelCount = OUTPUT_CHANNEL_COUNT;
        // This reaches the builder through withTransportMode instead of the constructor.
        int transportMode = config.getTransportMode();

        int speakerChannelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
        // Defaults: Opus low-complexity for both streams
        // The same codec is passed for both mic and speaker. It stays Opus Low unless a 48 kHz
        // mode switches it to kCodecOpus48KHz.
        int spkCodec = AudioClient.kCodecOpusLow;
        int micCodec = AudioClient.kCodecOpusLow;

        // The native layer receives the ordinal, so reordering AudioSessionMode changes the value
        // sent: WITH_AUDIO is 0 and CHECKED_IN is 1.
        // The AudioSessionMode ordinal is passed as a plain int, so reordering that enum changes
        // the value sent with the session.
        int sessionMode = AudioSessionMode.AUDIO_SESSION_WITH_AUDIO.ordinal();
        boolean startMicMuted = config.getMicMute();
        boolean startSpkMuted = config.getSpkMute();
        // This is also an ordinal: NONE is 0, OUTPUT_ONLY is 1 and INPUT_AND_OUTPUT is 2.
        // Reordering AudioDeviceCapabilitiesInternal changes what reaches the native layer.
        int audioDeviceCapabilities = config.getAudioDeviceCapabilities().ordinal();
        // This sends the stream id held by the enum, 0 or 3, not the ordinal.
        // A null stream type in the config throws NullPointerException here, before any audio mode
        // is checked.
        int audioStreamType = config.getAudioStreamType().getValue();
        // This sends the preset's own value (1 to 4), not its ordinal (0 to 3), so enum order does
        // not matter here.
        int audioRecordingPreset = config.getAudioRecordingPreset().getValue();
        boolean enableAudioRedundancy = config.getEnableAudioRedundancy();

        boolean isPresenter = config.getPresenter();
        ProxyConfig proxyConfig = config.getProxyConfig();
        String audioWsUrl = config.getAudioWsUrl();
        AppInfo appInfo = config.getAppInfo();
        long reconnectTimeoutMs = config.getReconnectTimeoutMs();


        // Extract audio mode
        // A null audio mode throws NullPointerException here, because a Java switch on a null enum
        // throws before any case is tried.
        switch (config.getAudioMode())
        {
            // NO_AUDIO does not touch the rate, codecs or channel settings, so the 16000 Hz, Opus
            // low-complexity mono defaults above still go to the builder.
            case NO_AUDIO: {
                // A CHECKED_IN session joins without audio streams.
                sessionMode = AudioSessionMode.AUDIO_SESSION_CHECKED_IN.ordinal();
                startMicMuted = true;
                startSpkMuted = true;

                break;
            }
            case MONO_16K: {
                audioSampleRate = 16000;
                spkCodec = AudioClient.kCodecOpusLow;
                micCodec = AudioClient.kCodecOpusLow;

                speakerChannelConfiguration = AudioFormat.CHANNEL_OUT_MONO ;
                break;
            }
            case MONO_48K: {
                // Both 48K modes use Opus 48 kHz on both streams.
                audioSampleRate = 48000;
                spkCodec = AudioClient.kCodecOpus48KHz;
                micCodec = AudioClient.kCodecOpus48KHz;

                speakerChannelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
                break;
            }
            case STEREO_48K: {
                audioSampleRate = 48000;
                // Only the output becomes stereo. inputChannelCount stays 1 in every mode.
                outputChannelCount = 2;
                spkCodec = AudioClient.kCodecOpus48KHz;
                micCodec = AudioClient.kCodecOpus48KHz;

                // The stereo layout also sizes the speaker buffer below.
                // Only the speaker side becomes stereo. Input stays at INPUT_CHANNEL_COUNT and
                // CHANNEL_IN_MONO, and the stereo channel mask also doubles the speaker buffer size
                // queried below.
                speakerChannelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            }
            case NO_DEVICE: {
                sessionMode = AudioSessionMode.AUDIO_SESSION_NO_DEVICE.ordinal();
                audioSampleRate = AUDIO_CLIENT_SAMPLE_RATE;
                startMicMuted = true;
                startSpkMuted = false;
                break;
            }
            // Reached only by an AudioModeInternal value that none of the cases above handles. It
            // returns an error code instead of starting a session.
            // A null audio mode throws NullPointerException at the switch and never reaches this
            // branch. Only an AudioModeInternal constant without its own case ends up here.
            default: {
                return AUDIO_CLIENT_ERR_INVALID_PARAMETER;
            }
        }



        // Extract audio device mode
        switch (config.getAudioDeviceCapabilities()) {
            // NONE gets the same mute flags as OUTPUT_ONLY.
            case NONE: {
                startMicMuted = true;
                startSpkMuted = false;
                break;
            }
            case OUTPUT_ONLY: {
                startMicMuted = true;
                startSpkMuted = false;
                break;
            }
            // Leaves the mute flags as the config or the audio-mode switch set them.
            case INPUT_AND_OUTPUT: {
                break;
            }
            // As above, a null capability throws before this branch, and only a constant without a
            // case returns the error.
            default:
                return AUDIO_CLIENT_ERR_INVALID_PARAMETER;
        }

        // Both buffer sizes are measured at the device's native output rate, not at
        // audioSampleRate. The builder receives the native rate separately from the session rate.
        // Buffer sizes are always queried at the device's native output rate, not at the session's
        // sampleRate, so a 16 kHz session still reports buffers sized for the hardware rate.
        int nativeSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);
        // The byte size is halved to count 16-bit values. With CHANNEL_OUT_STEREO each frame holds
        // two values, so for STEREO_48K this counts values across both channels, not frames.
        // The divide by 2 turns bytes into 16-bit samples, e.g. 3840 bytes becomes 1920. With
        // CHANNEL_OUT_STEREO this counts samples across both channels, not frames.
        int spkMinBufSizeInSamples = AudioTrack.getMinBufferSize (nativeSampleRate, speakerChannelConfiguration, AudioFormat.ENCODING_PCM_16BIT) / 2;
        // The mic is always sized as mono, whatever the speaker channel configuration, which
        // matches inputChannelCount staying 1.
        int micMinBufSizeInSamples = AudioRecord.getMinBufferSize(nativeSampleRate, AudioFormat.CHANNEL_IN_MONO,  AudioFormat.ENCODING_PCM_16BIT) / 2;

        AudioClientSessionConfigInternal.Builder builder =
                new AudioClientSessionConfigInternal.Builder(config.getHost(), config.getPort(),
                        config.getSessionToken(), config.getCallId(), config.getProfileId(), audioWsUrl, appInfo,
                        spkCodec, micCodec, audioSampleRate, inputChannelCount, outputChannelCount,
                        nativeSampleRate,
                        micMinBufSizeInSamples, spkMinBufSizeInSamples,
                        sessionMode, audioDeviceCapabilities, audioStreamType, audioRecordingPreset,
                        enableAudioRedundancy).withTransportMode(transportMode)
                                          .withMicMute(startMicMuted)
                                          .withSpkMute(startSpkMuted)
                                          .withPresenter(isPresenter)
                                          .withProxyConfig(proxyConfig)
                                          .withReconnectTimeoutMs(reconnectTimeoutMs);

        // The native layer receives the finished internal config, and its status is returned
        // unchanged.
        return doStart(builder.build());
    }

    /**
     * Stops the current session.
     */
    public int stopSession() {
        // Returns the native status unchanged.
        return doStopSession();
    }
    
    /** 
     * Sets the Microphone stream to the provided codec.
     * @param codec the codec to set the microphone stream to.  
     * @see #CODEC_TO_STRING(int)
     * @return OK (0) if process is able to start, error code otherwise.
     */
    public int setMicStreamCodec(final int codec) {
        return doSetMicStreamCodec(codec);
    }
    
    /**
     * Sets the speaker stream to provided codec
     * @param codec the codec to set the speaker stream to.
     * @see #CODEC_TO_STRING(int) 
     * @return OK (0) if process is able to start, error code otherwise.
     */
    public int setSpeakerStreamCodec(final int codec) {
        return doSetSpeakerStreamCodec(codec);
    }

    /**
    * Sets the audio route.
    * @param stream the route to set, e.g. SPK_STREAM_ROUTE_SPEAKER
    * @return OK (0) if process is able to start, error code otherwise.
    */
    public int setRoute(final int stream) {
        return doSetRoute(stream);
    }

    /**
     * Gets the audio route. 
     * @return the current audio route
     */
    public int getRoute() {
        return doGetRoute();
    }

    /**
     * Enables or disables the noise suppression from voice focus module on sending stream.
     * @param enable         True-Enables Noise Suppression Filter
     *                       False-Disables Noise Suppression Filter
     * @return OK (0) if process is able to start, error code otherwise.
     */
    public int setVoiceFocusNoiseSuppression(final boolean enable) {
        return doSetVoiceFocusNoiseSuppression(enable);
    }

    /**
     * Gets the noise suppression setting from voice focus module on sending stream.
     * @return whether noise suppression is enabled
     */
    public boolean getVoiceFocusNoiseSuppression() { return  doGetVoiceFocusNoiseSuppression(); }

    /** 
     * Set the microphone mute state.
     * @param on when true microphone is muted
     * @return OK (0) if process is successful, error code otherwise.
     */
    public int setMicMute(final boolean on) {
        return doSetMicMute(on);
    }
    
    /**
     * Get the state of microphone.
     * @return true if mic is muted, false if it is not. 
     */
    public boolean getMicMute() {
        return doGetMicMute();
    }

    /**
     * Stop Mic stream
     * @return OK (0) if process is successful, error code otherwise.
     */
    public int stopAudioRecord() {return doStopAudioRecord(); }

    /**
     * Notifies AudioClient whether the endpoint is a presenter.
     * @param isPresenter   True - Presenter Turns ON
     *                      False - Presenter Turns OFF
     */
    public void setPresenter(final boolean isPresenter) { doSetPresenter(isPresenter);}


    
    // Audio Cue functions:
    /**
     * Preloads all audio cues.
     * @return OK (0) if process is able to start, error code otherwise. 
     */
    public int preloadAudioCues() {
        return doPreloadAudioCues();
    }
    
    /**
     * Plays the selected audio cue. 
     * @param id the ID of the audio cue.
     * @param loop loop sound indefinitely
     * @param reset restart the sound if it's already playing.
     * @return OK (0) if audio was found and triggered correctly.
     */
    public int playCue(int id, boolean loop, boolean reset) {
        return doPlayCue(id, loop, reset);
    }
    
    /**
     * Stops a looping playing cue.
     * @param id the audio cue to stop
     * @return OK (0) if audio was found and triggered correctly.
     */
    public int stopCue(int id) {
        return doStopCue(id);
    }

    
    /**
     * Generic method to ask the audio client to do something. <BR>
     * Notifications include: <BR>
     * MESS_SET_MIC_FRAMES_PER_BUFFER------Set the mic buffer size in number of frames <BR>
     * MESS_SET_SPK_FRAMES_PER_BUFFER------Set the speaker buffer size in number of frames <BR>
     * @param type The type of notification
     * @param arg An argument passed with the notification
     * @return OK (0) if process is able to start, error code otherwise.
     */
    public int sendMessage(int type, int arg) {
        // The type is passed through unchecked, and the native result comes back as is.
        return doNotify(type, arg);
    }
    
    /**
     * Generic method to ask the audio client to do something, with no argument (-1). <BR>
     * Notifications include: <BR>
     * MESS_BOUNCE <BR>
     * The single-argument form always sends -1 as arg, so a message that needs an arg must use the
     * two-argument overload.
     * @param type The type of notification
     * @return OK (0) if process is able to start, error code otherwise.
     */
    public int sendMessage(int type) {
        // With no argument given, -1 is sent as the arg.
        return doNotify(type, -1);
    }

    /**
     * Promote current session to Primary Meeting
     * @param attendeeId attendee id to promote
     * @param externalUserId external user id of the attendee
     * @param sessionToken session token for the primary meeting
     */
    public void promoteToPrimaryMeeting(String attendeeId, String externalUserId, String sessionToken) {
        doPromoteToPrimaryMeeting(attendeeId, externalUserId, sessionToken);
    }

    /**
     * Demote current session from Primary Meeting
     */
    public void demoteFromPrimaryMeeting() {
        doDemoteFromPrimaryMeeting();
    }

    // initializes the native layer
    private native int initNative (AssetManager assman, long analyticsContext);

    // internal native responsible for starting the audio stream (clients use startSession())
    protected native int doStart(final AudioClientSessionConfigInternal config);
    
    // stops the session
    protected native int doStopSession();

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

    // set the codec options
    protected native int doSetMicStreamCodec(final int codec);
    protected native int doSetSpeakerStreamCodec(final int codec);

    // set the route
    protected native int doSetRoute(final int stream);
    protected native int doGetRoute();

    // set the voice focus noise suppression
    protected native int doSetVoiceFocusNoiseSuppression(final boolean enable);
    protected native boolean doGetVoiceFocusNoiseSuppression();

    // for muting the microphone
    protected native int doSetMicMute(final boolean on);
    protected native boolean doGetMicMute();

    //Stop Mic stream
    protected native int doStopAudioRecord();

    //Notify that endpoint is presenter
    protected native void doSetPresenter(final boolean isPresenter);

    // for the notification message system
    protected native int doNotify(final int type, final int arg);
    
    // Audio Cues
    protected native int doPreloadAudioCues();
    protected native int doPlayCue(final int id, final boolean loop, final boolean reset);
    protected native int doStopCue(final int id);

    // Primary Meeting
    private native void doPromoteToPrimaryMeeting(String attendeeId, String externalUserId, String sessionToken);
    private native void doDemoteFromPrimaryMeeting();
    /**
     * Native call with no Java-side state change. peer is left as it was.
     */
    public native void release();

}
