package com.rentera.client.audio.audioclient;

import com.selrator.bibacommon.ProxyConfig;

/**
 * The settings of an audio session, handed to {@link AudioClient#startSession(AudioClientSessionConfig)}.
 * Made with its {@link Builder}.
 */
public class AudioClientSessionConfig {
    /**
     * These fields have no setters. Only the nested Builder writes them, so every config is filled
     * through it.
     */
    private String host;
    private int port;
    private String sessionToken;
    private String callId;
    private String profileId;
    private String audioWsUrl;
    private AppInfo appInfo;
    private AudioClient.AudioModeInternal audioMode;
    private AudioClient.AudioStreamType audioStreamType;
    /**
     * This field, and the fields below that have initializers, keep those defaults when the
     * matching with* method is never called. reconnectTimeoutMs and proxyConfig stay 0 and null.
     */
    private int transportMode = AudioClient.XTL_DEFAULT_TRANSPORT;
    private boolean micMute;
    private boolean spkMute;
    private boolean presenter;
    private ProxyConfig proxyConfig;
    private AudioClient.AudioDeviceCapabilitiesInternal audioDeviceCapabilities =
            AudioClient.AudioDeviceCapabilitiesInternal.INPUT_AND_OUTPUT;
    private AudioClient.AudioRecordingPreset audioRecordingPreset =
            AudioClient.AudioRecordingPreset.VOICE_COMMUNICATION;
    private boolean enableAudioRedundancy = true;
    private long reconnectTimeoutMs;

    /** @return the audio server's host. */
    public String getHost() { return host; }

    /** @return the audio server's port. */
    public int getPort() { return port; }

    /** @return the session token. */
    public String getSessionToken() { return sessionToken; }

    /** @return the call id. */
    public String getCallId() { return callId; }

    /** @return the profile id of this attendee. */
    public String getProfileId() { return profileId; }

    /** @return the audio websocket URL. */
    public String getAudioWsUrl() { return audioWsUrl; }

    /** @return the calling app's details. */
    public AppInfo getAppInfo() { return appInfo; }

    /** @return the audio mode, which picks the sample rate, channels and codecs. */
    public AudioClient.AudioModeInternal getAudioMode() { return audioMode; }

    /** @return the platform stream type. */
    public AudioClient.AudioStreamType getAudioStreamType() { return audioStreamType; }

    /** @return the XTL_TRANSPORT_* transport; XTL_DEFAULT_TRANSPORT unless set. */
    public int getTransportMode() { return transportMode; }

    /** @return whether the mic starts muted. */
    public boolean getMicMute() { return micMute; }

    /** @return whether the speaker starts muted. */
    public boolean getSpkMute() { return spkMute; }

    /** @return whether this endpoint is a presenter. */
    public boolean getPresenter() { return presenter; }

    /** @return the proxy settings, or null for none. */
    public ProxyConfig getProxyConfig() { return proxyConfig; }

    /** @return the device's audio capabilities; INPUT_AND_OUTPUT unless set. */
    public AudioClient.AudioDeviceCapabilitiesInternal getAudioDeviceCapabilities() { return audioDeviceCapabilities; }

    /** @return the recording preset; VOICE_COMMUNICATION unless set. */
    public AudioClient.AudioRecordingPreset getAudioRecordingPreset() { return audioRecordingPreset; }

    /** @return whether audio redundancy is on; true unless set. */
    public boolean getEnableAudioRedundancy() { return enableAudioRedundancy; }

    /** @return the reconnect timeout in ms; 0 unless set. */
    public long getReconnectTimeoutMs() { return reconnectTimeoutMs; }

    /**
     * Builds an {@link AudioClientSessionConfig} from the values every session needs, then the
     * optional ones.
     */
    public static class Builder {
        /**
         * The builder holds a single config instance. build() hands out that same object every
         * time, so calling a with* method after build() changes configs already returned.
         */
        private final AudioClientSessionConfig config = new AudioClientSessionConfig();

        /**
         * Values are stored as given. Nothing here checks for null or for the port's range.
         */
        public Builder(String host, int port, String sessionToken, String callId, String profileId,
                       String audioWsUrl, AppInfo appInfo, AudioClient.AudioModeInternal audioMode,
                       AudioClient.AudioStreamType audioStreamType) {
            config.host = host;
            config.port = port;
            config.sessionToken = sessionToken;
            config.callId = callId;
            config.profileId = profileId;
            config.audioWsUrl = audioWsUrl;
            config.appInfo = appInfo;
            config.audioMode = audioMode;
            config.audioStreamType = audioStreamType;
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

        /** Sets the device's audio capabilities. */
        public Builder withAudioDeviceCapabilities(AudioClient.AudioDeviceCapabilitiesInternal capabilities) {
            // Passing null replaces the INPUT_AND_OUTPUT default with null.
            config.audioDeviceCapabilities = capabilities;
            return this;
        }

        /** Sets the recording preset. */
        public Builder withAudioRecordingPreset(AudioClient.AudioRecordingPreset preset) {
            // Passing null replaces the VOICE_COMMUNICATION default with null.
            config.audioRecordingPreset = preset;
            return this;
        }

        /** Sets whether audio redundancy is on. */
        public Builder withEnableAudioRedundancy(boolean enableAudioRedundancy) {
            config.enableAudioRedundancy = enableAudioRedundancy;
            return this;
        }

        /** Sets the reconnect timeout in ms. */
        public Builder withReconnectTimeoutMs(long reconnectTimeoutMs) {
            config.reconnectTimeoutMs = reconnectTimeoutMs;
            return this;
        }

        /** @return the config this builder has filled. */
        public AudioClientSessionConfig build() {
            // This does not copy the config. Building twice gives two references to one object.
            return config;
        }
    }
}
