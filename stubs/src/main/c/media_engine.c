/*
 * Stand-in for the native media engine: the JNI library that VideoClient's static block loads
 * and that AudioClient's native methods bind to. The real engine can't be had here.
 *
 * It keeps each client's settings per object (AudioClient: a handle in `peer` from initNative;
 * VideoClient: a pointer in `peer` from createPeer to destroyPeer), answers the getters from them,
 * refuses ids outside the constants that the Java files define, tells the state and
 * primary-meeting listeners what a start, stop, promote or demote does, and reports every call
 * it receives as one line to the object's log listener. No server, device or network is touched:
 * volume, signal, presence, metrics and transcript updates come only from a media server, so
 * none are sent.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

#define AUDIO(name) Java_com_rentera_client_audio_audioclient_AudioClient_##name
#define VIDEO(name) Java_com_rentera_client_video_VideoClient_##name
#define AUDIO_TYPE(name) "Lcom/rentera/client/audio/audioclient/" name ";"
#define BOOLEAN_TEXT(value) ((value) ? "true" : "false")

/* AudioClient's constants. A call on a released AudioClient is refused as an invalid parameter. */
enum { OK = 0, ERR_UNIMPLEMENTED = 23, ERR_INVALID_PARAMETER = 37 };
enum { STATE_CONNECTING = 1, STATE_CONNECTED = 2, STATE_DISCONNECTING = 5, STATE_DISCONNECTED_NORMAL = 6 };
enum { PRIMARY_MEETING_OK = 0, PRIMARY_MEETING_JOIN_ACK = 1, PRIMARY_MEETING_LEAVE_ACK = 3 };
enum { ROUTE_UNKNOWN = -1, ROUTE_RECEIVER = 0, ROUTE_BT_AUDIO = 3 };
enum { CODEC_FIRST = 1, CODEC_OPUS_LOW = 6, CODEC_LAST = 11 };
enum { MESS_FIRST = 1, MESS_LAST = 8 };
enum { LOG_INFO = 3 };
/* VideoClient's states as getState reports them. */
enum { VIDEO_STATE_IDLE = 0, VIDEO_STATE_ACTIVE = 1 };

/* ---- one log line per call ---- */

typedef struct {
    char text[4096];
    size_t len;
} line_t;

static void put(line_t *line, const char *format, ...) {
    if (line->len >= sizeof line->text) {
        return;
    }
    va_list args;
    va_start(args, format);
    int written = vsnprintf(line->text + line->len, sizeof line->text - line->len, format, args);
    va_end(args);
    if (written > 0) {
        line->len += (size_t) written;
    }
}

/* Names an object by its toString(), or null. */
static void put_object(JNIEnv *env, line_t *line, const char *name, jobject object) {
    if (object == NULL) {
        put(line, " %s=null", name);
        return;
    }
    jclass type = (*env)->GetObjectClass(env, object);
    jmethodID to_string = (*env)->GetMethodID(env, type, "toString", "()Ljava/lang/String;");
    jstring text = (jstring) (*env)->CallObjectMethod(env, object, to_string);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    put(line, " %s=%s", name, chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

/* Calls method on the listener that the object holds in field, if one is set. */
static void tell(JNIEnv *env, jobject thiz, const char *field, const char *type,
                 const char *method, const char *signature, ...) {
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), field, type);
    jobject listener = (*env)->GetObjectField(env, thiz, id);
    if (listener == NULL) {
        return;
    }
    jmethodID call = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), method, signature);
    va_list args;
    va_start(args, signature);
    (*env)->CallVoidMethodV(env, listener, call, args);
    va_end(args);
}

static void report(JNIEnv *env, jobject thiz, const char *listener_type, line_t *line) {
    jstring text = (*env)->NewStringUTF(env, line->text);
    tell(env, thiz, "logListener", listener_type, "onLogMessage", "(ILjava/lang/String;)V", LOG_INFO, text);
}

