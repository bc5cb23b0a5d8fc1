/*
 * Stand-in for the missing native engine library (libObmelioLibrary.so): shared declarations.
 * Items, item lists, asynchronous operations and the job worker live in core.c; the media
 * library (HDLibrary) in library.c; playback (MusicPlayer and friends) in player.c.
 */
#ifndef OBMELIO_H
#define OBMELIO_H

#include <jni.h>
#include <pthread.h>
#include <stdatomic.h>
#include <stdint.h>

#define H(p) ((jlong)(intptr_t)(p))
#define P(type, h) ((type *)(intptr_t)(h))

extern JavaVM *g_vm;
extern char g_data_dir[1024];
/* Global class references, taken in JNI_OnLoad on the loading class's loader. */
extern jclass g_AsyncOperation, g_MediaItem, g_MediaItemList, g_Utils;
extern jmethodID g_AsyncOperation_init, g_MediaItem_init, g_MediaItemList_init;

/* The env of the calling thread; a native thread is attached as a daemon. */
JNIEnv *ob_env(void);

/* MediaItem: a reference-counted property bag keyed by MediaItemProperty ints. */
typedef struct ObProp {
    int key;
    int64_t num;
    char *str;
} ObProp;

typedef struct ObItem {
    atomic_int ref;
    pthread_mutex_t m;
    ObProp *props;
    int n, cap;
} ObItem;

ObItem *item_new(void);
ObItem *item_ref(ObItem *item);
void item_unref(ObItem *item);
void item_set_long(ObItem *item, int key, int64_t value);
int64_t item_get_long(ObItem *item, int key);
void item_set_str(ObItem *item, int key, const char *value); /* NULL removes the string */
char *item_dup_str(ObItem *item, int key);                   /* malloc'd copy, or NULL */
jobject item_to_java(JNIEnv *env, ObItem *item);              /* new MediaItem(h) */

/* MediaItemList: shared items, a read/write lock that callers take, and the current track. */
typedef struct ObList {
    atomic_int ref;
    pthread_rwlock_t lock;
    ObItem **items;
    int n, cap;
    int current;      /* current track index, -1 for none; follows its item through edits */
    int play_order;   /* position of the current track in the play order */
    int editing;      /* set once the list has been edited through the Java API */
    atomic_int version; /* bumped on every change */
    atomic_ulong writer; /* the thread holding the write lock; the Java API's lock is reentrant for it */
    int writer_depth;    /* the holder's nested rdLock/wrLock calls */
} ObList;

ObList *list_new(void);
ObList *list_ref(ObList *list);
void list_unref(ObList *list);
/* These take no lock: the caller holds the list's lock (or owns the list alone). */
void list_add(ObList *list, ObItem *item);
void list_insert(ObList *list, ObItem **items, int count, int index);
void list_erase(ObList *list, int index);
void list_move(ObList *list, int from, int to);
void list_clear(ObList *list);
ObList *list_copy(ObList *src);
jobject list_to_java(JNIEnv *env, ObList *list);              /* new MediaItemList(h) */

/* AsyncOperation: states 0 Doing, 1 Canceled, 2 Finished, 3 FinishedByCancellation. */
enum { OP_DOING = 0, OP_CANCELED = 1, OP_FINISHED = 2, OP_FINISHED_BY_CANCELLATION = 3 };

typedef struct ObOp {
    atomic_int ref;
    atomic_int state;
    pthread_mutex_t m;
    pthread_cond_t c;
    int released;
    ObList *value;
} ObOp;

ObOp *op_new(void);
void op_unref(ObOp *op);
int op_canceled(ObOp *op);
/* Sets the final state (Finished, or FinishedByCancellation after a cancel) and the result. */
void op_complete(ObOp *op, ObList *value);
/* Releases the waiters; called after the Java callback ran. */
void op_release(ObOp *op);
jobject op_to_java(JNIEnv *env, ObOp *op);                    /* new AsyncOperation(h), +1 ref */

/* A worker thread that runs queued jobs in order. */
typedef struct ObJob {
    void (*run)(struct ObJob *job, JNIEnv *env);
    void (*free)(struct ObJob *job);
    struct ObJob *next;
} ObJob;

typedef struct ObWorker {
    pthread_t thread;
    pthread_mutex_t m;
    pthread_cond_t c;
    ObJob *head, *tail;
    int started, stopping;
} ObWorker;

void worker_init(ObWorker *w);
void worker_start(ObWorker *w);
void worker_post(ObWorker *w, ObJob *job);
void worker_stop(ObWorker *w);

/* Static upcalls to com.obmelio.Utils. */
void utils_delete_file(JNIEnv *env, const char *path);
int utils_save_album_art(JNIEnv *env, const char *path, const void *data, int size);
char *utils_storage_path(JNIEnv *env);

/* ---- Playback helpers (player.c, curve.c) ---- */

/* CurveData: the EQ curve's layout and y data. */
typedef struct ObCurve {
    int margin_left, margin_right, margin_top, max_boost, num;
    float rect_height;
    float *y;
    int ny;
} ObCurve;

float *curve_copy_y(ObCurve *curve, int *count); /* malloc'd copy of the y data, or NULL */

/* Whether the USB device may be opened: an own-brand product type (1 or 3), or the app unlocked. */
int usb_device_entitled(void);

/* ---- end of playback helpers ---- */

#endif
