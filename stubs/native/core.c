/*
 * Stand-in for the missing native engine library (libObmelioLibrary.so): the core.
 * ObmelioLibrary, MediaItem, MediaItemList, AsyncOperation, the job worker, the licence state
 * store of UnlockerService, and plain stand-ins for the USB device (UsbHost: another maker's
 * device is not opened while locked) and SystemInfo.
 */
#include "obmelio.h"

#include <stdlib.h>
#include <string.h>
#include <unistd.h>

JavaVM *g_vm;
char g_data_dir[1024];
jclass g_AsyncOperation, g_MediaItem, g_MediaItemList, g_Utils;
jmethodID g_AsyncOperation_init, g_MediaItem_init, g_MediaItemList_init;

static jclass global_class(JNIEnv *env, const char *name)
{
    jclass local = (*env)->FindClass(env, name);
    jclass global = (*env)->NewGlobalRef(env, local);
    (*env)->DeleteLocalRef(env, local);
    return global;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    g_vm = vm;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    g_AsyncOperation = global_class(env, "com/obmelio/AsyncOperation");
    g_MediaItem = global_class(env, "com/obmelio/MediaItem");
    g_MediaItemList = global_class(env, "com/obmelio/MediaItemList");
    g_Utils = global_class(env, "com/obmelio/Utils");
    g_AsyncOperation_init = (*env)->GetMethodID(env, g_AsyncOperation, "<init>", "(J)V");
    g_MediaItem_init = (*env)->GetMethodID(env, g_MediaItem, "<init>", "(J)V");
    g_MediaItemList_init = (*env)->GetMethodID(env, g_MediaItemList, "<init>", "(J)V");
    return JNI_VERSION_1_6;
}

JNIEnv *ob_env(void)
{
    JNIEnv *env;
    if ((*g_vm)->GetEnv(g_vm, (void **)&env, JNI_VERSION_1_6) == JNI_OK)
        return env;
    (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, NULL);
    return env;
}

JNIEXPORT void JNICALL Java_com_obmelio_ObmelioLibrary_jniInitialize(JNIEnv *env, jclass cls, jstring path)
{
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    strncpy(g_data_dir, s, sizeof(g_data_dir) - 1);
    (*env)->ReleaseStringUTFChars(env, path, s);
}

/* ---- MediaItem ---- */

ObItem *item_new(void)
{
    ObItem *item = calloc(1, sizeof(ObItem));
    atomic_init(&item->ref, 1);
    pthread_mutex_init(&item->m, NULL);
    return item;
}

ObItem *item_ref(ObItem *item)
{
    if (item)
        atomic_fetch_add(&item->ref, 1);
    return item;
}

void item_unref(ObItem *item)
{
    if (!item || atomic_fetch_sub(&item->ref, 1) != 1)
        return;
    for (int i = 0; i < item->n; i++)
        free(item->props[i].str);
    free(item->props);
    pthread_mutex_destroy(&item->m);
    free(item);
}

static ObProp *find_prop(ObItem *item, int key, int create)
{
    for (int i = 0; i < item->n; i++)
        if (item->props[i].key == key)
            return &item->props[i];
    if (!create)
        return NULL;
    if (item->n == item->cap) {
        item->cap = item->cap ? item->cap * 2 : 8;
        item->props = realloc(item->props, item->cap * sizeof(ObProp));
    }
    ObProp *p = &item->props[item->n++];
    memset(p, 0, sizeof(*p));
    p->key = key;
    return p;
}

void item_set_long(ObItem *item, int key, int64_t value)
{
    pthread_mutex_lock(&item->m);
    ObProp *p = find_prop(item, key, 1);
    free(p->str);
    p->str = NULL;
    p->num = value;
    pthread_mutex_unlock(&item->m);
}

int64_t item_get_long(ObItem *item, int key)
{
    int64_t v = 0;
    pthread_mutex_lock(&item->m);
    ObProp *p = find_prop(item, key, 0);
    if (p)
        v = p->num;
    pthread_mutex_unlock(&item->m);
    return v;
}