static void reportf(JNIEnv *env, jobject thiz, const char *listener_type, const char *format, va_list args) {
    line_t line = {{0}, 0};
    int written = vsnprintf(line.text, sizeof line.text, format, args);
    line.len = written > 0 ? (size_t) written : 0;
    report(env, thiz, listener_type, &line);
}

static jint int_field(JNIEnv *env, jobject object, const char *name) {
    return (*env)->GetIntField(env, object, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, object), name, "I"));
}

static jboolean boolean_field(JNIEnv *env, jobject object, const char *name) {
    return (*env)->GetBooleanField(env, object, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, object), name, "Z"));
}

/* ---- AudioClient ---- */

typedef struct audio_peer {
    jlong handle;
    jint mic_codec, spk_codec, route;
    jboolean mic_mute, spk_mute, noise_suppression, presenter, mic_stopped;
    struct audio_peer *next;
} audio_peer;

/* Live peers by handle: a released one is gone from here, so its handle finds nothing. */
static audio_peer *audio_peers;
static jlong last_audio_handle;

static jfieldID audio_peer_field(JNIEnv *env, jobject thiz) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "peer", "J");
}

static audio_peer *audio_peer_of(JNIEnv *env, jobject thiz) {
    jlong handle = (*env)->GetLongField(env, thiz, audio_peer_field(env, thiz));
    for (audio_peer *peer = audio_peers; peer != NULL; peer = peer->next) {
        if (peer->handle == handle) {
            return peer;
        }
    }
    return NULL;
}

static void audio_report(JNIEnv *env, jobject thiz, line_t *line) {
    report(env, thiz, AUDIO_TYPE("AudioClientLogListener"), line);
}

/* Reports the call and returns the object's peer, or NULL once it is released. */
static audio_peer *audio_call(JNIEnv *env, jobject thiz, const char *format, ...) {
    va_list args;
    va_start(args, format);
    reportf(env, thiz, AUDIO_TYPE("AudioClientLogListener"), format, args);
    va_end(args);
    return audio_peer_of(env, thiz);
}

static int valid_codec(jint codec) {
    return codec >= CODEC_FIRST && codec <= CODEC_LAST;
}

static int valid_cue(jint id) {
    return (id >= 0 && id <= 4) || id == 6 || id == 7;
}

static void set_state(JNIEnv *env, jobject thiz, jint state) {
    (*env)->SetIntField(env, thiz, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "audioClientState", "I"), state);
    tell(env, thiz, "audioClientStateListener", AUDIO_TYPE("AudioClientStateChangeListener"),
         "onAudioClientStateChange", "(II)V", state, OK);
}

static jint start_session(JNIEnv *env, jobject thiz, jint mic_codec, jint spk_codec,
                          jboolean mic_mute, jboolean spk_mute, jboolean presenter) {
    audio_peer *peer = audio_peer_of(env, thiz);
    if (peer == NULL || !valid_codec(mic_codec) || !valid_codec(spk_codec)) {
        return ERR_INVALID_PARAMETER;
    }
    peer->mic_codec = mic_codec;
    peer->spk_codec = spk_codec;
    peer->mic_mute = mic_mute;
    peer->spk_mute = spk_mute;
    peer->presenter = presenter;
    peer->mic_stopped = JNI_FALSE;
    set_state(env, thiz, STATE_CONNECTING);
    set_state(env, thiz, STATE_CONNECTED);
    return OK;
}

JNIEXPORT jint JNICALL AUDIO(initNative)(JNIEnv *env, jobject thiz, jobject assets, jlong analytics_context) {
    audio_peer *peer = calloc(1, sizeof *peer);
    if (peer == NULL) {
        return ERR_INVALID_PARAMETER;
    }
    peer->handle = ++last_audio_handle;
    peer->mic_codec = peer->spk_codec = CODEC_OPUS_LOW;
    peer->route = ROUTE_UNKNOWN;
    peer->next = audio_peers;
    audio_peers = peer;
    (*env)->SetLongField(env, thiz, audio_peer_field(env, thiz), peer->handle);
    line_t line = {{0}, 0};
    put(&line, "initNative");
    put_object(env, &line, "assman", assets);
    put(&line, " analyticsContext=%lld", (long long) analytics_context);
    audio_report(env, thiz, &line);
    return OK;
}

