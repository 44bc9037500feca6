/* Stand-in of the native library libSecurityJNI (util.VDRSecurityJNI), which can't be had here.
 * Each entry point hands on to the Java glue standin.nativelibs.SecurityGlue: SHA-256 and AES of the
 * JDK, with the stand-in's own key, and the stand-in's own challenge response. */
#include "standin.h"

#define GLUE "standin/nativelibs/SecurityGlue"

JNIEXPORT jbyteArray JNICALL Java_jp_co_obsarex_vdr_util_VDRSecurityJNI_VDR_1GetSHA256Hash(JNIEnv *env, jclass c,
        jstring key)
{
    jclass cls;
    jmethodID m = standin_method(env, GLUE, "sha256", "(Ljava/lang/String;)[B", &cls);
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, key);
}

JNIEXPORT jbyteArray JNICALL Java_jp_co_obsarex_vdr_util_VDRSecurityJNI_VDR_1AES_1Encrypt(JNIEnv *env, jclass c,
        jstring target)
{
    jclass cls;
    jmethodID m = standin_method(env, GLUE, "aesEncrypt", "(Ljava/lang/String;)[B", &cls);
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, target);
}

JNIEXPORT jstring JNICALL Java_jp_co_obsarex_vdr_util_VDRSecurityJNI_VDR_1AES_1Decrypt(JNIEnv *env, jclass c,
        jbyteArray target)
{
    jclass cls;
    jmethodID m = standin_method(env, GLUE, "aesDecrypt", "([B)Ljava/lang/String;", &cls);
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, cls, m, target);
}

JNIEXPORT jbyteArray JNICALL Java_jp_co_obsarex_vdr_util_VDRSecurityJNI_VDR_1CreateResponseCode(JNIEnv *env,
        jclass c, jbyteArray challenge, jstring password)
{
    jclass cls;
    jmethodID m = standin_method(env, GLUE, "responseCode", "([BLjava/lang/String;)[B", &cls);
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, challenge, password);
}
