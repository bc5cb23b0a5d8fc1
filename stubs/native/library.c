/*
 * Stand-in for the missing native engine library (libObmelioLibrary.so): the media library
 * behind HDLibrary, one worker thread per context.
 */
#include "obmelio.h"

#include <stdlib.h>

typedef struct ObLibrary {
    ObWorker worker;
} ObLibrary;

JNIEXPORT jlong JNICALL Java_com_obmelio_HDLibrary_jniNewContext(JNIEnv *env, jobject self)
{
    ObLibrary *lib = calloc(1, sizeof(ObLibrary));
    worker_init(&lib->worker);
    return H(lib);
}

JNIEXPORT void JNICALL Java_com_obmelio_HDLibrary_jniStartService(JNIEnv *env, jobject self, jlong h)
{
    if (h)
        worker_start(&P(ObLibrary, h)->worker);
}

JNIEXPORT void JNICALL Java_com_obmelio_HDLibrary_jniDispose(JNIEnv *env, jobject self, jlong h)
{
    if (h)
        worker_stop(&P(ObLibrary, h)->worker);
}
