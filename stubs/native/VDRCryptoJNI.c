/* Stand-in of the native library VDRCryptoJNI (util.VDREncryption), which can't be had here.
 * encrypto/decrypto hand on to the Java glue standin.nativelibs.SecurityGlue (AES of the JDK with the
 * stand-in's own key; the cipher text travels as hex text). */
#include "standin.h"

#define GLUE "standin/nativelibs/SecurityGlue"

JNIEXPORT jbyteArray JNICALL Java_jp_co_obsarex_vdr_util_VDREncryption_encrypto___3B(JNIEnv *env, jobject self,
        jbyteArray plain)
{
    jclass cls;
    jmethodID m = standin_method(env, GLUE, "encryptToHex", "([B)[B", &cls);
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, plain);
}

JNIEXPORT jbyteArray JNICALL Java_jp_co_obsarex_vdr_util_VDREncryption_decrypto___3B(JNIEnv *env, jobject self,
        jbyteArray hex)
{
    jclass cls;
    jmethodID m = standin_method(env, GLUE, "decryptFromHex", "([B)[B", &cls);
    return m == NULL ? NULL : (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, m, hex);
}
