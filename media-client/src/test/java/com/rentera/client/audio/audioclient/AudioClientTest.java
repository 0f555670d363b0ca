/*
 * Exercises AudioClient by building it with listeners that append what they receive to lists: log
 * messages, client states and primary meeting event types. Each test then calls the public API and
 * checks either the engine's log line for that call or the order of reported states. lastLog finds
 * the newest log line for a call name, and assertStarted checks values in that line. assertStarted
 * also checks the CONNECTING-then-CONNECTED sequence and then clears the states, so one test can
 * start several sessions in a row.
 */
package com.rentera.client.audio.audioclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentera.client.audio.audioclient.AudioClient.AudioDeviceCapabilitiesInternal;
import com.rentera.client.audio.audioclient.AudioClient.AudioModeInternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runs these tests on the JVM with Android classes available, so AudioClient can be
 * built without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioClientTest {
    /**
     * Every message the log listener receives, oldest first; lastLog reads it from the end so the
     * newest matching line wins.
     */
    private final List<String> logs = new ArrayList<>();
    /**
     * AUDIO_CLIENT_STATE_* values in arrival order; JUnit makes a new test instance per test, so
     * each test starts with empty lists.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Only the event type is kept; the status the listener also receives is dropped.
     */
    private final List<Integer> meetingEvents = new ArrayList<>();
    private AudioClient client;

    /**
     * Runs once before any test, so the library is loaded before createClient builds the first
     * client.
     */
    @BeforeClass
    public static void loadMediaLibrary() {
        // An audio-only caller loads the media library itself, as VideoClient does.
        System.loadLibrary("amazon_chime_media_client");
    }

    @Before
    public void createClient() throws AudioClientException {
        // The engine logs the first argument as assman and the last as analyticsContext, which
        // createWithGivenListenersInitializesTheEngine checks as "assman=null analyticsContext=7".
        // Listeners the tests never check are empty lambdas.
        client = new AudioClient(null,
                (state, status) -> states.add(state),
                updates -> { },
                updates -> { },
                (level, message) -> logs.add(message),
                (metrics, values) -> { },
                updates -> { },
                events -> { },
                (type, status) -> meetingEvents.add(type),
                7L);
    }

    /**
     * Returns the Builder rather than a built config so a test can chain optional settings, as
     * eachDeviceCapabilitySetsTheMuteFlags does with withSpkMute. VOICE_CALL reaches the engine as
     * audioStreamType=0.
     */
    private static AudioClientSessionConfig.Builder config(AudioModeInternal mode) {
        return new AudioClientSessionConfig.Builder("audio.example", 443, "token", "call-1",
                "profile-1", "wss://audio.example/ws", new AppInfo(), mode,
                AudioClient.AudioStreamType.VOICE_CALL);
    }

    /** The last line that the engine reported for a call, with a space after every value. */
    private String lastLog(String call) {
        for (int i = logs.size() - 1; i >= 0; i--) {
            // The trailing space keeps "doStart" from matching a "doStartSession ..." line; the
            // equals case catches a call logged with no values.
            if (logs.get(i).startsWith(call + " ") || logs.get(i).equals(call)) {
                // The added space puts a space after every value, the last one included, so
                // assertStarted can search for " value " everywhere; "doSetPresenter
                // isPresenter=true" becomes "doSetPresenter isPresenter=true ".
                return logs.get(i) + " ";
            }
        }
        // Fails with the whole log so the lines that did arrive show up in the report.
        throw new AssertionError("no " + call + " in " + logs);
    }

    private void assertStarted(String call, String... values) {
        String line = lastLog(call);
        for (String value : values) {
            // Spaces on both sides stop a value from matching inside a longer one, so
            // "audioStreamType=3" does not pass on "audioStreamType=30".
            assertTrue(line + " lacks " + value, line.contains(" " + value + " "));
        }
        // Exactly these two states must arrive, in this order; a missing or extra state fails the
        // test.
        assertEquals(Arrays.asList(AudioClient.AUDIO_CLIENT_STATE_CONNECTING,
                AudioClient.AUDIO_CLIENT_STATE_CONNECTED), states);
        // Cleared so the next start in the same test is compared against only its own states.
        states.clear();
    }

    @Test
    public void createWithGivenListenersInitializesTheEngine() {
        assertEquals("initNative assman=null analyticsContext=7 ", lastLog("initNative"));
    }

    @Test
    public void createWithDefaultListenersRuns() throws AudioClientException {
        // The no-argument constructor supplies default listeners; the test passes if start, stop
        // and promote run without throwing.
        AudioClient quiet = new AudioClient();
        assertEquals(AudioClient.AUDIO_CLIENT_OK, quiet.startSession(config(AudioModeInternal.MONO_16K).build()));
        assertEquals(AudioClient.AUDIO_CLIENT_OK, quiet.stopSession());
        quiet.promoteToPrimaryMeeting("attendee", "user", "token");
    }

    @Test
    public void startSessionHandsTheConfigAndItsDefaultsToTheEngine() {
        // Sets every optional value away from its default, with a null AppInfo and the MUSIC
        // stream type.
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.startSession(new AudioClientSessionConfig.Builder(
                "audio.example", 443, "token", "call-1", "profile-1", "wss://audio.example/ws", null,
                AudioModeInternal.MONO_16K, AudioClient.AudioStreamType.MUSIC)
                .withTransportMode(AudioClient.XTL_TRANSPORT_UDP)
                .withMicMute(true)
                .withPresenter(true)
                .withAudioRecordingPreset(AudioClient.AudioRecordingPreset.GENERIC)
                .withEnableAudioRedundancy(false)
                .withReconnectTimeoutMs(5000).build()));
        // MUSIC reaches the engine as 3 and the GENERIC preset as 1; proxyConfig stays null
        // because no proxy was set.
        assertStarted("doStart", "host=audio.example", "port=443", "sessionToken=token", "callId=call-1",
                "profileId=profile-1", "audioWsUrl=wss://audio.example/ws", "appInfo=null",
                "audioStreamType=3", "audioRecordingPreset=1", "enableAudioRedundancy=false",
                "transportMode=" + AudioClient.XTL_TRANSPORT_UDP, "micMute=true", "presenter=true",
                "proxyConfig=null", "reconnectTimeoutMs=5000");
        // getMicMute reports the mute this session started with.
        assertTrue(client.getMicMute());

        // With only the required values, the defaults reach the engine: VOICE_COMMUNICATION as 4,
        // INPUT_AND_OUTPUT as 2, redundancy on, the default transport and a timeout of 0.
        client.startSession(config(AudioModeInternal.MONO_16K).build());
        assertStarted("doStart", "audioStreamType=0", "audioRecordingPreset=4", "enableAudioRedundancy=true",
                "transportMode=" + AudioClient.XTL_DEFAULT_TRANSPORT, "audioDeviceCapabilities=2",
                "micMute=false", "presenter=false", "reconnectTimeoutMs=0");
    }

    @Test
    public void eachAudioModeSetsRateChannelsCodecsSessionModeAndMute() {
        // The mode picks everything in a row. 16K modes use Opus low and 48K modes use Opus 48K,
        // stereo gives 2 output channels, and input always has 1. NO_AUDIO mutes both sides with
        // session mode 1, while NO_DEVICE mutes only the mic with session mode 2.
        Object[][] modes = {
            // mode, rate, output channels, codec, session mode, mic muted, speaker muted
            {AudioModeInternal.NO_AUDIO, 16000, 1, AudioClient.kCodecOpusLow, 1, true, true},
            {AudioModeInternal.MONO_16K, 16000, 1, AudioClient.kCodecOpusLow, 0, false, false},
            {AudioModeInternal.MONO_48K, 48000, 1, AudioClient.kCodecOpus48KHz, 0, false, false},
            {AudioModeInternal.STEREO_48K, 48000, 2, AudioClient.kCodecOpus48KHz, 0, false, false},
            {AudioModeInternal.NO_DEVICE, 16000, 1, AudioClient.kCodecOpusLow, 2, true, false},
        };
        for (Object[] mode : modes) {
            assertEquals(AudioClient.AUDIO_CLIENT_OK,
                    client.startSession(config((AudioModeInternal) mode[0]).build()));
            assertStarted("doStart", "audioSampleRate=" + mode[1], "inputChannelCount=1",
                    "outputChannelCount=" + mode[2], "spkCodec=" + mode[3], "micCodec=" + mode[3],
                    "sessionMode=" + mode[4], "micMute=" + mode[5], "spkMute=" + mode[6]);
            // getMicMute follows the mute the mode forced, not the config, which leaves the mic
            // open.
            assertEquals(mode[5], client.getMicMute());
        }
    }

    @Test
    public void eachDeviceCapabilitySetsTheMuteFlags() {
        // The config asks for an open mic and a muted speaker. NONE and OUTPUT_ONLY mute the mic
        // and unmute the speaker anyway; only INPUT_AND_OUTPUT keeps both as asked.
        Object[][] capabilities = {
            // capability, ordinal sent, mic muted, speaker muted (the config asks for open mic, muted speaker)
            {AudioDeviceCapabilitiesInternal.NONE, 0, true, false},
            {AudioDeviceCapabilitiesInternal.OUTPUT_ONLY, 1, true, false},
            {AudioDeviceCapabilitiesInternal.INPUT_AND_OUTPUT, 2, false, true},
        };
        for (Object[] capability : capabilities) {
            client.startSession(config(AudioModeInternal.MONO_16K).withSpkMute(true)
                    .withAudioDeviceCapabilities((AudioDeviceCapabilitiesInternal) capability[0]).build());
            assertStarted("doStart", "audioDeviceCapabilities=" + capability[1],
                    "micMute=" + capability[2], "spkMute=" + capability[3]);
            assertEquals(capability[2], client.getMicMute());
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    public void legacyOverloadsStartAt16kMonoUnlessGivenOtherwise() {
        // The first codec argument becomes micCodec (PCM 16K as 2) and the second spkCodec (Opus
        // High as 8); with no rate or channels given, the session starts at 16000 Hz mono.
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.startSession(AudioClient.XTL_TRANSPORT_WEBSOCKET,
                "audio.example", 443, "token", "chat", "profile", AudioClient.kCodecPCM16KHz16bit,
                AudioClient.kCodecOpusHigh, true, false, true, "wss://audio.example/ws", null));
        assertStarted("doStartSession", "transportMode=1", "micCodec=2", "spkCodec=8", "micMute=true",
                "spkMute=false", "presenter=true", "sampleRate=16000", "inputChannelCount=1",
                "outputChannelCount=1");

        // The three trailing numbers set sample rate, input channels and output channels.
        client.startSession(AudioClient.XTL_TRANSPORT_UDP, "audio.example", 443, "token", "chat", "profile",
                AudioClient.kCodecOpus48KHz, AudioClient.kCodecOpus48KHz, false, false, false,
                "wss://audio.example/ws", null, 48000, 1, 2);
        assertStarted("doStartSession", "sampleRate=48000", "outputChannelCount=2");

        // The V2 overload that takes codecs also defaults to 16 kHz mono and sends audioMode=0.
        client.startSessionV2(AudioClient.XTL_TRANSPORT_DTLS, "audio.example", 443, "token", "chat",
                "profile", AudioClient.kCodecOpusLow, AudioClient.kCodecOpusLow, false, true, false,
                "wss://audio.example/ws", null, new AppInfo());
        assertStarted("doStartSessionV2", "spkMute=true", "sampleRate=16000", "inputChannelCount=1",
                "outputChannelCount=1", "audioMode=0");

        // The V2 overload that takes an AudioModeInternal goes through doStart like the config
        // path: the chat id becomes callId and the stream type falls back to 0.
        client.startSessionV2(AudioClient.XTL_TRANSPORT_DTLS, "audio.example", 443, "token", "chat",
                "profile", false, false, true, "wss://audio.example/ws", null, new AppInfo(),
                AudioModeInternal.MONO_48K);
        assertStarted("doStart", "callId=chat", "audioSampleRate=48000", "audioStreamType=0", "presenter=true");
    }

    @Test
    public void stopSessionDisconnects() {
        // Stopping without a prior start still reports DISCONNECTING and then DISCONNECTED_NORMAL.
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.stopSession());
        assertEquals(Arrays.asList(AudioClient.AUDIO_CLIENT_STATE_DISCONNECTING,
                AudioClient.AUDIO_CLIENT_STATE_DISCONNECTED_NORMAL), states);
    }

    @Test
    public void streamCodecsReachTheEngine() {
        // G.722 reaches the engine as 10 and Speex Wideband as 5.
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.setMicStreamCodec(AudioClient.kCodecG722));
        assertEquals("doSetMicStreamCodec codec=10 ", lastLog("doSetMicStreamCodec"));
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.setSpeakerStreamCodec(AudioClient.kCodecSpeexWideband));
        assertEquals("doSetSpeakerStreamCodec codec=5 ", lastLog("doSetSpeakerStreamCodec"));
    }

    @Test
    public void routeIsKept() {
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.setRoute(AudioClient.SPK_STREAM_ROUTE_BT_AUDIO));
        assertEquals(AudioClient.SPK_STREAM_ROUTE_BT_AUDIO, client.getRoute());
    }

    @Test
    public void noiseSuppressionIsKept() {
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.setVoiceFocusNoiseSuppression(true));
        assertTrue(client.getVoiceFocusNoiseSuppression());
    }

    @Test
    public void micMuteIsKept() {
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.setMicMute(true));
        assertTrue(client.getMicMute());
        client.setMicMute(false);
        assertFalse(client.getMicMute());
    }

    @Test
    public void stopAudioRecordReachesTheEngine() {
        // lastLog throws if no doStopAudioRecord line arrived, so that call is the assertion.
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.stopAudioRecord());
        lastLog("doStopAudioRecord");
    }

    @Test
    public void presenterReachesTheEngine() {
        client.setPresenter(true);
        assertEquals("doSetPresenter isPresenter=true ", lastLog("doSetPresenter"));
    }

    @Test
    public void audioCuesPassTheirIdAndFlagsInOrder() {
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.preloadAudioCues());
        // The cue id goes first, then loop, then reset; kAudioCueFirstCaller is 6 and
        // kAudioCueMuted is 7.
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.playCue(AudioClient.kAudioCueFirstCaller, true, false));
        assertEquals("doPlayCue id=6 loop=true reset=false ", lastLog("doPlayCue"));
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.stopCue(AudioClient.kAudioCueMuted));
        assertEquals("doStopCue id=7 ", lastLog("doStopCue"));
    }

    @Test
    public void messagesPassTheirArgumentOrMinusOne() {
        // The flags are ORed into one argument: SUBBAND_AEC | NOISE_SUPPRESSOR gives 3, and the
        // message type is sent as 7.
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.sendMessage(AudioClient.MESS_SET_CVP_MODULE_FLAG,
                AudioClient.CVP_MODULE_SUBBAND_AEC | AudioClient.CVP_MODULE_NOISE_SUPPRESSOR));
        assertEquals("doNotify type=7 arg=3 ", lastLog("doNotify"));
        // The one-argument form sends -1 as arg.
        assertEquals(AudioClient.AUDIO_CLIENT_OK, client.sendMessage(AudioClient.MESS_BOUNCE));
        assertEquals("doNotify type=1 arg=-1 ", lastLog("doNotify"));
    }

    @Test
    public void promoteAndDemoteAreAcknowledged() {
        // The three strings reach the engine in the order given, and promote and demote each send
        // back one acknowledgment event.
        client.promoteToPrimaryMeeting("attendee", "user", "primary-token");
        assertEquals("doPromoteToPrimaryMeeting attendeeId=attendee externalUserId=user sessionToken=primary-token ",
                lastLog("doPromoteToPrimaryMeeting"));
        client.demoteFromPrimaryMeeting();
        assertEquals(Arrays.asList(AudioClient.AUDIO_SERVER_PRIMARY_MEETING_JOIN_ACK,
                AudioClient.AUDIO_SERVER_PRIMARY_MEETING_LEAVE_ACK), meetingEvents);
    }

    @Test
    public void releasedClientIsRefused() {
        // Setting mute first shows that release wipes it: getMicMute later reads false.
        client.setMicMute(true);
        client.release();
        // After release, calls return AUDIO_CLIENT_ERR_INVALID_PARAMETER instead of reaching the
        // engine, and startSession reports no states.
        assertEquals(AudioClient.AUDIO_CLIENT_ERR_INVALID_PARAMETER, client.setMicMute(true));
        assertFalse(client.getMicMute());
        assertEquals(AudioClient.AUDIO_CLIENT_ERR_INVALID_PARAMETER,
                client.startSession(config(AudioModeInternal.MONO_16K).build()));
        assertTrue(states.isEmpty());
    }

    @Test
    public void stateToStringNamesEachStateAndUnknownOnes() {
        assertEquals("Inactive", AudioClient.stateToString(AudioClient.AUDIO_CLIENT_STATE_INIT));
        assertEquals("Connecting", AudioClient.stateToString(AudioClient.AUDIO_CLIENT_STATE_CONNECTING));
        assertEquals("Connected", AudioClient.stateToString(AudioClient.AUDIO_CLIENT_STATE_CONNECTED));
        assertEquals("Reconnecting", AudioClient.stateToString(AudioClient.AUDIO_CLIENT_STATE_RECONNECTING));
        assertEquals("Failed to Connect", AudioClient.stateToString(AudioClient.AUDIO_CLIENT_STATE_FAILED_TO_CONNECT));
        assertEquals("Disconnected", AudioClient.stateToString(AudioClient.AUDIO_CLIENT_STATE_DISCONNECTED_NORMAL));
        assertEquals("Failed", AudioClient.stateToString(AudioClient.AUDIO_CLIENT_STATE_DISCONNECTED_ABNORMAL));
        assertEquals("Server Hungup", AudioClient.stateToString(AudioClient.AUDIO_CLIENT_STATE_SERVER_HUNGUP));
        // DISCONNECTING has no name of its own and falls through to "Unknown", like
        // AUDIO_CLIENT_STATE_UNKNOWN.
        assertEquals("Unknown", AudioClient.stateToString(AudioClient.AUDIO_CLIENT_STATE_DISCONNECTING));
        assertEquals("Unknown", AudioClient.stateToString(AudioClient.AUDIO_CLIENT_STATE_UNKNOWN));
    }

    @Test
    public void codecToStringNamesEachCodecAndUnknownOnes() {
        assertEquals("\u03bc-law", AudioClient.CODEC_TO_STRING(AudioClient.kCodecMuLaw16KHz));
        assertEquals("PCM 16k", AudioClient.CODEC_TO_STRING(AudioClient.kCodecPCM16KHz16bit));
        assertEquals("PCM 8K", AudioClient.CODEC_TO_STRING(AudioClient.kCodecPCM8KHz16bit));
        assertEquals("Speex Narrowband", AudioClient.CODEC_TO_STRING(AudioClient.kCodecSpeexNarrowband));
        assertEquals("Speex Wideband", AudioClient.CODEC_TO_STRING(AudioClient.kCodecSpeexWideband));
        assertEquals("Opus Low-Complexity", AudioClient.CODEC_TO_STRING(AudioClient.kCodecOpusLow));
        assertEquals("Opus Medium-Complexity", AudioClient.CODEC_TO_STRING(AudioClient.kCodecOpusMedium));
        assertEquals("Opus High-Complexity", AudioClient.CODEC_TO_STRING(AudioClient.kCodecOpusHigh));
        assertEquals("\u03bc-law 8K", AudioClient.CODEC_TO_STRING(AudioClient.kCodecMuLaw8KHz));
        assertEquals("G.722", AudioClient.CODEC_TO_STRING(AudioClient.kCodecG722));
        assertEquals("Opus 48K", AudioClient.CODEC_TO_STRING(AudioClient.kCodecOpus48KHz));
        // 12 is not a codec constant, so it takes the fallback name.
        assertEquals("Unknown codec", AudioClient.CODEC_TO_STRING(12));
    }
}