/* The fields of AudioClientSessionConfigInternal, each named in doStart's line. */
static const struct {
    const char *name, *signature;
} config_fields[] = {
    {"host", "Ljava/lang/String;"}, {"port", "I"}, {"sessionToken", "Ljava/lang/String;"},
    {"callId", "Ljava/lang/String;"}, {"profileId", "Ljava/lang/String;"},
    {"audioWsUrl", "Ljava/lang/String;"}, {"appInfo", AUDIO_TYPE("AppInfo")},
    {"spkCodec", "I"}, {"micCodec", "I"}, {"audioSampleRate", "I"}, {"inputChannelCount", "I"},
    {"outputChannelCount", "I"}, {"nativeSampleRate", "I"}, {"micMinBufSizeInSamples", "I"},
    {"spkMinBufSizeInSamples", "I"}, {"sessionMode", "I"}, {"audioDeviceCapabilities", "I"},
    {"audioStreamType", "I"}, {"audioRecordingPreset", "I"}, {"enableAudioRedundancy", "Z"},
    {"transportMode", "I"}, {"micMute", "Z"}, {"spkMute", "Z"}, {"presenter", "Z"},
    {"proxyConfig", "Lcom/selrator/bibacommon/ProxyConfig;"}, {"reconnectTimeoutMs", "J"},
};

JNIEXPORT jint JNICALL AUDIO(doStart)(JNIEnv *env, jobject thiz, jobject config) {
    line_t line = {{0}, 0};
    put(&line, "doStart");
    jclass type = (*env)->GetObjectClass(env, config);
    for (size_t i = 0; i < sizeof config_fields / sizeof config_fields[0]; i++) {
        const char *name = config_fields[i].name;
        jfieldID id = (*env)->GetFieldID(env, type, name, config_fields[i].signature);
        switch (config_fields[i].signature[0]) {
        case 'I':
            put(&line, " %s=%d", name, (*env)->GetIntField(env, config, id));
            break;
        case 'Z':
            put(&line, " %s=%s", name, BOOLEAN_TEXT((*env)->GetBooleanField(env, config, id)));
            break;
        case 'J':
            put(&line, " %s=%lld", name, (long long) (*env)->GetLongField(env, config, id));
            break;
        default:
            put_object(env, &line, name, (*env)->GetObjectField(env, config, id));
        }
    }
    audio_report(env, thiz, &line);
    return start_session(env, thiz, int_field(env, config, "micCodec"), int_field(env, config, "spkCodec"),
                         boolean_field(env, config, "micMute"), boolean_field(env, config, "spkMute"),
                         boolean_field(env, config, "presenter"));
}

/* Names the arguments that both legacy starts share. */
static void put_legacy_start(JNIEnv *env, line_t *line, const char *method, jint transport_mode,
                             jstring host, jint port, jstring session_token, jstring chat_id,
                             jstring profile_id, jint mic_codec, jint spk_codec, jboolean mic_mute,
                             jboolean spk_mute, jboolean presenter, jstring audio_wss_url, jobject proxy_config) {
    put(line, "%s transportMode=%d", method, transport_mode);
    put_object(env, line, "host", host);
    put(line, " port=%d", port);
    put_object(env, line, "sessionToken", session_token);
    put_object(env, line, "chatID", chat_id);
    put_object(env, line, "profileId", profile_id);
    put(line, " micCodec=%d spkCodec=%d micMute=%s spkMute=%s presenter=%s",
        mic_codec, spk_codec, BOOLEAN_TEXT(mic_mute), BOOLEAN_TEXT(spk_mute), BOOLEAN_TEXT(presenter));
    put_object(env, line, "audio2WssUrl", audio_wss_url);
    put_object(env, line, "proxyConfig", proxy_config);
}

