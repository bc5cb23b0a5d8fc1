/*
 * Stand-in for the missing native engine library (libObmelioLibrary.so): playback behind
 * MusicPlayer, AudioTrackInfo, SpectrumReader and AudioSamples. The audio device is not rebuilt:
 * each player thread decodes its queue with FFmpeg at real-time pace into a null output that
 * stands in for it, and a recorded USB device stands in for the USB DAC.
 */
#include "obmelio.h"

#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/channel_layout.h>
#include <libswresample/swresample.h>

enum { ST_STOPPED = 0, ST_PLAYING = 1, ST_PAUSED = 2, ST_INTERRUPTED = 3 };
enum { NAV_NONE, NAV_NEXT, NAV_PREV, NAV_TO, NAV_END };
enum { EV_TRACK = -1, EV_STATE = 0, EV_ENDED = 2, EV_SHUFFLE = 3, EV_ERROR = 4, EV_USB_OPEN_ERROR = 5, EV_USB_CLOSED = 6, EV_USB_OPENED = 7 };

#define RING 2048
#define MAX_EVENTS 64

/* Four-char big-endian codes of AudioTrackInfo.DisplayedFormatType*. */
#define FOURCC(a, b, c, d) (((a) << 24) | ((b) << 16) | ((c) << 8) | (d))

typedef struct ObTrackInfo {
    atomic_int ref;
    int original_rate, rate, output_format, track_number, displayed_format;
} ObTrackInfo;

typedef struct ObEvent {
    int what;
    ObTrackInfo *info;
    ObItem *item;
} ObEvent;

typedef struct ObDecoder {
    AVFormatContext *fmt;
    AVCodecContext *codec;
    SwrContext *swr;
    AVPacket *pkt;
    AVFrame *frame;
    int stream, eof;
    double next; /* end of the last decoded frame, seconds */
} ObDecoder;

typedef struct ObPlayer {
    jobject self;
    jmethodID on_event, on_track_changed;
    pthread_t thread;
    pthread_mutex_t m;
    pthread_cond_t c;
    /* Guarded by m. */
    int quit;
    ObList *queue;
    int state, open_req, nav, nav_arg, order_dirty, rebase;
    double seek_req, pos;
    ObEvent events[MAX_EVENTS];
    int nev;
    int repeat, shuffle, crossfade, dsd_mode, upsampling, dsm, eq_on, eq_quality, headphone, dop48, dont_pause_dop;
    float *eq;
    int eq_n, eq_first, eq_second;
    float eq_value;
    int usb_open, usb_fd, usb_vid, usb_pid;
    float ring[RING];
    int ring_pos, ring_n, ring_rate;
    /* The player thread's own. */
    ObDecoder dec;
    int dec_open, pending, failures;
    ObItem *item;
    float *buf;
    int buf_n, buf_cap;
    double buf_end, base_pos;
    struct timespec base_wall;
    ObItem **order; /* the play order, as the items it held when built */
    int *idx;       /* the play order as queue indices */
    int order_n, order_version;
} ObPlayer;

#define PLAYER(h) P(ObPlayer, h)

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

/* ---- AudioTrackInfo ---- */

static void info_unref(ObTrackInfo *info)
{
    if (info && atomic_fetch_sub(&info->ref, 1) == 1)
        free(info);
}

#define INFO(h) P(ObTrackInfo, h)

JNIEXPORT jlong JNICALL Java_com_obmelio_AudioTrackInfo_jniAddRef(JNIEnv *env, jobject self, jlong h)
{
    if (h)
        atomic_fetch_add(&INFO(h)->ref, 1);
    return h;
}

JNIEXPORT void JNICALL Java_com_obmelio_AudioTrackInfo_jniDispose(JNIEnv *env, jobject self, jlong h)
{
    info_unref(INFO(h));
}

JNIEXPORT jint JNICALL Java_com_obmelio_AudioTrackInfo_jniGetCurrentTrackNumber(JNIEnv *env, jobject self, jlong h)
{
    return h ? INFO(h)->track_number : 0;
}

JNIEXPORT jint JNICALL Java_com_obmelio_AudioTrackInfo_jniGetDisplayedFormat(JNIEnv *env, jobject self, jlong h)
{
    return h ? INFO(h)->displayed_format : 0;
}

JNIEXPORT jint JNICALL Java_com_obmelio_AudioTrackInfo_jniGetModifiedFlags(JNIEnv *env, jobject self, jlong h)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obmelio_AudioTrackInfo_jniGetOriginalSamplingRate(JNIEnv *env, jobject self, jlong h)
{
    return h ? INFO(h)->original_rate : 0;
}

JNIEXPORT jint JNICALL Java_com_obmelio_AudioTrackInfo_jniGetOutputFormat(JNIEnv *env, jobject self, jlong h)
{
    return h ? INFO(h)->output_format : 0;
}

