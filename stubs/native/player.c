/*
 * Stand-in for the missing native engine library (libObmelioLibrary.so): playback behind
 * MusicPlayer. The audio device is not rebuilt: a null output stands in for it.
 */
#include "obmelio.h"

#include <stdlib.h>

typedef struct ObPlayer {
    jobject self;
} ObPlayer;

static struct {
    int low_latency, sample_rate, buffer_size, route;
} features;

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSetAutioFeatures(JNIEnv *env, jclass cls, jboolean low_latency, jint rate, jint buffer, jint route)
{
    features.low_latency = low_latency;
    features.sample_rate = rate;
    features.buffer_size = buffer;
    features.route = route;
}

JNIEXPORT jlong JNICALL Java_com_obmelio_MusicPlayer_jniNewContext(JNIEnv *env, jobject self)
{
    ObPlayer *p = calloc(1, sizeof(ObPlayer));
    p->self = (*env)->NewGlobalRef(env, self);
    return H(p);
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniDispose(JNIEnv *env, jobject self, jlong h)
{
}