void item_set_str(ObItem *item, int key, const char *value)
{
    pthread_mutex_lock(&item->m);
    ObProp *p = find_prop(item, key, 1);
    free(p->str);
    p->str = value ? strdup(value) : NULL;
    p->num = 0;
    pthread_mutex_unlock(&item->m);
}

char *item_dup_str(ObItem *item, int key)
{
    char *s = NULL;
    pthread_mutex_lock(&item->m);
    ObProp *p = find_prop(item, key, 0);
    if (p && p->str)
        s = strdup(p->str);
    pthread_mutex_unlock(&item->m);
    return s;
}

jobject item_to_java(JNIEnv *env, ObItem *item)
{
    return item ? (*env)->NewObject(env, g_MediaItem, g_MediaItem_init, H(item)) : NULL;
}

JNIEXPORT jlong JNICALL Java_com_obmelio_MediaItem_jniNew(JNIEnv *env, jobject self)
{
    return H(item_new());
}

JNIEXPORT jlong JNICALL Java_com_obmelio_MediaItem_jniAddRef(JNIEnv *env, jobject self, jlong h)
{
    return H(item_ref(P(ObItem, h)));
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItem_jniDispose(JNIEnv *env, jobject self, jlong h)
{
    item_unref(P(ObItem, h));
}

JNIEXPORT jlong JNICALL Java_com_obmelio_MediaItem_jniGetLong(JNIEnv *env, jobject self, jlong h, jint key)
{
    return h ? item_get_long(P(ObItem, h), key) : 0;
}

JNIEXPORT jint JNICALL Java_com_obmelio_MediaItem_jniGetInt(JNIEnv *env, jobject self, jlong h, jint key)
{
    return h ? (jint)item_get_long(P(ObItem, h), key) : 0;
}

JNIEXPORT jboolean JNICALL Java_com_obmelio_MediaItem_jniGetBoolean(JNIEnv *env, jobject self, jlong h, jint key)
{
    return h && item_get_long(P(ObItem, h), key) != 0;
}

JNIEXPORT jstring JNICALL Java_com_obmelio_MediaItem_jniGetString(JNIEnv *env, jobject self, jlong h, jint key)
{
    if (!h)
        return NULL;
    char *s = item_dup_str(P(ObItem, h), key);
    jstring r = s ? (*env)->NewStringUTF(env, s) : NULL;
    free(s);
    return r;
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItem_jniSetLong(JNIEnv *env, jobject self, jlong h, jint key, jlong v)
{
    if (h)
        item_set_long(P(ObItem, h), key, v);
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItem_jniSetInt(JNIEnv *env, jobject self, jlong h, jint key, jint v)
{
    if (h)
        item_set_long(P(ObItem, h), key, v);
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItem_jniSetBoolean(JNIEnv *env, jobject self, jlong h, jint key, jboolean v)
{
    if (h)
        item_set_long(P(ObItem, h), key, v ? 1 : 0);
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItem_jniSetString(JNIEnv *env, jobject self, jlong h, jint key, jstring v)
{
    if (!h)
        return;
    const char *s = v ? (*env)->GetStringUTFChars(env, v, NULL) : NULL;
    item_set_str(P(ObItem, h), key, s);
    if (s)
        (*env)->ReleaseStringUTFChars(env, v, s);
}

/* ---- MediaItemList ---- */

ObList *list_new(void)
{
    ObList *list = calloc(1, sizeof(ObList));
    atomic_init(&list->ref, 1);
    atomic_init(&list->version, 0);
    pthread_rwlock_init(&list->lock, NULL);
    list->current = -1;
    return list;
}

ObList *list_ref(ObList *list)
{
    if (list)
        atomic_fetch_add(&list->ref, 1);
    return list;
}

void list_unref(ObList *list)
{
    if (!list || atomic_fetch_sub(&list->ref, 1) != 1)
        return;
    for (int i = 0; i < list->n; i++)
        item_unref(list->items[i]);
    free(list->items);
    pthread_rwlock_destroy(&list->lock);
    free(list);
}

static void list_reserve(ObList *list, int extra)
{
    if (list->n + extra <= list->cap)
        return;
    while (list->n + extra > list->cap)
        list->cap = list->cap ? list->cap * 2 : 16;
    list->items = realloc(list->items, list->cap * sizeof(ObItem *));
}

void list_add(ObList *list, ObItem *item)
{
    list_insert(list, &item, 1, list->n);
}

void list_insert(ObList *list, ObItem **items, int count, int index)
{
    int k = 0;
    for (int i = 0; i < count; i++)
        if (items[i])
            k++;
    if (index < 0)
        index = 0;
    if (index > list->n)
        index = list->n;
    list_reserve(list, k);
    memmove(&list->items[index + k], &list->items[index], (list->n - index) * sizeof(ObItem *));
    for (int i = 0, j = index; i < count; i++)
        if (items[i])
            list->items[j++] = item_ref(items[i]);
    list->n += k;
    if (list->current >= index)
        list->current += k;
    atomic_fetch_add(&list->version, 1);
}

void list_erase(ObList *list, int index)
{
    if (index < 0 || index >= list->n)
        return;
    item_unref(list->items[index]);
    memmove(&list->items[index], &list->items[index + 1], (list->n - index - 1) * sizeof(ObItem *));
    list->n--;
    if (index < list->current)
        list->current--;
    else if (index == list->current && list->current >= list->n)
        list->current = list->n - 1;
    atomic_fetch_add(&list->version, 1);
}

void list_move(ObList *list, int from, int to)
{
    if (from < 0 || from >= list->n || to < 0 || to >= list->n || from == to)
        return;
    ObItem *item = list->items[from];
    if (from < to)
        memmove(&list->items[from], &list->items[from + 1], (to - from) * sizeof(ObItem *));
    else
        memmove(&list->items[to + 1], &list->items[to], (from - to) * sizeof(ObItem *));
    list->items[to] = item;
    if (list->current == from)
        list->current = to;
    else if (from < list->current && to >= list->current)
        list->current--;
    else if (from > list->current && to <= list->current)
        list->current++;
    atomic_fetch_add(&list->version, 1);
}

void list_clear(ObList *list)
{
    for (int i = 0; i < list->n; i++)
        item_unref(list->items[i]);
    list->n = 0;
    list->current = -1;
    list->play_order = 0;
    atomic_fetch_add(&list->version, 1);
}

ObList *list_copy(ObList *src)
{
    ObList *list = list_new();
    list_insert(list, src->items, src->n, 0);
    return list;
}

jobject list_to_java(JNIEnv *env, ObList *list)
{
    return list ? (*env)->NewObject(env, g_MediaItemList, g_MediaItemList_init, H(list)) : NULL;
}

#define LIST(h) P(ObList, h)

JNIEXPORT jlong JNICALL Java_com_obmelio_MediaItemList_jniCreateInstance(JNIEnv *env, jobject self)
{
    return H(list_new());
}

JNIEXPORT jlong JNICALL Java_com_obmelio_MediaItemList_jniAddRef(JNIEnv *env, jobject self, jlong h)
{
    return H(list_ref(LIST(h)));
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItemList_jniDispose(JNIEnv *env, jobject self, jlong h)
{
    list_unref(LIST(h));
}

JNIEXPORT jint JNICALL Java_com_obmelio_MediaItemList_jniGetLength(JNIEnv *env, jobject self, jlong h)
{
    return h ? LIST(h)->n : 0;
}

JNIEXPORT jobject JNICALL Java_com_obmelio_MediaItemList_jniGet(JNIEnv *env, jobject self, jlong h, jint index)
{
    if (!h || index < 0 || index >= LIST(h)->n)
        return NULL;
    return item_to_java(env, LIST(h)->items[index]);
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItemList_jniClear(JNIEnv *env, jobject self, jlong h)
{
    if (h)
        list_clear(LIST(h));
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItemList_jniAdd(JNIEnv *env, jobject self, jlong h, jlong item)
{
    if (h && item) {
        list_add(LIST(h), P(ObItem, item));
        LIST(h)->editing = 1;
    }
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItemList_jniAddItemList(JNIEnv *env, jobject self, jlong h, jlong other)
{
    if (h && other) {
        list_insert(LIST(h), LIST(other)->items, LIST(other)->n, LIST(h)->n);
        LIST(h)->editing = 1;
    }
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItemList_jniErase(JNIEnv *env, jobject self, jlong h, jint index)
{
    if (h) {
        list_erase(LIST(h), index);
        LIST(h)->editing = 1;
    }
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItemList_jniMove(JNIEnv *env, jobject self, jlong h, jint from, jint to)
{
    if (h) {
        list_move(LIST(h), from, to);
        LIST(h)->editing = 1;
    }
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItemList_jniInsert(JNIEnv *env, jobject self, jlong h, jlong item, jint index)
{
    if (h && item) {
        ObItem *it = P(ObItem, item);
        list_insert(LIST(h), &it, 1, index);
        LIST(h)->editing = 1;
    }
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItemList_jniInsertItemList(JNIEnv *env, jobject self, jlong h, jlong other, jint index)
{
    if (h && other) {
        list_insert(LIST(h), LIST(other)->items, LIST(other)->n, index);
        LIST(h)->editing = 1;
    }
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItemList_jniInsertArray(JNIEnv *env, jobject self, jlong h, jlongArray arr, jint index)
{
    if (!h || !arr)
        return;
    jsize n = (*env)->GetArrayLength(env, arr);
    jlong *v = (*env)->GetLongArrayElements(env, arr, NULL);
    ObItem **items = malloc((n ? n : 1) * sizeof(ObItem *));
    for (jsize i = 0; i < n; i++)
        items[i] = P(ObItem, v[i]);
    list_insert(LIST(h), items, n, index);
    LIST(h)->editing = 1;
    free(items);
    (*env)->ReleaseLongArrayElements(env, arr, v, JNI_ABORT);
}

JNIEXPORT jboolean JNICALL Java_com_obmelio_MediaItemList_jniIsEditing(JNIEnv *env, jobject self, jlong h)
{
    return h && LIST(h)->editing;
}

JNIEXPORT jint JNICALL Java_com_obmelio_MediaItemList_jniGetCurrentTrack(JNIEnv *env, jobject self, jlong h)
{
    return h ? LIST(h)->current : -1;
}

JNIEXPORT jint JNICALL Java_com_obmelio_MediaItemList_jniGetCurrentPlayOrder(JNIEnv *env, jobject self, jlong h)
{
    return h ? LIST(h)->play_order : 0;
}

/* The Java API's lock is reentrant for the thread that holds it for writing, as the engine's was:
 * eraseItemAt takes the write lock that its callers already hold. */
static int list_lock_held(ObList *l)
{
    return atomic_load(&l->writer) == (unsigned long)pthread_self();
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItemList_jniRdLock(JNIEnv *env, jobject self, jlong h)
{
    if (!h)
        return;
    if (list_lock_held(LIST(h)))
        LIST(h)->writer_depth++;
    else
        pthread_rwlock_rdlock(&LIST(h)->lock);
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItemList_jniWrLock(JNIEnv *env, jobject self, jlong h)
{
    if (!h)
        return;
    if (list_lock_held(LIST(h))) {
        LIST(h)->writer_depth++;
        return;
    }
    pthread_rwlock_wrlock(&LIST(h)->lock);
    atomic_store(&LIST(h)->writer, (unsigned long)pthread_self());
}

JNIEXPORT void JNICALL Java_com_obmelio_MediaItemList_jniUnLock(JNIEnv *env, jobject self, jlong h)
{
    if (!h)
        return;
    if (list_lock_held(LIST(h))) {
        if (LIST(h)->writer_depth > 0) {
            LIST(h)->writer_depth--;
            return;
        }
        atomic_store(&LIST(h)->writer, 0);
    }
    pthread_rwlock_unlock(&LIST(h)->lock);
}

/* ---- AsyncOperation ---- */

ObOp *op_new(void)
{
    ObOp *op = calloc(1, sizeof(ObOp));
    atomic_init(&op->ref, 1);
    atomic_init(&op->state, OP_DOING);
    pthread_mutex_init(&op->m, NULL);
    pthread_cond_init(&op->c, NULL);
    return op;
}

void op_unref(ObOp *op)
{
    if (!op || atomic_fetch_sub(&op->ref, 1) != 1)
        return;
    list_unref(op->value);
    pthread_mutex_destroy(&op->m);
    pthread_cond_destroy(&op->c);
    free(op);
}

int op_canceled(ObOp *op)
{
    return atomic_load(&op->state) == OP_CANCELED;
}

void op_complete(ObOp *op, ObList *value)
{
    op->value = list_ref(value);
    int expected = OP_DOING;
    if (!atomic_compare_exchange_strong(&op->state, &expected, OP_FINISHED))
        atomic_store(&op->state, OP_FINISHED_BY_CANCELLATION);
}

void op_release(ObOp *op)
{
    pthread_mutex_lock(&op->m);
    op->released = 1;
    pthread_cond_broadcast(&op->c);
    pthread_mutex_unlock(&op->m);
}

jobject op_to_java(JNIEnv *env, ObOp *op)
{
    atomic_fetch_add(&op->ref, 1);
    return (*env)->NewObject(env, g_AsyncOperation, g_AsyncOperation_init, H(op));
}

JNIEXPORT void JNICALL Java_com_obmelio_AsyncOperation_jniCancel(JNIEnv *env, jobject self, jlong h)
{
    if (h) {
        int expected = OP_DOING;
        atomic_compare_exchange_strong(&P(ObOp, h)->state, &expected, OP_CANCELED);
    }
}

JNIEXPORT void JNICALL Java_com_obmelio_AsyncOperation_jniDispose(JNIEnv *env, jobject self, jlong h)
{
    op_unref(P(ObOp, h));
}

JNIEXPORT jint JNICALL Java_com_obmelio_AsyncOperation_jniGetState(JNIEnv *env, jobject self, jlong h)
{
    return h ? atomic_load(&P(ObOp, h)->state) : 0;
}

JNIEXPORT jlong JNICALL Java_com_obmelio_AsyncOperation_jniGetValue(JNIEnv *env, jobject self, jlong h)
{
    return h ? H(P(ObOp, h)->value) : 0;
}

JNIEXPORT jint JNICALL Java_com_obmelio_AsyncOperation_jniWait(JNIEnv *env, jobject self, jlong h)
{
    if (!h)
        return 0;
    ObOp *op = P(ObOp, h);
    pthread_mutex_lock(&op->m);
    while (!op->released)
        pthread_cond_wait(&op->c, &op->m);
    pthread_mutex_unlock(&op->m);
    return atomic_load(&op->state);
}

/* ---- Worker ---- */

void worker_init(ObWorker *w)
{
    memset(w, 0, sizeof(*w));
    pthread_mutex_init(&w->m, NULL);
    pthread_cond_init(&w->c, NULL);
}

static void *worker_main(void *arg)
{
    ObWorker *w = arg;
    JNIEnv *env = ob_env();
    for (;;) {
        pthread_mutex_lock(&w->m);
        while (!w->head && !w->stopping)
            pthread_cond_wait(&w->c, &w->m);
        ObJob *job = w->head;
        if (!job) {
            pthread_mutex_unlock(&w->m);
            break;
        }
        w->head = job->next;
        if (!w->head)
            w->tail = NULL;
        pthread_mutex_unlock(&w->m);
        (*env)->PushLocalFrame(env, 64);
        job->run(job, env);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*env)->PopLocalFrame(env, NULL);
        job->free(job);
    }
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

void worker_start(ObWorker *w)
{
    pthread_mutex_lock(&w->m);
    if (!w->started) {
        w->started = 1;
        pthread_create(&w->thread, NULL, worker_main, w);
    }
    pthread_mutex_unlock(&w->m);
}

void worker_post(ObWorker *w, ObJob *job)
{
    job->next = NULL;
    pthread_mutex_lock(&w->m);
    if (w->tail)
        w->tail->next = job;
    else
        w->head = job;
    w->tail = job;
    pthread_cond_signal(&w->c);
    pthread_mutex_unlock(&w->m);
}

void worker_stop(ObWorker *w)
{
    pthread_mutex_lock(&w->m);
    w->stopping = 1;
    int started = w->started;
    pthread_cond_broadcast(&w->c);
    pthread_mutex_unlock(&w->m);
    if (started && !pthread_equal(pthread_self(), w->thread))
        pthread_join(w->thread, NULL);
}

/* ---- Upcalls to com.obmelio.Utils ---- */

void utils_delete_file(JNIEnv *env, const char *path)
{
    jmethodID m = (*env)->GetStaticMethodID(env, g_Utils, "deleteFile", "(Ljava/lang/String;)V");
    jstring s = (*env)->NewStringUTF(env, path);
    (*env)->CallStaticVoidMethod(env, g_Utils, m, s);
    (*env)->DeleteLocalRef(env, s);
}

int utils_save_album_art(JNIEnv *env, const char *path, const void *data, int size)
{
    jmethodID m = (*env)->GetStaticMethodID(env, g_Utils, "saveAlbumArt", "(Ljava/lang/String;[B)Z");
    jstring s = (*env)->NewStringUTF(env, path);
    jbyteArray a = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, a, 0, size, data);
    jboolean ok = (*env)->CallStaticBooleanMethod(env, g_Utils, m, s, a);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        ok = JNI_FALSE;
    }
    (*env)->DeleteLocalRef(env, s);
    (*env)->DeleteLocalRef(env, a);
    return ok;
}

char *utils_storage_path(JNIEnv *env)
{
    jmethodID m = (*env)->GetStaticMethodID(env, g_Utils, "getExternalStorageDirectoryPath", "()Ljava/lang/String;");
    jstring s = (*env)->CallStaticObjectMethod(env, g_Utils, m);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    if (!s)
        return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    (*env)->DeleteLocalRef(env, s);
    return r;
}

/* ---- UnlockerService: the licence state, stored and returned only ---- */

static atomic_int unlocker_state;

JNIEXPORT jint JNICALL Java_com_obmelio_UnlockerService_jniGetUnlockerState(JNIEnv *env, jclass cls)
{
    return atomic_load(&unlocker_state);
}

JNIEXPORT void JNICALL Java_com_obmelio_UnlockerService_jniSetUnlockerState(JNIEnv *env, jclass cls, jint state)
{
    atomic_store(&unlocker_state, state);
}

/* ---- UsbHost: a plain stand-in for the USB DAC ---- */

static atomic_int usb_volume = 50, usb_product_type;

JNIEXPORT jint JNICALL Java_com_obmelio_UsbHost_jniGetUsbVolume(JNIEnv *env, jobject self)
{
    return atomic_load(&usb_volume);
}

JNIEXPORT jint JNICALL Java_com_obmelio_UsbHost_jniSetUsbVolume(JNIEnv *env, jobject self, jint volume)
{
    if (volume < 0 || volume > 100)
        return -1;
    atomic_store(&usb_volume, volume);
    return 0;
}

JNIEXPORT void JNICALL Java_com_obmelio_UsbHost_jniSetUsbProductType(JNIEnv *env, jobject self, jint type)
{
    atomic_store(&usb_product_type, type);
}

int usb_device_entitled(void)
{
    int type = atomic_load(&usb_product_type);
    return type == 1 || type == 3 || atomic_load(&unlocker_state) == 1;
}

/* ---- SystemInfo ---- */

JNIEXPORT jint JNICALL Java_com_obmelio_SystemInfo_getCpuClock(JNIEnv *env, jclass cls)
{
    long khz = 0;
    FILE *f = fopen("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
    if (f) {
        if (fscanf(f, "%ld", &khz) != 1)
            khz = 0;
        fclose(f);
    }
    return (jint)khz;
}

JNIEXPORT jint JNICALL Java_com_obmelio_SystemInfo_getCpuCount(JNIEnv *env, jclass cls)
{
    return (jint)sysconf(_SC_NPROCESSORS_ONLN);
}