JNIEXPORT jint JNICALL AUDIO(doStartSession)(JNIEnv *env, jobject thiz, jint transport_mode,
        jstring host, jint port, jstring session_token, jstring chat_id, jstring profile_id,
        jint mic_codec, jint spk_codec, jboolean mic_mute, jboolean spk_mute, jboolean presenter,
        jstring audio_wss_url, jobject proxy_config, jint sample_rate, jint input_channels,
        jint output_channels) {
    line_t line = {{0}, 0};
    put_legacy_start(env, &line, "doStartSession", transport_mode, host, port, session_token, chat_id,
                     profile_id, mic_codec, spk_codec, mic_mute, spk_mute, presenter, audio_wss_url, proxy_config);
    put(&line, " sampleRate=%d inputChannelCount=%d outputChannelCount=%d",
        sample_rate, input_channels, output_channels);
    audio_report(env, thiz, &line);
    return start_session(env, thiz, mic_codec, spk_codec, mic_mute, spk_mute, presenter);
}

JNIEXPORT jint JNICALL AUDIO(doStartSessionV2)(JNIEnv *env, jobject thiz, jint transport_mode,
        jstring host, jint port, jstring session_token, jstring chat_id, jstring profile_id,
        jint mic_codec, jint spk_codec, jboolean mic_mute, jboolean spk_mute, jboolean presenter,
        jstring audio_wss_url, jobject proxy_config, jobject app_info, jint sample_rate,
        jint input_channels, jint output_channels, jint native_sample_rate, jint mic_min_buf,
        jint spk_min_buf, jint audio_mode) {
    line_t line = {{0}, 0};
    put_legacy_start(env, &line, "doStartSessionV2", transport_mode, host, port, session_token, chat_id,
                     profile_id, mic_codec, spk_codec, mic_mute, spk_mute, presenter, audio_wss_url, proxy_config);
    put_object(env, &line, "appInfo", app_info);
    put(&line, " sampleRate=%d inputChannelCount=%d outputChannelCount=%d nativeSampleRate=%d"
        " micMinBufSizeInSamples=%d spkMinBufSizeInSamples=%d audioMode=%d", sample_rate, input_channels,
        output_channels, native_sample_rate, mic_min_buf, spk_min_buf, audio_mode);
    audio_report(env, thiz, &line);
    return start_session(env, thiz, mic_codec, spk_codec, mic_mute, spk_mute, presenter);
}

JNIEXPORT jint JNICALL AUDIO(doStopSession)(JNIEnv *env, jobject thiz) {
    if (audio_call(env, thiz, "doStopSession") == NULL) {
        return ERR_INVALID_PARAMETER;
    }
    set_state(env, thiz, STATE_DISCONNECTING);
    set_state(env, thiz, STATE_DISCONNECTED_NORMAL);
    return OK;
}

JNIEXPORT jint JNICALL AUDIO(doSetMicStreamCodec)(JNIEnv *env, jobject thiz, jint codec) {
    audio_peer *peer = audio_call(env, thiz, "doSetMicStreamCodec codec=%d", codec);
    if (peer == NULL || !valid_codec(codec)) {
        return ERR_INVALID_PARAMETER;
    }
    peer->mic_codec = codec;
    return OK;
}

JNIEXPORT jint JNICALL AUDIO(doSetSpeakerStreamCodec)(JNIEnv *env, jobject thiz, jint codec) {
    audio_peer *peer = audio_call(env, thiz, "doSetSpeakerStreamCodec codec=%d", codec);
    if (peer == NULL || !valid_codec(codec)) {
        return ERR_INVALID_PARAMETER;
    }
    peer->spk_codec = codec;
    return OK;
}

JNIEXPORT jint JNICALL AUDIO(doSetRoute)(JNIEnv *env, jobject thiz, jint route) {
    audio_peer *peer = audio_call(env, thiz, "doSetRoute stream=%d", route);
    if (peer == NULL || route < ROUTE_RECEIVER || route > ROUTE_BT_AUDIO) {
        return ERR_INVALID_PARAMETER;
    }
    peer->route = route;
    return OK;
}