JNIEXPORT jint JNICALL Java_com_obmelio_AudioTrackInfo_jniGetSamplingRate(JNIEnv *env, jobject self, jlong h)
{
    return h ? INFO(h)->rate : 0;
}

JNIEXPORT jboolean JNICALL Java_com_obmelio_AudioTrackInfo_jniIsRealtimeDSDConvProcessing(JNIEnv *env, jobject self, jlong h)
{
    return JNI_FALSE;
}

/* ---- Decoding ---- */

static int is_dsd(enum AVCodecID id)
{
    return id == AV_CODEC_ID_DSD_LSBF || id == AV_CODEC_ID_DSD_MSBF || id == AV_CODEC_ID_DSD_LSBF_PLANAR || id == AV_CODEC_ID_DSD_MSBF_PLANAR;
}

static int displayed_format(AVFormatContext *fmt, enum AVCodecID id)
{
    const char *name = fmt->iformat->name;
    if (is_dsd(id))
        return FOURCC('.', 'd', 's', 'd');
    switch (id) {
    case AV_CODEC_ID_AAC: return FOURCC('.', 'a', 'a', 'c');
    case AV_CODEC_ID_ALAC: return FOURCC('a', 'l', 'a', 'c');
    case AV_CODEC_ID_FLAC: return FOURCC('f', 'l', 'a', 'c');
    case AV_CODEC_ID_MP3: return FOURCC('.', 'm', 'p', '3');
    case AV_CODEC_ID_VORBIS:
    case AV_CODEC_ID_OPUS: return FOURCC('.', 'o', 'g', 'g');
    default: break;
    }
    if (!strcmp(name, "wav"))
        return FOURCC('.', 'w', 'a', 'v');
    if (!strcmp(name, "aiff"))
        return FOURCC('.', 'a', 'i', 'f');
    if (!strcmp(name, "ogg"))
        return FOURCC('.', 'o', 'g', 'g');
    return 0;
}

static void dec_close(ObDecoder *d)
{
    swr_free(&d->swr);
    avcodec_free_context(&d->codec);
    avformat_close_input(&d->fmt);
    av_packet_free(&d->pkt);
    av_frame_free(&d->frame);
    memset(d, 0, sizeof(*d));
}

static int dec_open(ObDecoder *d, const char *path)
{
    const AVCodec *codec = NULL;
    AVChannelLayout mono = AV_CHANNEL_LAYOUT_MONO;
    memset(d, 0, sizeof(*d));
    if (!path || avformat_open_input(&d->fmt, path, NULL, NULL) < 0)
        return -1;
    if (avformat_find_stream_info(d->fmt, NULL) < 0 || (d->stream = av_find_best_stream(d->fmt, AVMEDIA_TYPE_AUDIO, -1, -1, &codec, 0)) < 0)
        goto fail;
    d->codec = avcodec_alloc_context3(codec);
    if (avcodec_parameters_to_context(d->codec, d->fmt->streams[d->stream]->codecpar) < 0 || avcodec_open2(d->codec, codec, NULL) < 0)
        goto fail;
    if (d->codec->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC)
        av_channel_layout_default(&d->codec->ch_layout, d->codec->ch_layout.nb_channels);
    if (swr_alloc_set_opts2(&d->swr, &mono, AV_SAMPLE_FMT_FLT, d->codec->sample_rate, &d->codec->ch_layout, d->codec->sample_fmt, d->codec->sample_rate, 0, NULL) < 0 || swr_init(d->swr) < 0)
        goto fail;
    d->pkt = av_packet_alloc();
    d->frame = av_frame_alloc();
    return 0;
fail:
    dec_close(d);
    return -1;
}

/* Decodes the next frame into p->buf as mono floats; 0 at the end of the stream. */
static int dec_next(ObPlayer *p)
{
    ObDecoder *d = &p->dec;
    for (;;) {
        int r = avcodec_receive_frame(d->codec, d->frame);
        if (r == 0) {
            AVStream *st = d->fmt->streams[d->stream];
            int rate = d->codec->sample_rate;
            int64_t ts = d->frame->best_effort_timestamp;
            double start = d->next;
            if (ts != AV_NOPTS_VALUE)
                start = (ts - (st->start_time != AV_NOPTS_VALUE ? st->start_time : 0)) * av_q2d(st->time_base);
            int cap = swr_get_out_samples(d->swr, d->frame->nb_samples);
            if (cap > p->buf_cap) {
                p->buf_cap = cap;
                p->buf = realloc(p->buf, cap * sizeof(float));
            }
            uint8_t *out = (uint8_t *)p->buf;
            p->buf_n = swr_convert(d->swr, &out, cap, (const uint8_t **)d->frame->extended_data, d->frame->nb_samples);
            if (p->buf_n < 0)
                p->buf_n = 0;
            d->next = start + (double)d->frame->nb_samples / rate;
            p->buf_end = d->next;
            av_frame_unref(d->frame);
            return 1;
        }
        if (r != AVERROR(EAGAIN) || d->eof)
            return 0;
        if (av_read_frame(d->fmt, d->pkt) < 0) {
            d->eof = 1;
            avcodec_send_packet(d->codec, NULL);
            continue;
        }
        if (d->pkt->stream_index == d->stream)
            avcodec_send_packet(d->codec, d->pkt);
        av_packet_unref(d->pkt);
    }
}

