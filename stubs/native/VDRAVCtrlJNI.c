/* Stand-in of the native library VDRAVCtrlJNI (model.multimedia.VDRAVCtrlJNI), which can't be had
 * here. Audio, radar video and ECDIS streams are a device: this stand-in plays no sound, but keeps the
 * set-up mode, play state, volume and audio enable flag it is given and reports them back, and hands
 * a radar video or ECDIS stream that plays to the Java glue standin.nativelibs.AVCtrlGlue, which
 * calls the play listener with a placeholder frame once a second until the stream stops.
 * Results: 0 done, -1 an argument out of range or a channel that was not set up. */
#include <string.h>
#include "standin.h"

#define GLUE "standin/nativelibs/AVCtrlGlue"

#define SOURCE_KINDS 2
#define DEVICE_KINDS 3
#define CHANNELS 64

typedef struct {
    int setUp;
    int mode;
    int playing;
    jlong startTime;
    int speed;
} stream_t;

static stream_t streams[SOURCE_KINDS][DEVICE_KINDS][CHANNELS];
static int volumes[SOURCE_KINDS][CHANNELS];
static int enabled[SOURCE_KINDS][CHANNELS];

static stream_t *find(jint sourceKind, jint deviceKind, jint channelNo)
{
    if (sourceKind < 0 || sourceKind >= SOURCE_KINDS || deviceKind < 0 || deviceKind >= DEVICE_KINDS
            || channelNo < 0 || channelNo >= CHANNELS) {
        return NULL;
    }
    return &streams[sourceKind][deviceKind][channelNo];
}

static int audioChannel(jint sourceKind, jint channelNo)
{
    return sourceKind >= 0 && sourceKind < SOURCE_KINDS && channelNo >= 0 && channelNo < CHANNELS;
}

JNIEXPORT jint JNICALL Java_jp_co_obsarex_vdr_model_multimedia_VDRAVCtrlJNI_VDRAVCtrlSetupMode(JNIEnv *env,
        jobject self, jint sourceKind, jint deviceKind, jint channelNo, jstring multicastAddress, jstring nicAddress,
        jint mode)
{
    stream_t *s = find(sourceKind, deviceKind, channelNo);
    if (s == NULL) {
        return -1;
    }
    s->setUp = 1;
    s->mode = mode;
    return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_obsarex_vdr_model_multimedia_VDRAVCtrlJNI_VDRAVCtrlPlay(JNIEnv *env,
        jobject self, jint sourceKind, jint deviceKind, jint channelNo, jlong startTime, jint speed, jobject listener)
{
    stream_t *s = find(sourceKind, deviceKind, channelNo);
    if (s == NULL || !s->setUp) {
        return -1;
    }
    s->playing = 1;
    s->startTime = startTime;
    s->speed = speed;
    if (deviceKind != 0) {
        jclass cls;
        jmethodID m = standin_method(env, GLUE, "play",
                "(IIIJILjp/co/obsarex/vdr/model/multimedia/RadarPlayListener;)V", &cls);
        if (m == NULL) {
            return -1;
        }
        (*env)->CallStaticVoidMethod(env, cls, m, sourceKind, deviceKind, channelNo, startTime, speed, listener);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_obsarex_vdr_model_multimedia_VDRAVCtrlJNI_VDRAVCtrlStop(JNIEnv *env,
        jobject self, jint sourceKind, jint deviceKind, jint channelNo)
{
    stream_t *s = find(sourceKind, deviceKind, channelNo);
    jclass cls;
    jmethodID m;
    if (s == NULL) {
        return -1;
    }
    s->playing = 0;
    m = standin_method(env, GLUE, "stop", "(III)V", &cls);
    if (m == NULL) {
        return -1;
    }
    (*env)->CallStaticVoidMethod(env, cls, m, sourceKind, deviceKind, channelNo);
    return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_obsarex_vdr_model_multimedia_VDRAVCtrlJNI_VDRAVCtrlTearDown(JNIEnv *env,
        jobject self, jint sourceKind, jint deviceKind, jint channelNo)
{
    stream_t *s = find(sourceKind, deviceKind, channelNo);
    if (s == NULL) {
        return -1;
    }
    memset(s, 0, sizeof(*s));
    return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_obsarex_vdr_model_multimedia_VDRAVCtrlJNI_VDRAVCtrlSetVolume(JNIEnv *env,
        jobject self, jint sourceKind, jint channelNo, jint volume)
{
    if (!audioChannel(sourceKind, channelNo)) {
        return -1;
    }
    volumes[sourceKind][channelNo] = volume;
    return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_obsarex_vdr_model_multimedia_VDRAVCtrlJNI_VDRAVCtrlGetVolume(JNIEnv *env,
        jobject self, jint sourceKind, jint channelNo)
{
    return audioChannel(sourceKind, channelNo) ? volumes[sourceKind][channelNo] : -1;
}

JNIEXPORT jint JNICALL Java_jp_co_obsarex_vdr_model_multimedia_VDRAVCtrlJNI_VDRAVCtrlEnableAudio(JNIEnv *env,
        jobject self, jint sourceKind, jint channelNo, jboolean enable)
{
    if (!audioChannel(sourceKind, channelNo)) {
        return -1;
    }
    enabled[sourceKind][channelNo] = enable ? 1 : 0;
    return 0;
}

/* The status of a set-up audio channel: no sound comes through a stand-in, so the audio power and
 * the receiving bit rate are 0. NULL for a channel that was not set up. */
JNIEXPORT jobject JNICALL Java_jp_co_obsarex_vdr_model_multimedia_VDRAVCtrlJNI_VDRAVCtrlGetAudioStatus(JNIEnv *env,
        jobject self, jint sourceKind, jint channelNo)
{
    stream_t *s = find(sourceKind, 0, channelNo);
    jclass cls, dbl;
    jmethodID ctor, valueOf, setPower, setRate;
    jobject status, zero;
    if (s == NULL || !s->setUp) {
        return NULL;
    }
    cls = (*env)->FindClass(env, "jp/co/obsarex/vdr/model/multimedia/AudioStatusModel");
    dbl = (*env)->FindClass(env, "java/lang/Double");
    if (cls == NULL || dbl == NULL) {
        return NULL;
    }
    ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    setPower = (*env)->GetMethodID(env, cls, "setAudioPower", "(Ljava/lang/Double;)V");
    setRate = (*env)->GetMethodID(env, cls, "setReceivingBitrate", "(Ljava/lang/Double;)V");
    valueOf = (*env)->GetStaticMethodID(env, dbl, "valueOf", "(D)Ljava/lang/Double;");
    if (ctor == NULL || setPower == NULL || setRate == NULL || valueOf == NULL) {
        return NULL;
    }
    status = (*env)->NewObject(env, cls, ctor);
    zero = (*env)->CallStaticObjectMethod(env, dbl, valueOf, (jdouble) 0.0);
    if (status == NULL || zero == NULL) {
        return NULL;
    }
    (*env)->CallVoidMethod(env, status, setPower, zero);
    (*env)->CallVoidMethod(env, status, setRate, zero);
    return status;
}
