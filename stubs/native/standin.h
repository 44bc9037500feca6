/* Stand-in helpers shared by the native stand-ins in this folder (each is built into its own
 * library): find a Java glue class of standin.nativelibs and its static method. */
#ifndef STANDIN_H
#define STANDIN_H

#include <jni.h>

/* Returns the static method's id and sets *cls, or NULL with a Java exception pending. */
static jmethodID standin_method(JNIEnv *env, const char *className, const char *name, const char *sig, jclass *cls)
{
    *cls = (*env)->FindClass(env, className);
    if (*cls == NULL) {
        return NULL;
    }
    return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

#endif