/* ---- The player ---- */

/* Queues an event for the player thread to deliver; the caller holds p->m. */
static void push_event(ObPlayer *p, int what, ObTrackInfo *info, ObItem *item)
{
    if (p->nev < MAX_EVENTS)
        p->events[p->nev++] = (ObEvent){what, info, item};
    else {
        info_unref(info);
        item_unref(item);
    }
    pthread_cond_signal(&p->c);
}

static void set_state(ObPlayer *p, int state)
{
    if (p->state == state)
        return;
    p->state = state;
    if (state == ST_STOPPED) {
        p->pos = 0;
        p->open_req = 0;
        p->seek_req = -1;
        p->ring_n = 0;
    }
    p->rebase = 1;
    push_event(p, EV_STATE, NULL, NULL);
}

/* Delivers the queued events; called with p->m held, which is let go during the upcalls. */
static void flush_events(ObPlayer *p, JNIEnv *env)
{
    ObEvent ev[MAX_EVENTS];
    int n = p->nev;
    memcpy(ev, p->events, n * sizeof(ObEvent));
    p->nev = 0;
    pthread_mutex_unlock(&p->m);
    for (int i = 0; i < n; i++) {
        if (ev[i].what == EV_TRACK)
            (*env)->CallVoidMethod(env, p->self, p->on_track_changed, H(ev[i].info), H(ev[i].item), ev[i].info->displayed_format);
        else
            (*env)->CallVoidMethod(env, p->self, p->on_event, ev[i].what);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        info_unref(ev[i].info);
        item_unref(ev[i].item);
    }
    pthread_mutex_lock(&p->m);
}

static int order_pos(ObPlayer *p, int index)
{
    for (int i = 0; i < p->order_n; i++)
        if (p->idx[i] == index)
            return i;
    return -1;
}

/*
 * Brings the play order up to date with the queue; the caller holds the queue's write lock.
 * Shuffled, an edited queue keeps its order and new items come right after the current one;
 * a new shuffle puts the current item first.
 */
static void order_sync(ObPlayer *p, ObList *q, int fresh)
{
    int n = q->n, k = 0;
    int *idx = malloc((n + 1) * sizeof(int));
    char *used = calloc(n + 1, 1);
    if (p->shuffle && !fresh) {
        for (int i = 0; i < p->order_n; i++)
            for (int j = 0; j < n; j++)
                if (!used[j] && q->items[j] == p->order[i]) {
                    used[j] = 1;
                    idx[k++] = j;
                    break;
                }
        int at = k;
        for (int i = 0; i < k; i++)
            if (idx[i] == q->current)
                at = i + 1;
        for (int j = 0; j < n; j++)
            if (!used[j]) {
                memmove(&idx[at + 1], &idx[at], (k - at) * sizeof(int));
                idx[at++] = j;
                k++;
            }
    } else {
        for (k = 0; k < n; k++)
            idx[k] = k;
        if (p->shuffle && n > 1) {
            int c = q->current >= 0 && q->current < n ? q->current : 0;
            idx[c] = 0;
            idx[0] = c;
            for (int i = n - 1; i > 1; i--) {
                int r = 1 + rand() % i, t = idx[i];
                idx[i] = idx[r];
                idx[r] = t;
            }
        }
    }
    for (int i = 0; i < p->order_n; i++)
        item_unref(p->order[i]);
    free(p->order);
    free(p->idx);
    free(used);
    p->order = malloc((n + 1) * sizeof(ObItem *));
    for (int i = 0; i < n; i++)
        p->order[i] = item_ref(q->items[idx[i]]);
    p->idx = idx;
    p->order_n = n;
    p->order_version = atomic_load(&q->version);
    int pos = order_pos(p, q->current);
    q->play_order = pos < 0 ? 0 : pos;
}

