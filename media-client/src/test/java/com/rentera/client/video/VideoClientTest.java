/*
 * Robolectric tests that drive VideoClient through its public calls and check what the native
 * engine reports back through the log callback. Each test builds a client on freshly initialized
 * globals and releases those globals afterwards. lastLog picks out the latest reported line for a
 * call, so the assertions read as call name followed by name=value pairs. The last two tests
 * register fake H.264 codecs with ShadowMediaCodecList and check the hardware encoder and decoder
 * counts that VideoClient derives from them.
 */
package com.rentera.client.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoClientTest {
  /**
   * Every message the engine logs, in order, with the level dropped.
   */
  private final List<String> logs = new ArrayList<>();
  /**
   * Adds no behaviour of its own; the tests judge the client only by the log.
   */
  private final VideoClientDelegate delegate = new VideoClientDelegate() { };
  private VideoClient client;

  @Before
  public void createClient() throws VideoClientException {
    // Globals must be initialized before any client is built; createNeedsTheGlobals shows
    // construction throws once they are finalized.
    assertTrue(VideoClient.javaInitializeGlobals(RuntimeEnvironment.getApplication()));
    client = new VideoClient(delegate, (level, message) -> logs.add(message), null);
  }

  @After
  public void finalizeGlobals() {
    // Undoes the initialization after each test so the next test starts from new globals.
    VideoClient.finalizeGlobals();
  }

  private VideoClientConfig config(String controlUrl, String meetingId) {
    return new VideoClientConfig(controlUrl, "stun:stun.example", "audio.example", meetingId, "token",
        true, 9L, 4, null, "wss://signaling.example");
  }

  /** The last line that the engine reported for a call, with a space after every value. */
  private String lastLog(String call) {
    // Scanning from the end returns the most recent report, so repeated calls are judged by their
    // last one.
    for (int i = logs.size() - 1; i >= 0; i--) {
      // The trailing space stops a call name from matching a longer name that shares its prefix;
      // the exact match covers calls reported with no values.
      if (logs.get(i).startsWith(call + " ") || logs.get(i).equals(call)) {
        return logs.get(i) + " ";
      }
    }
    // A missing call fails the test, so calling lastLog alone asserts that the call happened.
    throw new AssertionError("no " + call + " in " + logs);
  }

  @Test
  public void createNeedsTheGlobals() throws VideoClientException {
    // Building and destroying through the one-argument constructor works while the globals exist.
    new VideoClient(delegate).destroy();
    VideoClient.finalizeGlobals();
    assertThrows(VideoClientException.class, () -> new VideoClient(delegate));
  }

  @Test
  public void startPassesTheConfigInPlaceAndRunsUntilStopped() {
    assertTrue(client.start(config("https://control.example", "meeting-1")));
    // Each config argument appears in the log under its field name, in constructor order.
    assertTrue(lastLog("doStart").startsWith("doStart host=https://control.example stunBinding=stun:stun.example"
        + " mediaServer=audio.example meetingId=meeting-1 token=token sending=true reference=9 flags=4"
        + " sharedContext=null alternateControlUrl=wss://signaling.example "));
    assertTrue(client.isActive());
    // Active start reports state 1; after javaStopService the state is back to 0.
    assertEquals(1, client.getState());
    client.javaStopService();
    assertFalse(client.isActive());
    assertEquals(0, client.getState());
  }

  @Test
  public void startIsRefusedWithoutControlUrlOrMeetingId() {
    // An empty control URL and a null meeting id are both refused without starting.
    assertFalse(client.start(config("", "meeting-1")));
    assertFalse(client.start(config("https://control.example", null)));
    assertFalse(client.isActive());
  }

  @Test
  public void appDetailsReachTheEngineWithEmptyOnesUninitialized() {
    // The empty appVersion and the null deviceModel both reach the engine as <uninitialized>,
    // while platformName=android is filled in by the client.
    VideoClient.AppDetailedInfo.initialize("Recorder", "", null, "Maker", "15", "sdk", "1.2", "+01:00");
    client.start(config("https://control.example", "meeting-1"));
    assertTrue(lastLog("doStart").endsWith(" appName=Recorder appVersion=<uninitialized>"
        + " deviceModel=<uninitialized> deviceMake=Maker platformName=android platformVersion=15"
        + " clientSource=sdk chimeSdkVersion=1.2 clientUtcOffset=+01:00 "));
  }

  @Test
  public void sendingReceivingAndRemotePauseReachTheEngine() {
    client.setSending(true);
    assertEquals("doSetSending sending=true ", lastLog("doSetSending"));
    client.setReceiving(false);
    assertEquals("doSetReceiving receiving=false ", lastLog("doSetReceiving"));
    client.setRemotePause(VideoClient.VIDEO_CLIENT_REMOTE_PAUSED_BY_USER, true);
    // The paused-by-user constant reaches the engine as type=2.
    assertEquals("setRemotePause type=2 pause=true ", lastLog("setRemotePause"));
  }

  @Test
  public void dataMessageReachesTheEngine() {
    client.sendDataMessage("chat", "hello".getBytes(StandardCharsets.UTF_8), 1000);
    // The payload is reported by size only: "hello" in UTF-8 is 5 bytes.
    assertEquals("doSendDataMessage topic=chat data=5 bytes lifetimeMs=1000 ", lastLog("doSendDataMessage"));
  }

  @Test
  public void promoteAndDemoteReachTheEngine() {
    client.promoteToPrimaryMeeting("attendee", "user", "primary-token");
    assertEquals("doPromoteToPrimaryMeeting attendeeId=attendee externalUserId=user sessionToken=primary-token ",
        lastLog("doPromoteToPrimaryMeeting"));
    client.demoteFromPrimaryMeeting();
    lastLog("doDemoteFromPrimaryMeeting");
  }

  @Test
  public void subscriptionsReachTheEngine() {
    // Removed sources are printed with toString, so the override makes the entry read source-1.
    client.updateVideoSourceSubscriptions(Collections.emptyMap(),
        Collections.singletonList(new RemoteVideoSourceInternal() {
          @Override
          public String toString() {
            return "source-1";
          }
        }));
    assertEquals("updateRemoteVideoSourceSubscriptions addedOrUpdated={} removed=[source-1] ",
        lastLog("updateRemoteVideoSourceSubscriptions"));
  }

  @Test
  public void codecPreferencesPassTheirCount() {
    client.setVideoCodecPreferences(
        Arrays.asList(new VideoCodecCapabilitiesInternal(), new VideoCodecCapabilitiesInternal()));
    // Only the count is fixed; how each default capability prints is left open.
    assertTrue(lastLog("doSetVideoCodecPreferences").startsWith("doSetVideoCodecPreferences count=2 codec="));
  }

  @Test
  public void maxBitRateReachesTheEngine() {
    client.setMaxBitRateKbps(1500);
    assertEquals("doSetMaxBitRateKbps maxBitRateKbps=1500 ", lastLog("doSetMaxBitRateKbps"));
  }

  @Test
  public void turnCredentialsReachTheEngine() {
    client.updateTurnCredentials("binding", "user", "secret", new String[] {"turn:a.example", "turns:b.example"},
        "realm", VideoClient.VideoClientTurnStatus.VIDEO_CLIENT_TURN_FEATURE_ON);
    // The password is logged as (set) rather than its value, and each TURN URL appears as its own
    // url= pair.
    assertEquals("updateTurnCredentials binding=binding user=user pass=(set) url=turn:a.example"
        + " url=turns:b.example realm=realm turnStatus=VIDEO_CLIENT_TURN_FEATURE_ON ",
        lastLog("updateTurnCredentials"));
  }

  @Test
  public void externalVideoSourceTakesTheFirstSourcesContentHint() {
    client.setExternalVideoSource(() -> VideoContentHint.DETAILED, null);
    client.setExternalVideoSource(() -> VideoContentHint.MOTION, null);
    // Two sources are set but the capture observer is requested only once, with the first source's
    // DETAILED hint reported as 2.
    assertEquals(1, logs.stream().filter(line -> line.startsWith("getVideoCaptureObserver")).count());
    assertEquals("getVideoCaptureObserver videoContentHint=2 ", lastLog("getVideoCaptureObserver"));
    client.destroy();
  }

  @Test
  public void destroyEndsThePeer() {
    client.start(config("https://control.example", "meeting-1"));
    client.destroy();
    // destroy after start must report destroyPeer and leave the client inactive.
    lastLog("destroyPeer");
    assertFalse(client.isActive());
  }

  private static void addCodec(String name, boolean encoder, boolean hardware, int maxInstances) {
    // An AVC format makes the codec list video/avc, which the codec factories name H264.
    MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
    MediaCodecInfo.CodecCapabilities capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
        .setMediaFormat(format)
        .setIsEncoder(encoder)
        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
        .build();
    // The builder chain above sets no instance limit, so the field is written directly.
    ReflectionHelpers.setField(capabilities, "mMaxSupportedInstances", maxInstances);
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
        .setIsHardwareAccelerated(hardware).setIsSoftwareOnly(!hardware).setCapabilities(capabilities).build());
  }

  @Test
  public void hardwareH264CountsKeepTheSmallestLimit() {
    // Both counts are set to -1 before the query so the expected values come only from the codecs
    // added below.
    VideoClient.maxConcurrentHwH264Codecs = new int[] {-1, -1};
    addCodec("hw.encoder.a", true, true, 6);
    addCodec("hw.encoder.b", true, true, 3);
    addCodec("sw.encoder", true, false, 1);
    addCodec("hw.decoder.a", false, true, 16);
    addCodec("hw.decoder.b", false, true, 4);
    addCodec("sw.decoder", false, false, 2);
    // Software codecs are skipped; hardware encoders 6 and 3 give 3, hardware decoders 16 and 4
    // give 4.
    assertArrayEquals(new int[] {3, 4}, VideoClient.getMaxConcurrentHwH264Codecs());
  }

  @Test
  public void noHardwareH264EncoderCountsZeroEncoders() {
    VideoClient.maxConcurrentHwH264Codecs = new int[] {-1, -1};
    addCodec("sw.encoder", true, false, 5);
    addCodec("hw.decoder", false, true, 8);
    // With no hardware encoder the encoder count is 0, while the single hardware decoder gives 8.
    assertArrayEquals(new int[] {0, 8}, VideoClient.getMaxConcurrentHwH264Codecs());
  }
}
