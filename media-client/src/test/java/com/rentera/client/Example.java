package com.rentera.client;

import com.rentera.client.audio.audioclient.AppInfo;
import com.rentera.client.audio.audioclient.AudioClient;
import com.rentera.client.audio.audioclient.AudioClientSessionConfig;
import com.rentera.client.video.VideoClient;
import com.rentera.client.video.VideoClientConfig;
import com.rentera.client.video.VideoClientDelegate;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Uses the library the way a caller does, under Robolectric with the stand-ins of stubs/, and
 * prints what comes back. Run it with
 * {@code mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // Android's log goes to standard output, so the default listeners' lines show.
        ShadowLog.stream = System.out;
        // An audio-only caller loads the media library itself; VideoClient does so on its own.
        System.loadLibrary("amazon_chime_media_client");

        // Besides the log and state listeners, most listeners here ignore what they receive. The
        // last argument reaches the engine as analyticsContext.
        AudioClient audio = new AudioClient(null,
                (state, status) -> System.out.println("audio state: " + AudioClient.stateToString(state)),
                updates -> { },
                updates -> { },
                (level, message) -> System.out.println("audio engine: " + message),
                (metrics, values) -> { },
                updates -> { },
                events -> { },
                (type, status) -> System.out.println("primary meeting event: " + type),
                0);
        // MONO_48K starts at 48000 Hz with one output channel and Opus 48K on both streams.
        audio.startSession(new AudioClientSessionConfig.Builder("audio.example", 443, "session-token",
                "call-id", "profile-id", "wss://audio.example/ws", new AppInfo(),
                AudioClient.AudioModeInternal.MONO_48K, AudioClient.AudioStreamType.VOICE_CALL).build());
        audio.setMicMute(true);
        System.out.println("mic muted: " + audio.getMicMute());
        // The flags are loop, then reset, so this plays the cue once and resets it.
        audio.playCue(AudioClient.kAudioCueOthersJoined, false, true);
        audio.stopCue(AudioClient.kAudioCueOthersJoined);
        audio.stopSession();
        // Any call after release returns AUDIO_CLIENT_ERR_INVALID_PARAMETER.
        audio.release();

        // Must come before any VideoClient is built, or the constructor throws
        // VideoClientException.
        VideoClient.javaInitializeGlobals(RuntimeEnvironment.getApplication());
        VideoClient video = new VideoClient(new VideoClientDelegate() { });
        // Returns false for an empty control URL or a null meeting id.
        boolean started = video.start(new VideoClientConfig("https://control.example", "stun:stun.example",
                "audio.example", "meeting-id", "video-token", true, 0, 0, null, "wss://signaling.example"));
        System.out.println("video started: " + started);
        video.sendDataMessage("chat", "hello".getBytes(StandardCharsets.UTF_8), 1000);
        // Stop the service before destroy, which ends the native peer.
        video.javaStopService();
        video.destroy();
        // Only after every client is destroyed, since a new client needs the globals.
        VideoClient.finalizeGlobals();
        // Encoders come first, then decoders. Each entry is the smallest limit among hardware
        // codecs of that kind, or 0 if there are none.
        System.out.println("hardware H.264 codecs at once (encoders, decoders): "
                + Arrays.toString(VideoClient.getMaxConcurrentHwH264Codecs()));
    }
}