/* The queue index a move leads to: -1 the queue has ended, -2 restart the current track. */
static int nav_target(ObPlayer *p, ObList *q, int nav, int arg, double pos)
{
    int n = q->n, at = order_pos(p, q->current);
    int playing = q->current >= 0 && q->current < n && p->item && q->items[q->current] == p->item;
    switch (nav) {
    case NAV_TO:
        return arg >= 0 && arg < n ? arg : -1;
    case NAV_PREV:
        if (!arg && pos > 3)
            return -2;
        if (at > 0)
            return p->idx[at - 1];
        return p->repeat == 2 && n > 0 ? p->idx[n - 1] : -2;
    case NAV_END:
        /* The playing item may have left the queue: the current index has moved on already. */
        if (q->current >= 0 && q->current < n && p->item && (!playing || p->repeat == 1))
            return q->current;
        /* fall through */
    default:
        if (at >= 0 && at + 1 < n)
            return p->idx[at + 1];
        return p->repeat == 2 && n > 0 ? p->idx[0] : -1;
    }
}

static ObList *queue_ref(ObPlayer *p)
{
    pthread_mutex_lock(&p->m);
    ObList *q = list_ref(p->queue);
    pthread_mutex_unlock(&p->m);
    return q;
}

static void close_track(ObPlayer *p)
{
    if (p->dec_open)
        dec_close(&p->dec);
    p->dec_open = 0;
    p->pending = 0;
    item_unref(p->item);
    p->item = NULL;
}

/* Moves through the queue on the player thread (nav 0: only the play order is refreshed). */
static void do_nav(ObPlayer *p, int nav, int arg, int fresh)
{
    ObList *q = queue_ref(p);
    if (!q)
        return;
    pthread_rwlock_wrlock(&q->lock);
    pthread_mutex_lock(&p->m);
    double pos = p->pos;
    int stopped = p->state == ST_STOPPED;
    pthread_mutex_unlock(&p->m);
    if (fresh || p->order_n != q->n || p->order_version != atomic_load(&q->version))
        order_sync(p, q, fresh);
    int target = nav ? nav_target(p, q, nav, arg, pos) : q->current;
    int ended = nav && (target == -1 || (nav == NAV_END && p->failures >= q->n));
    if (ended)
        q->current = q->n > 0 ? p->idx[0] : -1;
    else if (target >= 0)
        q->current = target;
    int at = order_pos(p, q->current);
    q->play_order = at < 0 ? 0 : at;
    pthread_rwlock_unlock(&q->lock);
    list_unref(q);

    pthread_mutex_lock(&p->m);
    if (ended) {
        close_track(p);
        p->failures = 0;
        if (!stopped) {
            set_state(p, ST_STOPPED);
            push_event(p, EV_ENDED, NULL, NULL);
        }
    } else if (target == -2) {
        if (p->dec_open)
            p->seek_req = 0;
        else if (!stopped)
            p->open_req = 1;
    } else if (nav && !stopped)
        p->open_req = 1;
    pthread_mutex_unlock(&p->m);
}

/* Opens the queue's current item; an unreadable file is reported and playback goes on. */
static void open_current(ObPlayer *p)
{
    ObList *q = queue_ref(p);
    ObItem *item = NULL;
    int index = -1;
    if (q) {
        pthread_rwlock_rdlock(&q->lock);
        index = q->current;
        if (index >= 0 && index < q->n)
            item = item_ref(q->items[index]);
        pthread_rwlock_unlock(&q->lock);
        list_unref(q);
    }
    close_track(p);
    p->item = item;
    char *path = item ? item_dup_str(item, 136) : NULL;
    int ok = item && dec_open(&p->dec, path) == 0;
    free(path);
    pthread_mutex_lock(&p->m);
    if (!item) {
        p->nav = NAV_END;
    } else if (!ok) {
        push_event(p, EV_ERROR, NULL, NULL);
        p->failures++;
        item_unref(p->item);
        p->item = NULL;
        p->nav = NAV_END;
    } else {
        AVCodecParameters *par = p->dec.fmt->streams[p->dec.stream]->codecpar;
        ObTrackInfo *info = calloc(1, sizeof(ObTrackInfo));
        atomic_init(&info->ref, 1);
        info->original_rate = par->sample_rate * (is_dsd(par->codec_id) ? 8 : 1);
        info->rate = p->dec.codec->sample_rate;
        info->output_format = is_dsd(par->codec_id) && p->dsd_mode == 1;
        info->track_number = index + 1;
        info->displayed_format = displayed_format(p->dec.fmt, par->codec_id);
        p->dec_open = 1;
        p->failures = 0;
        p->pos = 0;
        p->rebase = 1;
        p->ring_n = 0;
        p->ring_rate = info->rate;
        push_event(p, EV_TRACK, info, item_ref(item));
    }
    pthread_mutex_unlock(&p->m);
}

