package com.rentera.client.audio.audioclient;

import com.selrator.bibacommon.ProxyConfig;

/**
 * The worked-out settings of an audio session, as {@link AudioClient#startSession(AudioClientSessionConfig)}
 * hands them to the native layer, which reads its fields. Made with its {@link Builder}.
 */
public class AudioClientSessionConfigInternal {
    /**
     * There are no getters, so these private fields can only be read by name from outside this
     * class. Renaming or retyping one can break the code that reads it.
     */
    private String host;
    private int port;
    private String sessionToken;
    private String callId;
    private String profileId;
    private String audioWsUrl;
    private AppInfo appInfo;
    /**
     * Settings that are enums in the public config are carried here as plain ints.
     */
    private int spkCodec;
    private int micCodec;
    private int audioSampleRate;
    private int inputChannelCount;
    private int outputChannelCount;
    private int nativeSampleRate;
    private int micMinBufSizeInSamples;
    private int spkMinBufSizeInSamples;
    private int sessionMode;
    private int audioDeviceCapabilities;
    private int audioStreamType;
    private int audioRecordingPreset;
    private boolean enableAudioRedundancy;
    /**
     * This field has no initializer, so it stays 0 unless withTransportMode is called. The public
     * config's XTL_DEFAULT_TRANSPORT default is not applied automatically.
     */
    private int transportMode;
    private boolean micMute;
    private boolean spkMute;
    private boolean presenter;
    private ProxyConfig proxyConfig;
    private long reconnectTimeoutMs;

    /**
     * Builds an {@link AudioClientSessionConfigInternal}: the constructor takes the values that
     * startSession works out, then the optional ones follow.
     */
    public static class Builder {
        /**
         * As with the public builder, build() returns this one instance, not a copy.
         */
        private final AudioClientSessionConfigInternal config = new AudioClientSessionConfigInternal();

        /**
         * There are twenty positional arguments, most of them ints or Strings. Swapping two
         * neighbours of the same type still compiles, so keep the call site's order matched to
         * this list.
         */
        public Builder(String host, int port, String sessionToken, String callId, String profileId,
                       String audioWsUrl, AppInfo appInfo, int spkCodec, int micCodec,
                       int audioSampleRate, int inputChannelCount, int outputChannelCount,
                       int nativeSampleRate, int micMinBufSizeInSamples, int spkMinBufSizeInSamples,
                       int sessionMode, int audioDeviceCapabilities, int audioStreamType,
                       int audioRecordingPreset, boolean enableAudioRedundancy) {
            config.host = host;
            config.port = port;
            config.sessionToken = sessionToken;
            config.callId = callId;
            config.profileId = profileId;
            config.audioWsUrl = audioWsUrl;
            config.appInfo = appInfo;
            config.spkCodec = spkCodec;
            config.micCodec = micCodec;
            config.audioSampleRate = audioSampleRate;
            config.inputChannelCount = inputChannelCount;
            config.outputChannelCount = outputChannelCount;
            config.nativeSampleRate = nativeSampleRate;
            config.micMinBufSizeInSamples = micMinBufSizeInSamples;
            config.spkMinBufSizeInSamples = spkMinBufSizeInSamples;
            config.sessionMode = sessionMode;
            config.audioDeviceCapabilities = audioDeviceCapabilities;
            config.audioStreamType = audioStreamType;
            config.audioRecordingPreset = audioRecordingPreset;
            // Unlike in the public config, redundancy has no default here, so the caller must
            // always pass it.
            config.enableAudioRedundancy = enableAudioRedundancy;
        }

        /** Sets the XTL_TRANSPORT_* transport. */
        public Builder withTransportMode(int transportMode) {
            config.transportMode = transportMode;
            return this;
        }

        /** Sets whether the mic starts muted. */
        public Builder withMicMute(boolean micMute) {
            config.micMute = micMute;
            return this;
        }

        /** Sets whether the speaker starts muted. */
        public Builder withSpkMute(boolean spkMute) {
            config.spkMute = spkMute;
            return this;
        }

        /** Sets whether this endpoint is a presenter. */
        public Builder withPresenter(boolean presenter) {
            config.presenter = presenter;
            return this;
        }

        /** Sets the proxy settings. */
        public Builder withProxyConfig(ProxyConfig proxyConfig) {
            config.proxyConfig = proxyConfig;
            return this;
        }

        /** Sets the reconnect timeout in ms. */
        public Builder withReconnectTimeoutMs(long reconnectTimeoutMs) {
            config.reconnectTimeoutMs = reconnectTimeoutMs;
            return this;
        }

        /** @return the config this builder has filled. */
        public AudioClientSessionConfigInternal build() {
            return config;
        }
    }
}