JNIEXPORT jint JNICALL AUDIO(doGetRoute)(JNIEnv *env, jobject thiz) {
    audio_peer *peer = audio_call(env, thiz, "doGetRoute");
    return peer == NULL ? ROUTE_UNKNOWN : peer->route;
}

JNIEXPORT jint JNICALL AUDIO(doSetVoiceFocusNoiseSuppression)(JNIEnv *env, jobject thiz, jboolean enable) {
    audio_peer *peer = audio_call(env, thiz, "doSetVoiceFocusNoiseSuppression enable=%s", BOOLEAN_TEXT(enable));
    if (peer == NULL) {
        return ERR_INVALID_PARAMETER;
    }
    peer->noise_suppression = enable;
    return OK;
}

JNIEXPORT jboolean JNICALL AUDIO(doGetVoiceFocusNoiseSuppression)(JNIEnv *env, jobject thiz) {
    audio_peer *peer = audio_call(env, thiz, "doGetVoiceFocusNoiseSuppression");
    return peer != NULL && peer->noise_suppression;
}

JNIEXPORT jint JNICALL AUDIO(doSetMicMute)(JNIEnv *env, jobject thiz, jboolean on) {
    audio_peer *peer = audio_call(env, thiz, "doSetMicMute on=%s", BOOLEAN_TEXT(on));
    if (peer == NULL) {
        return ERR_INVALID_PARAMETER;
    }
    peer->mic_mute = on;
    return OK;
}

JNIEXPORT jboolean JNICALL AUDIO(doGetMicMute)(JNIEnv *env, jobject thiz) {
    audio_peer *peer = audio_call(env, thiz, "doGetMicMute");
    return peer != NULL && peer->mic_mute;
}

JNIEXPORT jint JNICALL AUDIO(doStopAudioRecord)(JNIEnv *env, jobject thiz) {
    audio_peer *peer = audio_call(env, thiz, "doStopAudioRecord");
    if (peer == NULL) {
        return ERR_INVALID_PARAMETER;
    }
    peer->mic_stopped = JNI_TRUE;
    return OK;
}

JNIEXPORT void JNICALL AUDIO(doSetPresenter)(JNIEnv *env, jobject thiz, jboolean is_presenter) {
    audio_peer *peer = audio_call(env, thiz, "doSetPresenter isPresenter=%s", BOOLEAN_TEXT(is_presenter));
    if (peer != NULL) {
        peer->presenter = is_presenter;
    }
}

JNIEXPORT jint JNICALL AUDIO(doNotify)(JNIEnv *env, jobject thiz, jint type, jint arg) {
    if (audio_call(env, thiz, "doNotify type=%d arg=%d", type, arg) == NULL) {
        return ERR_INVALID_PARAMETER;
    }
    return type >= MESS_FIRST && type <= MESS_LAST ? OK : ERR_UNIMPLEMENTED;
}

JNIEXPORT jint JNICALL AUDIO(doPreloadAudioCues)(JNIEnv *env, jobject thiz) {
    return audio_call(env, thiz, "doPreloadAudioCues") == NULL ? ERR_INVALID_PARAMETER : OK;
}

JNIEXPORT jint JNICALL AUDIO(doPlayCue)(JNIEnv *env, jobject thiz, jint id, jboolean loop, jboolean reset) {
    audio_peer *peer = audio_call(env, thiz, "doPlayCue id=%d loop=%s reset=%s", id, BOOLEAN_TEXT(loop),
                                  BOOLEAN_TEXT(reset));
    return peer != NULL && valid_cue(id) ? OK : ERR_INVALID_PARAMETER;
}

JNIEXPORT jint JNICALL AUDIO(doStopCue)(JNIEnv *env, jobject thiz, jint id) {
    audio_peer *peer = audio_call(env, thiz, "doStopCue id=%d", id);
    return peer != NULL && valid_cue(id) ? OK : ERR_INVALID_PARAMETER;
}

