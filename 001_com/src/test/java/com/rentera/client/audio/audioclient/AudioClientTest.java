package com.rentera.client.audio.audioclient;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioClientTest {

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
        assertEquals("Unknown", AudioClient.stateToString(AudioClient.AUDIO_CLIENT_STATE_DISCONNECTING));
        assertEquals("Unknown", AudioClient.stateToString(AudioClient.AUDIO_CLIENT_STATE_UNKNOWN));
    }

    @Test
    public void codecToStringNamesCodecsOneToEightOnly() {
        assertEquals("\u03bc-law", AudioClient.CODEC_TO_STRING(AudioClient.kCodecMuLaw16KHz));
        assertEquals("PCM 16k", AudioClient.CODEC_TO_STRING(AudioClient.kCodecPCM16KHz16bit));
        assertEquals("PCM 8K", AudioClient.CODEC_TO_STRING(AudioClient.kCodecPCM8KHz16bit));
        assertEquals("Speex Narrowband", AudioClient.CODEC_TO_STRING(AudioClient.kCodecSpeexNarrowband));
        assertEquals("Speex Wideband", AudioClient.CODEC_TO_STRING(AudioClient.kCodecSpeexWideband));
        assertEquals("Opus Low-Complexity", AudioClient.CODEC_TO_STRING(AudioClient.kCodecOpusLow));
        assertEquals("Opus Medium-Complexity", AudioClient.CODEC_TO_STRING(AudioClient.kCodecOpusMedium));
        assertEquals("Opus High-Complexity", AudioClient.CODEC_TO_STRING(AudioClient.kCodecOpusHigh));
        assertEquals("Unknown codec", AudioClient.CODEC_TO_STRING(AudioClient.kCodecOpus48KHz));
    }
}
