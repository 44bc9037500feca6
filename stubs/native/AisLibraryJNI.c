/* Stand-in of the native library AisLibraryJNI (event.AISEventParser), which can't be had here.
 * parse hands the sentence on to the Java glue standin.nativelibs.AisDecodeGlue and stores the
 * fields it gives back into the event with AISEvent.setAttribute. */
#include "standin.h"

#define GLUE "standin/nativelibs/AisDecodeGlue"

JNIEXPORT void JNICALL Java_jp_co_obsarex_vdr_event_AISEventParser_init(JNIEnv *env, jobject self, jstring dir)
{
    jclass cls;
    jmethodID m = standin_method(env, GLUE, "init", "(Ljava/lang/String;)V", &cls);
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, m, dir);
    }
}

JNIEXPORT void JNICALL Java_jp_co_obsarex_vdr_event_AISEventParser_parse(JNIEnv *env, jobject self,
        jstring msg, jobject event)
{
    jclass cls;
    jmethodID m = standin_method(env, GLUE, "parse", "(Ljava/lang/String;)[Ljava/lang/String;", &cls);
    jobjectArray pairs;
    jmethodID set;
    jsize i, n;
    if (m == NULL || event == NULL) {
        return;
    }
    pairs = (jobjectArray) (*env)->CallStaticObjectMethod(env, cls, m, msg);
    if (pairs == NULL || (*env)->ExceptionCheck(env)) {
        return;
    }
    set = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, event), "setAttribute",
            "(Ljava/lang/String;Ljava/lang/Object;)V");
    if (set == NULL) {
        return;
    }
    n = (*env)->GetArrayLength(env, pairs);
    for (i = 0; i + 1 < n; i += 2) {
        jobject key = (*env)->GetObjectArrayElement(env, pairs, i);
        jobject value = (*env)->GetObjectArrayElement(env, pairs, i + 1);
        (*env)->CallVoidMethod(env, event, set, key, value);
        (*env)->DeleteLocalRef(env, key);
        (*env)->DeleteLocalRef(env, value);
        if ((*env)->ExceptionCheck(env)) {
            return;
        }
    }
}