static void tell_primary_meeting(JNIEnv *env, jobject thiz, jint type) {
    tell(env, thiz, "primaryMeetingEventListener", AUDIO_TYPE("AudioClientPrimaryMeetingEventListener"),
         "onAudioClientPrimaryMeetingEvent", "(II)V", type, PRIMARY_MEETING_OK);
}

JNIEXPORT void JNICALL AUDIO(doPromoteToPrimaryMeeting)(JNIEnv *env, jobject thiz, jstring attendee_id,
        jstring external_user_id, jstring session_token) {
    line_t line = {{0}, 0};
    put(&line, "doPromoteToPrimaryMeeting");
    put_object(env, &line, "attendeeId", attendee_id);
    put_object(env, &line, "externalUserId", external_user_id);
    put_object(env, &line, "sessionToken", session_token);
    audio_report(env, thiz, &line);
    if (audio_peer_of(env, thiz) != NULL) {
        tell_primary_meeting(env, thiz, PRIMARY_MEETING_JOIN_ACK);
    }
}

JNIEXPORT void JNICALL AUDIO(doDemoteFromPrimaryMeeting)(JNIEnv *env, jobject thiz) {
    if (audio_call(env, thiz, "doDemoteFromPrimaryMeeting") != NULL) {
        tell_primary_meeting(env, thiz, PRIMARY_MEETING_LEAVE_ACK);
    }
}

/* Frees the peer; `peer` keeps its handle, which no longer finds anything. */
JNIEXPORT void JNICALL AUDIO(release)(JNIEnv *env, jobject thiz) {
    audio_peer *peer = audio_call(env, thiz, "release");
    for (audio_peer **link = &audio_peers; peer != NULL && *link != NULL; link = &(*link)->next) {
        if (*link == peer) {
            *link = peer->next;
            free(peer);
            break;
        }
    }
}

/* ---- VideoClient ---- */

#define VIDEO_LOG_LISTENER "Lcom/rentera/client/video/VideoClientLogListener;"

typedef struct {
    jboolean active, sending, receiving;
    jint max_bit_rate_kbps;
} video_peer;

static jboolean globals_initialized;

static jfieldID video_peer_field(JNIEnv *env, jobject thiz) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "peer", "J");
}

static video_peer *video_peer_of(JNIEnv *env, jobject thiz) {
    return (video_peer *) (intptr_t) (*env)->GetLongField(env, thiz, video_peer_field(env, thiz));
}

/* Reports the call and returns the object's peer, or NULL when it has none. */
static video_peer *video_call(JNIEnv *env, jobject thiz, const char *format, ...) {
    va_list args;
    va_start(args, format);
    reportf(env, thiz, VIDEO_LOG_LISTENER, format, args);
    va_end(args);
    return video_peer_of(env, thiz);
}

JNIEXPORT void JNICALL VIDEO(setupSoftwareVideoCodecs)(JNIEnv *env, jclass type, jlong functions) {
}

JNIEXPORT jlong JNICALL VIDEO(00024SoftwareVideoCodecs_getSoftwareVideoCodecFunctions)(JNIEnv *env, jclass type) {
    return 0;
}