/* Seeks the open track; past its end, the track ends. */
static void do_seek(ObPlayer *p, double t)
{
    AVFormatContext *fmt = p->dec.fmt;
    int64_t ts = (int64_t)(t * AV_TIME_BASE) + (fmt->start_time != AV_NOPTS_VALUE ? fmt->start_time : 0);
    int ok = (fmt->duration == AV_NOPTS_VALUE || t < fmt->duration / (double)AV_TIME_BASE) && avformat_seek_file(fmt, -1, INT64_MIN, ts, ts, 0) >= 0;
    if (ok) {
        avcodec_flush_buffers(p->dec.codec);
        p->dec.eof = 0;
        p->dec.next = t;
    }
    pthread_mutex_lock(&p->m);
    p->pending = 0;
    if (ok) {
        p->pos = t;
        p->rebase = 1;
    } else
        p->nav = NAV_END;
    pthread_mutex_unlock(&p->m);
}

static double elapsed(const struct timespec *since)
{
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (now.tv_sec - since->tv_sec) + (now.tv_nsec - since->tv_nsec) / 1e9;
}

static void *player_main(void *arg)
{
    ObPlayer *p = arg;
    JNIEnv *env = ob_env();
    pthread_mutex_lock(&p->m);
    while (!p->quit) {
        if (p->nev) {
            flush_events(p, env);
            continue;
        }
        if (p->nav || p->order_dirty) {
            int nav = p->nav, arg = p->nav_arg, fresh = p->order_dirty;
            p->nav = NAV_NONE;
            p->order_dirty = 0;
            pthread_mutex_unlock(&p->m);
            do_nav(p, nav, arg, fresh);
            pthread_mutex_lock(&p->m);
            continue;
        }
        if (p->state == ST_STOPPED && (p->dec_open || p->item))
            close_track(p);
        if (p->open_req) {
            p->open_req = 0;
            pthread_mutex_unlock(&p->m);
            open_current(p);
            pthread_mutex_lock(&p->m);
            continue;
        }
        if (p->seek_req >= 0 && p->dec_open) {
            double t = p->seek_req;
            p->seek_req = -1;
            pthread_mutex_unlock(&p->m);
            do_seek(p, t);
            pthread_mutex_lock(&p->m);
            continue;
        }
        if (p->state == ST_PLAYING && p->dec_open) {
            if (p->rebase) {
                p->rebase = 0;
                p->base_pos = p->pos;
                clock_gettime(CLOCK_MONOTONIC, &p->base_wall);
            }
            if (!p->pending) {
                pthread_mutex_unlock(&p->m);
                int more = dec_next(p);
                pthread_mutex_lock(&p->m);
                if (more)
                    p->pending = 1;
                else
                    p->nav = NAV_END;
                continue;
            }
            /* The null output takes the frame when its time has come. */
            double wait = (p->buf_end - p->base_pos) - elapsed(&p->base_wall);
            if (wait > 0) {
                struct timespec due;
                clock_gettime(CLOCK_REALTIME, &due);
                due.tv_sec += (time_t)wait;
                due.tv_nsec += (long)((wait - (time_t)wait) * 1e9);
                if (due.tv_nsec >= 1000000000L) {
                    due.tv_sec++;
                    due.tv_nsec -= 1000000000L;
                }
                pthread_cond_timedwait(&p->c, &p->m, &due);
                continue;
            }
            for (int i = 0; i < p->buf_n; i++) {
                p->ring[p->ring_pos] = p->buf[i];
                p->ring_pos = (p->ring_pos + 1) % RING;
            }
            p->ring_n = p->ring_n + p->buf_n > RING ? RING : p->ring_n + p->buf_n;
            p->pos = p->buf_end;
            p->pending = 0;
            continue;
        }
        pthread_cond_wait(&p->c, &p->m);
    }
    for (int i = 0; i < p->nev; i++) {
        info_unref(p->events[i].info);
        item_unref(p->events[i].item);
    }
    pthread_mutex_unlock(&p->m);
    close_track(p);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_obmelio_MusicPlayer_jniNewContext(JNIEnv *env, jobject self)
{
    ObPlayer *p = calloc(1, sizeof(ObPlayer));
    jclass cls = (*env)->GetObjectClass(env, self);
    p->self = (*env)->NewGlobalRef(env, self);
    p->on_event = (*env)->GetMethodID(env, cls, "onEvent", "(I)V");
    p->on_track_changed = (*env)->GetMethodID(env, cls, "onTrackChanged", "(JJI)V");
    (*env)->DeleteLocalRef(env, cls);
    p->seek_req = -1;
    srand((unsigned)time(NULL));
    pthread_mutex_init(&p->m, NULL);
    pthread_cond_init(&p->c, NULL);
    pthread_create(&p->thread, NULL, player_main, p);
    return H(p);
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniDispose(JNIEnv *env, jobject self, jlong h)
{
    ObPlayer *p = PLAYER(h);
    if (!p)
        return;
    pthread_mutex_lock(&p->m);
    p->quit = 1;
    pthread_cond_signal(&p->c);
    pthread_mutex_unlock(&p->m);
    if (!pthread_equal(pthread_self(), p->thread))
        pthread_join(p->thread, NULL);
    for (int i = 0; i < p->order_n; i++)
        item_unref(p->order[i]);
    free(p->order);
    free(p->idx);
    free(p->buf);
    free(p->eq);
    list_unref(p->queue);
    (*env)->DeleteGlobalRef(env, p->self);
    pthread_mutex_destroy(&p->m);
    pthread_cond_destroy(&p->c);
    free(p);
}

/* Runs body with p locked; every native takes a 0 handle. */
#define LOCKED(h, body)                   \
    do {                                  \
        ObPlayer *p = PLAYER(h);          \
        if (!p)                           \
            break;                        \
        pthread_mutex_lock(&p->m);        \
        body;                             \
        pthread_cond_signal(&p->c);       \
        pthread_mutex_unlock(&p->m);      \
    } while (0)

static void play_locked(ObPlayer *p)
{
    if (p->state == ST_STOPPED) {
        if (!p->queue || p->queue->n == 0)
            return;
        p->open_req = 1;
    }
    set_state(p, ST_PLAYING);
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniPlay(JNIEnv *env, jobject self, jlong h)
{
    LOCKED(h, play_locked(p));
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniPause(JNIEnv *env, jobject self, jlong h)
{
    LOCKED(h, if (p->state == ST_PLAYING) set_state(p, ST_PAUSED));
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniPlayToggle(JNIEnv *env, jobject self, jlong h)
{
    LOCKED(h, if (p->state == ST_PLAYING) set_state(p, ST_PAUSED); else play_locked(p));
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniStop(JNIEnv *env, jobject self, jlong h)
{
    LOCKED(h, set_state(p, ST_STOPPED));
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSkip(JNIEnv *env, jobject self, jlong h)
{
    LOCKED(h, p->nav = NAV_NEXT);
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSkipBack(JNIEnv *env, jobject self, jlong h, jboolean force)
{
    LOCKED(h, p->nav = NAV_PREV; p->nav_arg = force);
}

/* Handed to the player thread: MediaItemList.eraseItemAt calls this holding the list's write lock. */
JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSkipTo(JNIEnv *env, jobject self, jlong h, jint index)
{
    LOCKED(h, p->nav = NAV_TO; p->nav_arg = index);
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSeek(JNIEnv *env, jobject self, jlong h, jfloat position)
{
    LOCKED(h, if (p->state != ST_STOPPED) p->seek_req = position < 0 ? 0 : position);
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSeekRelative(JNIEnv *env, jobject self, jlong h, jfloat offset)
{
    LOCKED(h, if (p->state != ST_STOPPED) p->seek_req = p->pos + offset < 0 ? 0 : p->pos + offset);
}

JNIEXPORT jint JNICALL Java_com_obmelio_MusicPlayer_jniGetPlaybackState(JNIEnv *env, jobject self, jlong h)
{
    int v = 0;
    LOCKED(h, v = p->state);
    return v;
}

JNIEXPORT jint JNICALL Java_com_obmelio_MusicPlayer_jniGetCurrentPlaybackTime(JNIEnv *env, jobject self, jlong h)
{
    int v = 0;
    LOCKED(h, v = (int)p->pos);
    return v;
}

/* The live queue becomes q (owned); playback goes on with its current item unless stopped. */
static void set_queue(JNIEnv *env, jlong h, ObList *q)
{
    ObList *old = NULL;
    LOCKED(h, old = p->queue; p->queue = q; p->order_dirty = 1; p->seek_req = -1; if (p->state != ST_STOPPED) p->open_req = 1);
    list_unref(old);
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSetPlaylist(JNIEnv *env, jobject self, jlong h, jlong list, jint index)
{
    if (!h || !list)
        return;
    ObList *src = P(ObList, list);
    pthread_rwlock_rdlock(&src->lock);
    ObList *q = list_copy(src);
    pthread_rwlock_unlock(&src->lock);
    q->current = index >= 0 && index < q->n ? index : (q->n ? 0 : -1);
    set_queue(env, h, q);
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSetMediaItem(JNIEnv *env, jobject self, jlong h, jlong item)
{
    if (!h || !item)
        return;
    ObList *q = list_new();
    list_add(q, P(ObItem, item));
    q->current = 0;
    set_queue(env, h, q);
}

JNIEXPORT jobject JNICALL Java_com_obmelio_MusicPlayer_jniGetCurrentQueue(JNIEnv *env, jobject self, jlong h)
{
    ObList *q = h ? queue_ref(PLAYER(h)) : NULL;
    jobject r = list_to_java(env, q);
    list_unref(q);
    return r;
}

/* ---- Modes ---- */

#define SETTER(name, type, field) \
    JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSet##name(JNIEnv *env, jobject self, jlong h, type v) { LOCKED(h, p->field = v); }
#define GETTER(name, type, field) \
    JNIEXPORT type JNICALL Java_com_obmelio_MusicPlayer_jniGet##name(JNIEnv *env, jobject self, jlong h) { type v = 0; LOCKED(h, v = p->field); return v; }

SETTER(RepeatMode, jint, repeat)
GETTER(RepeatMode, jint, repeat)
GETTER(ShuffleMode, jboolean, shuffle)
SETTER(CrossfadeTime, jint, crossfade)
SETTER(DSDOutputMode, jint, dsd_mode)
GETTER(DSDOutputMode, jint, dsd_mode)
SETTER(UpsamplingMode, jint, upsampling)
GETTER(UpsamplingMode, jint, upsampling)
SETTER(EqualizerMode, jboolean, eq_on)
GETTER(EqualizerMode, jboolean, eq_on)
SETTER(EqualizerQuality, jint, eq_quality)
GETTER(EqualizerQuality, jint, eq_quality)
SETTER(HeadphoneType, jint, headphone)

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSupportFor48kHzDoP(JNIEnv *env, jobject self, jlong h, jboolean v)
{
    LOCKED(h, p->dop48 = v);
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniDontPauseDeviceWhileDoP(JNIEnv *env, jobject self, jlong h, jboolean v)
{
    LOCKED(h, p->dont_pause_dop = v);
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSetDSMMode(JNIEnv *env, jobject self, jlong h, jint mode, jboolean entitled)
{
    LOCKED(h, if (entitled) p->dsm = mode);
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSetShuffleMode(JNIEnv *env, jobject self, jlong h, jboolean v)
{
    LOCKED(h, if (p->shuffle != !!v) { p->shuffle = !!v; p->order_dirty = 1; push_event(p, EV_SHUFFLE, NULL, NULL); });
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniReShuffle(JNIEnv *env, jobject self, jlong h)
{
    LOCKED(h, if (p->shuffle) { p->order_dirty = 1; push_event(p, EV_SHUFFLE, NULL, NULL); });
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniSetEqualizerData(JNIEnv *env, jobject self, jlong h, jlong curve, jint first, jint second, jfloat value)
{
    int n = 0;
    float *y = curve ? curve_copy_y(P(ObCurve, curve), &n) : NULL;
    LOCKED(h, free(p->eq); p->eq = y; y = NULL; p->eq_n = n; p->eq_first = first; p->eq_second = second; p->eq_value = value);
    free(y);
}

/* ---- USB device stand-in ---- */

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniUsbHostModeChangeRequest(JNIEnv *env, jobject self, jlong h, jboolean enable, jint fd, jint vid, jint pid)
{
    LOCKED(h, if (enable && !usb_device_entitled()) {
        push_event(p, EV_USB_OPEN_ERROR, NULL, NULL);
    } else if (enable) {
        p->usb_open = 1;
        p->usb_fd = fd;
        p->usb_vid = vid;
        p->usb_pid = pid;
        push_event(p, EV_USB_OPENED, NULL, NULL);
    } else if (!enable && p->usb_open) {
        p->usb_open = 0;
        push_event(p, EV_USB_CLOSED, NULL, NULL);
    });
}

JNIEXPORT void JNICALL Java_com_obmelio_MusicPlayer_jniRestartDevice(JNIEnv *env, jobject self, jlong h)
{
    LOCKED(h, p->rebase = 1; if (p->usb_open) push_event(p, EV_USB_OPENED, NULL, NULL));
}

JNIEXPORT jstring JNICALL Java_com_obmelio_MusicPlayer_jniGetUsbProductName(JNIEnv *env, jobject self, jlong h)
{
    char name[64] = "";
    LOCKED(h, if (p->usb_open) snprintf(name, sizeof(name), "USB Audio %04x:%04x", p->usb_vid, p->usb_pid));
    return name[0] ? (*env)->NewStringUTF(env, name) : NULL;
}

/* ---- Spectrum: a 2048-point FFT of the latest samples ---- */

#define FFT_N 2048

/* Writes up to count magnitudes (amplitude-normalised, or dB) of a Hann-windowed FFT of x. */
static int spectrum(const float *x, int n, float *out, int count, int db)
{
    static const double two_pi = 6.283185307179586;
    float re[FFT_N], im[FFT_N];
    double wsum = 0;
    for (int i = 0; i < FFT_N; i++) {
        double w = 0.5 - 0.5 * cos(two_pi * i / (FFT_N - 1));
        re[i] = i < n ? x[i] * w : 0;
        im[i] = 0;
        wsum += w;
    }
    for (int i = 1, j = 0; i < FFT_N; i++) {
        int bit = FFT_N >> 1;
        for (; j & bit; bit >>= 1)
            j ^= bit;
        j ^= bit;
        if (i < j) {
            float t = re[i];
            re[i] = re[j];
            re[j] = t;
        }
    }
    for (int len = 2; len <= FFT_N; len <<= 1)
        for (int k = 0; k < len / 2; k++) {
            float wr = cos(-two_pi * k / len), wi = sin(-two_pi * k / len);
            for (int i = k; i < FFT_N; i += len) {
                int j = i + len / 2;
                float vr = re[j] * wr - im[j] * wi, vi = re[j] * wi + im[j] * wr;
                re[j] = re[i] - vr;
                im[j] = im[i] - vi;
                re[i] += vr;
                im[i] += vi;
            }
        }
    if (count > FFT_N / 2)
        count = FFT_N / 2;
    for (int i = 0; i < count; i++) {
        float mag = 2 * sqrtf(re[i] * re[i] + im[i] * im[i]) / wsum;
        out[i] = db ? 20 * log10f(mag > 1e-10f ? mag : 1e-10f) : mag;
    }
    return count;
}

typedef struct ObSpectrum {
    int type; /* SpectrumReader.kOutputTypeLinear 0, kOutputTypeDecibel 1 */
} ObSpectrum;

JNIEXPORT jlong JNICALL Java_com_obmelio_SpectrumReader_jniNew(JNIEnv *env, jobject self, jint type)
{
    ObSpectrum *s = calloc(1, sizeof(ObSpectrum));
    s->type = type;
    return H(s);
}

JNIEXPORT void JNICALL Java_com_obmelio_SpectrumReader_jniDispose(JNIEnv *env, jobject self, jlong h)
{
    free(P(ObSpectrum, h));
}

JNIEXPORT jint JNICALL Java_com_obmelio_SpectrumReader_jniGetNumData(JNIEnv *env, jobject self, jlong h)
{
    return h ? FFT_N / 2 : 0;
}

JNIEXPORT jboolean JNICALL Java_com_obmelio_SpectrumReader_jniGetSpectrum(JNIEnv *env, jobject self, jlong h, jlong player, jint count, jfloatArray buf)
{
    float x[RING], out[FFT_N / 2];
    int n = 0;
    if (!h || !player || !buf)
        return JNI_FALSE;
    ObPlayer *p = PLAYER(player);
    pthread_mutex_lock(&p->m);
    n = p->ring_n;
    for (int i = 0; i < n; i++)
        x[i] = p->ring[(p->ring_pos - n + i + RING) % RING];
    pthread_mutex_unlock(&p->m);
    if (n == 0)
        return JNI_FALSE;
    int len = (*env)->GetArrayLength(env, buf);
    count = spectrum(x, n, out, count < len ? count : len, P(ObSpectrum, h)->type == 1);
    (*env)->SetFloatArrayRegion(env, buf, 0, count, out);
    return JNI_TRUE;
}

/* ---- AudioSamples: a block of mono samples; nothing in the engine hands one out ---- */

typedef struct ObSamples {
    float rate;
    int pcm, n;
    float *data;
} ObSamples;

#define SAMPLES(h) P(ObSamples, h)

JNIEXPORT void JNICALL Java_com_obmelio_AudioSamples_jniDispose(JNIEnv *env, jobject self, jlong h)
{
    if (h) {
        free(SAMPLES(h)->data);
        free(SAMPLES(h));
    }
}

JNIEXPORT jfloatArray JNICALL Java_com_obmelio_AudioSamples_jniGetAudioSamples(JNIEnv *env, jobject self, jlong h, jint count)
{
    if (!h || count < 0)
        return NULL;
    int n = count < SAMPLES(h)->n ? count : SAMPLES(h)->n;
    jfloatArray a = (*env)->NewFloatArray(env, n);
    (*env)->SetFloatArrayRegion(env, a, 0, n, SAMPLES(h)->data);
    return a;
}

JNIEXPORT jint JNICALL Java_com_obmelio_AudioSamples_jniGetNumActualSamples(JNIEnv *env, jobject self, jlong h)
{
    return h ? SAMPLES(h)->n : 0;
}

JNIEXPORT jfloat JNICALL Java_com_obmelio_AudioSamples_jniGetSampleRate(JNIEnv *env, jobject self, jlong h)
{
    return h ? SAMPLES(h)->rate : 0;
}

JNIEXPORT void JNICALL Java_com_obmelio_AudioSamples_jniGetSpectrum(JNIEnv *env, jobject self, jlong h, jfloatArray buf)
{
    float out[FFT_N / 2];
    if (!h || !buf)
        return;
    int n = spectrum(SAMPLES(h)->data, SAMPLES(h)->n < FFT_N ? SAMPLES(h)->n : FFT_N, out, (*env)->GetArrayLength(env, buf), 0);
    (*env)->SetFloatArrayRegion(env, buf, 0, n, out);
}

JNIEXPORT jboolean JNICALL Java_com_obmelio_AudioSamples_jniIsFormatPCM(JNIEnv *env, jobject self, jlong h)
{
    return h && SAMPLES(h)->pcm;
}
