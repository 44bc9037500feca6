/* Stand-in of the native library NmeaDecodeJNI (decoder.SerialDecoderJNI), which can't be had here.
 * Each entry point hands on to the Java glue standin.nativelibs.NmeaDecodeGlue, which loads the
 * decoder scripts and decodes a sentence. */
#include "standin.h"

#define GLUE "standin/nativelibs/NmeaDecodeGlue"

JNIEXPORT void JNICALL Java_jp_co_obsarex_vdr_decoder_SerialDecoderJNI_init(JNIEnv *env, jobject self)
{
    jclass cls;
    jmethodID m = standin_method(env, GLUE, "init", "()V", &cls);
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, m);
    }
}

JNIEXPORT jint JNICALL Java_jp_co_obsarex_vdr_decoder_SerialDecoderJNI_load(JNIEnv *env, jobject self, jstring path)
{
    jclass cls;
    jmethodID m = standin_method(env, GLUE, "load", "(Ljava/lang/String;)I", &cls);
    if (m == NULL) {
        return 1;
    }
    return (*env)->CallStaticIntMethod(env, cls, m, path);
}

JNIEXPORT jobject JNICALL Java_jp_co_obsarex_vdr_decoder_SerialDecoderJNI_decode(JNIEnv *env, jobject self,
        jobjectArray list, jstring sentence)
{
    jclass cls;
    jmethodID m = standin_method(env, GLUE, "decode", "([Ljava/lang/String;Ljava/lang/String;)Ljava/util/Map;", &cls);
    if (m == NULL) {
        return NULL;
    }
    return (*env)->CallStaticObjectMethod(env, cls, m, list, sentence);
}

JNIEXPORT void JNICALL Java_jp_co_obsarex_vdr_decoder_SerialDecoderJNI_unload(JNIEnv *env, jobject self)
{
    jclass cls;
    jmethodID m = standin_method(env, GLUE, "unload", "()V", &cls);
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, m);
    }
}