JNIEXPORT jboolean JNICALL VIDEO(initializeGlobals)(JNIEnv *env, jclass type, jobject context) {
    globals_initialized = JNI_TRUE;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL VIDEO(finalizeGlobals)(JNIEnv *env, jclass type) {
    globals_initialized = JNI_FALSE;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL VIDEO(createPeer)(JNIEnv *env, jobject thiz, jobject delegate) {
    video_peer *peer = globals_initialized ? calloc(1, sizeof *peer) : NULL;
    if (peer == NULL) {
        return JNI_FALSE;
    }
    (*env)->SetLongField(env, thiz, video_peer_field(env, thiz), (jlong) (intptr_t) peer);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL VIDEO(destroyPeer)(JNIEnv *env, jobject thiz) {
    free(video_call(env, thiz, "destroyPeer"));
    (*env)->SetLongField(env, thiz, video_peer_field(env, thiz), 0);
}

static int is_empty(JNIEnv *env, jstring text) {
    return text == NULL || (*env)->GetStringUTFLength(env, text) == 0;
}

/* The app details that AppDetailedInfo.initialize stored. */
static const char *const app_details[] = {
    "appName", "appVersion", "deviceModel", "deviceMake", "platformName", "platformVersion",
    "clientSource", "chimeSdkVersion", "clientUtcOffset",
};

JNIEXPORT jboolean JNICALL VIDEO(doStart)(JNIEnv *env, jobject thiz, jstring host, jstring stun_binding,
        jstring media_server, jstring meeting_id, jstring token, jboolean sending, jlong reference,
        jint flags, jobject shared_context, jstring alternate_control_url) {
    line_t line = {{0}, 0};
    put(&line, "doStart");
    put_object(env, &line, "host", host);
    put_object(env, &line, "stunBinding", stun_binding);
    put_object(env, &line, "mediaServer", media_server);
    put_object(env, &line, "meetingId", meeting_id);
    put_object(env, &line, "token", token);
    put(&line, " sending=%s reference=%lld flags=%d", BOOLEAN_TEXT(sending), (long long) reference, flags);
    put_object(env, &line, "sharedContext", shared_context);
    put_object(env, &line, "alternateControlUrl", alternate_control_url);
    jclass info = (*env)->FindClass(env, "com/rentera/client/video/VideoClient$AppDetailedInfo");
    for (size_t i = 0; i < sizeof app_details / sizeof app_details[0]; i++) {
        jfieldID id = (*env)->GetStaticFieldID(env, info, app_details[i], "Ljava/lang/String;");
        put_object(env, &line, app_details[i], (*env)->GetStaticObjectField(env, info, id));
    }
    report(env, thiz, VIDEO_LOG_LISTENER, &line);
    video_peer *peer = video_peer_of(env, thiz);
    if (peer == NULL || is_empty(env, host) || is_empty(env, meeting_id)) {
        return JNI_FALSE;
    }
    peer->active = JNI_TRUE;
    peer->sending = sending;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL VIDEO(isActive)(JNIEnv *env, jobject thiz) {
    video_peer *peer = video_call(env, thiz, "isActive");
    return peer != NULL && peer->active;
}

JNIEXPORT jint JNICALL VIDEO(getState)(JNIEnv *env, jobject thiz) {
    video_peer *peer = video_call(env, thiz, "getState");
    return peer != NULL && peer->active ? VIDEO_STATE_ACTIVE : VIDEO_STATE_IDLE;
}

JNIEXPORT void JNICALL VIDEO(stopService)(JNIEnv *env, jobject thiz) {
    video_peer *peer = video_call(env, thiz, "stopService");
    if (peer != NULL) {
        peer->active = JNI_FALSE;
    }
}

JNIEXPORT void JNICALL VIDEO(doSetSending)(JNIEnv *env, jobject thiz, jboolean sending) {
    video_peer *peer = video_call(env, thiz, "doSetSending sending=%s", BOOLEAN_TEXT(sending));
    if (peer != NULL) {
        peer->sending = sending;
    }
}

JNIEXPORT void JNICALL VIDEO(doSetReceiving)(JNIEnv *env, jobject thiz, jboolean receiving) {
    video_peer *peer = video_call(env, thiz, "doSetReceiving receiving=%s", BOOLEAN_TEXT(receiving));
    if (peer != NULL) {
        peer->receiving = receiving;
    }
}

JNIEXPORT void JNICALL VIDEO(setRemotePause)(JNIEnv *env, jobject thiz, jint type, jboolean pause) {
    video_call(env, thiz, "setRemotePause type=%d pause=%s", type, BOOLEAN_TEXT(pause));
}

JNIEXPORT void JNICALL VIDEO(doSendDataMessage)(JNIEnv *env, jobject thiz, jstring topic, jbyteArray data,
        jint lifetime_ms) {
    line_t line = {{0}, 0};
    put(&line, "doSendDataMessage");
    put_object(env, &line, "topic", topic);
    put(&line, " data=%d bytes lifetimeMs=%d", data == NULL ? 0 : (*env)->GetArrayLength(env, data), lifetime_ms);
    report(env, thiz, VIDEO_LOG_LISTENER, &line);
}

JNIEXPORT void JNICALL VIDEO(doPromoteToPrimaryMeeting)(JNIEnv *env, jobject thiz, jstring attendee_id,
        jstring external_user_id, jstring session_token) {
    line_t line = {{0}, 0};
    put(&line, "doPromoteToPrimaryMeeting");
    put_object(env, &line, "attendeeId", attendee_id);
    put_object(env, &line, "externalUserId", external_user_id);
    put_object(env, &line, "sessionToken", session_token);
    report(env, thiz, VIDEO_LOG_LISTENER, &line);
}

JNIEXPORT void JNICALL VIDEO(doDemoteFromPrimaryMeeting)(JNIEnv *env, jobject thiz) {
    video_call(env, thiz, "doDemoteFromPrimaryMeeting");
}

JNIEXPORT void JNICALL VIDEO(updateRemoteVideoSourceSubscriptions)(JNIEnv *env, jobject thiz,
        jobject added_or_updated, jobject removed) {
    line_t line = {{0}, 0};
    put(&line, "updateRemoteVideoSourceSubscriptions");
    put_object(env, &line, "addedOrUpdated", added_or_updated);
    put_object(env, &line, "removed", removed);
    report(env, thiz, VIDEO_LOG_LISTENER, &line);
}

JNIEXPORT void JNICALL VIDEO(doSetVideoCodecPreferences)(JNIEnv *env, jobject thiz, jobjectArray preferences,
        jint count) {
    line_t line = {{0}, 0};
    put(&line, "doSetVideoCodecPreferences count=%d", count);
    for (jint i = 0; preferences != NULL && i < (*env)->GetArrayLength(env, preferences); i++) {
        put_object(env, &line, "codec", (*env)->GetObjectArrayElement(env, preferences, i));
    }
    report(env, thiz, VIDEO_LOG_LISTENER, &line);
}

JNIEXPORT void JNICALL VIDEO(doSetMaxBitRateKbps)(JNIEnv *env, jobject thiz, jint max_bit_rate_kbps) {
    video_peer *peer = video_call(env, thiz, "doSetMaxBitRateKbps maxBitRateKbps=%d", max_bit_rate_kbps);
    if (peer != NULL) {
        peer->max_bit_rate_kbps = max_bit_rate_kbps;
    }
}

JNIEXPORT jobject JNICALL VIDEO(getVideoCaptureObserver)(JNIEnv *env, jobject thiz, jint content_hint) {
    video_call(env, thiz, "getVideoCaptureObserver videoContentHint=%d", content_hint);
    jclass type = (*env)->FindClass(env, "org/amazon/chime/webrtc/CapturerObserver");
    return (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
}

JNIEXPORT void JNICALL VIDEO(updateTurnCredentials)(JNIEnv *env, jobject thiz, jstring binding, jstring user,
        jstring pass, jobjectArray urls, jstring realm, jobject turn_status) {
    line_t line = {{0}, 0};
    put(&line, "updateTurnCredentials");
    put_object(env, &line, "binding", binding);
    put_object(env, &line, "user", user);
    put(&line, " pass=%s", pass == NULL ? "null" : "(set)");
    for (jint i = 0; urls != NULL && i < (*env)->GetArrayLength(env, urls); i++) {
        put_object(env, &line, "url", (*env)->GetObjectArrayElement(env, urls, i));
    }
    put_object(env, &line, "realm", realm);
    put_object(env, &line, "turnStatus", turn_status);
    report(env, thiz, VIDEO_LOG_LISTENER, &line);
}
