/*
 * Stand-in for the missing native engine library (libObmelioLibrary.so): the media library
 * behind HDLibrary, one worker thread per context. SQLite holds the database (library.db in the
 * folder initializeDatabaseAsync names); libavformat reads the tags and stream info of the files.
 */
#include "obmelio.h"

#include <dirent.h>
#include <libavformat/avformat.h>
#include <sqlite3.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define SCHEMA_VERSION 1

static const char SCHEMA[] =
    "DROP TABLE IF EXISTS artist; DROP TABLE IF EXISTS genre; DROP TABLE IF EXISTS composer;"
    "DROP TABLE IF EXISTS format; DROP TABLE IF EXISTS album; DROP TABLE IF EXISTS content;"
    "DROP TABLE IF EXISTS playlist; DROP TABLE IF EXISTS playlist_content;"
    "CREATE TABLE artist(id INTEGER PRIMARY KEY, name TEXT NOT NULL UNIQUE);"
    "CREATE TABLE genre(id INTEGER PRIMARY KEY, name TEXT NOT NULL UNIQUE);"
    "CREATE TABLE composer(id INTEGER PRIMARY KEY, name TEXT NOT NULL UNIQUE);"
    "CREATE TABLE format(id INTEGER PRIMARY KEY, name TEXT NOT NULL UNIQUE);"
    "CREATE TABLE album(id INTEGER PRIMARY KEY, name TEXT NOT NULL, album_artist TEXT NOT NULL,"
    " art TEXT NOT NULL DEFAULT '', UNIQUE(name, album_artist));"
    "CREATE TABLE content(id INTEGER PRIMARY KEY, path TEXT NOT NULL UNIQUE, mtime INTEGER, size INTEGER,"
    " title TEXT, artist_id INTEGER, album_id INTEGER, genre_id INTEGER, composer_id INTEGER,"
    " format_id INTEGER, track INTEGER, year INTEGER, duration INTEGER, rate INTEGER, compilation INTEGER);"
    "CREATE TABLE playlist(id INTEGER PRIMARY KEY, name TEXT NOT NULL, sort INTEGER NOT NULL);"
    "CREATE TABLE playlist_content(id INTEGER PRIMARY KEY, playlist_id INTEGER NOT NULL,"
    " content_id INTEGER NOT NULL, play_order INTEGER NOT NULL);";

typedef struct ObLibrary {
    ObWorker worker;
    sqlite3 *db;        /* used on the worker thread only */
    atomic_int seq;     /* change counter */
} ObLibrary;

/* A bound SQL parameter: unset (NULL), a number, or a string. */
typedef struct Arg {
    int set;
    int64_t n;
    char *s;
} Arg;

#define N(x) ((Arg){1, (x), NULL})
#define S(x) ((Arg){1, 0, (char *)(x)})

typedef struct LibJob LibJob;
struct LibJob {
    ObJob job;
    void (*fn)(LibJob *j, JNIEnv *env);
    ObLibrary *lib;
    ObOp *op;
    jobject cb;
    int kind;
    Arg arg[8];         /* ?1..?8 of the job's SQL */
    char **dirs;
    int ndirs, full;
    ObList *list;
};

/* ---- SQL helpers ---- */

static sqlite3_stmt *prepare(sqlite3 *db, const char *sql, const Arg *args, int n)
{
    sqlite3_stmt *s = NULL;
    if (!db || sqlite3_prepare_v2(db, sql, -1, &s, NULL) != SQLITE_OK) {
        sqlite3_finalize(s);
        return NULL;
    }
    int np = sqlite3_bind_parameter_count(s);
    for (int i = 0; i < n && i < np; i++) {
        if (args[i].s)
            sqlite3_bind_text(s, i + 1, args[i].s, -1, SQLITE_TRANSIENT);
        else if (args[i].set)
            sqlite3_bind_int64(s, i + 1, args[i].n);
    }
    return s;
}

/* Runs a statement to its end; the number of rows it changed, or -1. */
static int sql_do(sqlite3 *db, const char *sql, const Arg *args, int n)
{
    sqlite3_stmt *s = prepare(db, sql, args, n);
    if (!s)
        return -1;
    int rc;
    while ((rc = sqlite3_step(s)) == SQLITE_ROW)
        ;
    sqlite3_finalize(s);
    return rc == SQLITE_DONE ? sqlite3_changes(db) : -1;
}

/* The first column of the first row as a number, or def. */
static int64_t sql_long(sqlite3 *db, const char *sql, const Arg *args, int n, int64_t def)
{
    sqlite3_stmt *s = prepare(db, sql, args, n);
    if (s && sqlite3_step(s) == SQLITE_ROW && sqlite3_column_type(s, 0) != SQLITE_NULL)
        def = sqlite3_column_int64(s, 0);
    sqlite3_finalize(s);
    return def;
}

/* One MediaItem per row, column i stored under keys[i]; NULL columns are left out. */
static void query_into(sqlite3 *db, const char *sql, const int *keys, const Arg *args, ObList *list)
{
    sqlite3_stmt *s = prepare(db, sql, args, 8);
    while (s && sqlite3_step(s) == SQLITE_ROW) {
        ObItem *item = item_new();
        for (int i = 0; keys[i]; i++) {
            int type = sqlite3_column_type(s, i);
            if (type == SQLITE_TEXT)
                item_set_str(item, keys[i], (const char *)sqlite3_column_text(s, i));
            else if (type != SQLITE_NULL)
                item_set_long(item, keys[i], sqlite3_column_int64(s, i));
        }
        list_add(list, item);
        item_unref(item);
    }
    sqlite3_finalize(s);
}

/* ---- The list queries: ?1 initial letter, ?2 search pattern, ?3.. the filters ---- */

#define NAME_FILTER(col) \
    " (?1 IS NULL OR instr(lower(" col "), lower(?1)) = 1) AND (?2 IS NULL OR instr(lower(" col "), lower(?2)) > 0) "

#define COMPILATION(album) \
    "(SELECT MAX(x.compilation) OR COUNT(DISTINCT x.artist_id) > 1 FROM content x WHERE x.album_id = " album ")"

#define TRACK_COLS \
    "SELECT c.id, c.title, c.artist_id, ar.name, c.album_id, al.name, c.genre_id, g.name, c.composer_id," \
    " cp.name, c.format_id, f.name, c.duration, c.track, c.year, al.art, c.path, c.size, al.album_artist," \
    COMPILATION("c.album_id") ", 0, 0"

#define TRACK_FROM \
    " FROM content c JOIN artist ar ON ar.id = c.artist_id JOIN album al ON al.id = c.album_id" \
    " LEFT JOIN genre g ON g.id = c.genre_id LEFT JOIN composer cp ON cp.id = c.composer_id" \
    " JOIN format f ON f.id = c.format_id"

#define TRACK_KEYS 50, 51, 60, 61, 70, 71, 80, 81, 90, 91, 100, 101, 120, 126, 127, 124, 136, 137, 140, 123, 134, 135

/* ?3 artist, ?4 genre, ?5 composer, the last two kept in the rows. The album's artist is its album
   artist, else its first track's. */
#define ALBUM_SQL(outer) \
    "SELECT a.id, a.name, ar.id, ar.name, a.album_artist, a.n, a.d, a.y, a.art, a.comp, ?4, ?5 FROM (" \
    " SELECT al.id, al.name, al.album_artist, al.art, COUNT(c.id) n, SUM(c.duration) d, MAX(c.year) y," \
    " " COMPILATION("al.id") " comp, COALESCE((SELECT id FROM artist WHERE name = al.album_artist" \
    " AND al.album_artist <> ''), MIN(c.artist_id)) artist_id" \
    " FROM content c JOIN album al ON al.id = c.album_id WHERE" NAME_FILTER("al.name") \
    " AND (?3 IS NULL OR c.artist_id = ?3) AND (?4 IS NULL OR c.genre_id = ?4)" \
    " AND (?5 IS NULL OR c.composer_id = ?5) GROUP BY al.id) a" \
    " JOIN artist ar ON ar.id = a.artist_id " outer " ORDER BY a.name COLLATE NOCASE, a.id"

#define CATEGORY_SQL(t) \
    "SELECT t.id, t.name, COUNT(c.id), COUNT(DISTINCT c.album_id), SUM(c.duration)" \
    " FROM content c JOIN " t " t ON t.id = c." t "_id WHERE" NAME_FILTER("t.name") \
    " GROUP BY t.id ORDER BY t.name COLLATE NOCASE, t.id"

enum { L_TRACKS, L_ALBUMS, L_COMPILATIONS, L_ARTISTS, L_GENRES, L_COMPOSERS, L_FORMATS, L_PLAYLISTS, L_PLAYLIST_CONTENTS };

static const struct {
    const char *sql;
    int keys[26];
} LISTS[] = {
    /* ?3 album, ?4 genre, ?5 artist, ?6 album name, ?7 format, ?8 composer */
    [L_TRACKS] = {TRACK_COLS TRACK_FROM " WHERE" NAME_FILTER("c.title")
                  " AND (?3 IS NULL OR c.album_id = ?3) AND (?4 IS NULL OR c.genre_id = ?4)"
                  " AND (?5 IS NULL OR c.artist_id = ?5) AND (?6 IS NULL OR al.name = ?6)"
                  " AND (?7 IS NULL OR c.format_id = ?7) AND (?8 IS NULL OR c.composer_id = ?8)"
                  " ORDER BY al.name COLLATE NOCASE, al.id, c.track, c.title COLLATE NOCASE",
                  {TRACK_KEYS}},
    [L_ALBUMS] = {ALBUM_SQL(""), {70, 71, 60, 61, 140, 121, 120, 127, 124, 123, 80, 90}},
    [L_COMPILATIONS] = {ALBUM_SQL("WHERE a.comp"), {70, 71, 60, 61, 140, 121, 120, 127, 124, 123, 80, 90}},
    /* ?3 genre, ?4 composer, both kept in the rows */
    [L_ARTISTS] = {"SELECT ar.id, ar.name, COUNT(c.id), COUNT(DISTINCT c.album_id), MAX(al.art), ?3, ?4"
                   " FROM content c JOIN artist ar ON ar.id = c.artist_id JOIN album al ON al.id = c.album_id"
                   " WHERE" NAME_FILTER("ar.name") " AND (?3 IS NULL OR c.genre_id = ?3)"
                   " AND (?4 IS NULL OR c.composer_id = ?4) GROUP BY ar.id ORDER BY ar.name COLLATE NOCASE, ar.id",
                   {60, 61, 121, 122, 124, 80, 90}},
    [L_GENRES] = {CATEGORY_SQL("genre"), {80, 81, 121, 122, 120}},
    [L_COMPOSERS] = {CATEGORY_SQL("composer"), {90, 91, 121, 122, 120}},
    [L_FORMATS] = {CATEGORY_SQL("format"), {100, 101, 121, 122, 120}},
    [L_PLAYLISTS] = {"SELECT p.id, p.name, COUNT(c.id), SUM(c.duration) FROM playlist p"
                     " LEFT JOIN playlist_content pc ON pc.playlist_id = p.id LEFT JOIN content c ON c.id = pc.content_id"
                     " WHERE" NAME_FILTER("p.name") " GROUP BY p.id ORDER BY p.sort, p.id",
                     {110, 111, 121, 120}},
    /* ?3 playlist */
    [L_PLAYLIST_CONTENTS] = {TRACK_COLS ", pc.id, pc.playlist_id" TRACK_FROM
                             " JOIN playlist_content pc ON pc.content_id = c.id"
                             " WHERE (?3 IS NULL OR pc.playlist_id = ?3) ORDER BY pc.play_order, pc.id",
                             {TRACK_KEYS, 130, 110}},
};

/* ---- Jobs ---- */

static void job_run(ObJob *job, JNIEnv *env)
{
    LibJob *j = (LibJob *)job;
    j->fn(j, env);
}

static void job_free(ObJob *job)
{
    LibJob *j = (LibJob *)job;
    if (j->cb)
        (*ob_env())->DeleteGlobalRef(ob_env(), j->cb);
    for (int i = 0; i < 8; i++)
        free(j->arg[i].s);
    for (int i = 0; i < j->ndirs; i++)
        free(j->dirs[i]);
    free(j->dirs);
    list_unref(j->list);
    op_unref(j->op);
    free(j);
}

static LibJob *job_new(JNIEnv *env, jlong h, jobject cb, void (*fn)(LibJob *, JNIEnv *), int kind)
{
    if (!h)
        return NULL;
    LibJob *j = calloc(1, sizeof(LibJob));
    j->job.run = job_run;
    j->job.free = job_free;
    j->fn = fn;
    j->lib = P(ObLibrary, h);
    j->op = op_new();
    j->cb = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
    j->kind = kind;
    return j;
}

static jobject job_post(JNIEnv *env, LibJob *j)
{
    jobject op = op_to_java(env, j->op);
    worker_post(&j->lib->worker, &j->job);
    return op;
}

static char *jstr(JNIEnv *env, jstring s)
{
    if (!s)
        return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void arg_str(JNIEnv *env, LibJob *j, int n, jstring s)
{
    j->arg[n - 1].s = jstr(env, s);
    j->arg[n - 1].set = s != NULL;
}

/* A java.lang.Long; null leaves the parameter unset (no filter). */
static void arg_long(JNIEnv *env, LibJob *j, int n, jobject v)
{
    if (!v)
        return;
    jclass cls = (*env)->GetObjectClass(env, v);
    j->arg[n - 1] = N((*env)->CallLongMethod(env, v, (*env)->GetMethodID(env, cls, "longValue", "()J")));
    (*env)->DeleteLocalRef(env, cls);
}

static void clear_exception(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* The end of every job: the final state, the Java callback, then the waiters. */
static void finish(JNIEnv *env, LibJob *j, ObList *value, const char *sig, ...)
{
    op_complete(j->op, value);
    if (j->cb) {
        jclass cls = (*env)->GetObjectClass(env, j->cb);
        jmethodID m = (*env)->GetMethodID(env, cls, "callback", sig);
        if (m) {
            va_list ap;
            va_start(ap, sig);
            (*env)->CallVoidMethodV(env, j->cb, m, ap);
            va_end(ap);
        }
        clear_exception(env);
    }
    op_release(j->op);
}

static void finish_execute(JNIEnv *env, LibJob *j, int success, int changes)
{
    if (changes > 0)
        atomic_fetch_add(&j->lib->seq, 1);
    finish(env, j, NULL, "(ZI)V", (jboolean)(success != 0), (jint)(changes > 0 ? changes : 0));
}

static void list_run(LibJob *j, JNIEnv *env)
{
    ObList *list = list_new();
    query_into(j->lib->db, LISTS[j->kind].sql, LISTS[j->kind].keys, j->arg, list);
    finish(env, j, list, "(ILcom/obmelio/MediaItemList;)V", j->lib->db ? 0 : -1, list_to_java(env, list));
    list_unref(list);
}

static void post_run(LibJob *j, JNIEnv *env)
{
    jobject op = op_to_java(env, j->op);
    jclass cls = (*env)->GetObjectClass(env, j->cb);
    jmethodID m = (*env)->GetMethodID(env, cls, "run", "(Lcom/obmelio/AsyncOperation;)V");
    if (m)
        (*env)->CallVoidMethod(env, j->cb, m, op);
    clear_exception(env);
    op_complete(j->op, NULL);
    op_release(j->op);
}

/* ---- Database ---- */

static void init_run(LibJob *j, JNIEnv *env)
{
    ObLibrary *lib = j->lib;
    int error = -1, upgraded = 0, rows = 0;
    char path[2048];
    sqlite3 *db = NULL;
    if (lib->db)
        sqlite3_close(lib->db);
    lib->db = NULL;
    snprintf(path, sizeof(path), "%s/library.db", j->arg[0].s ? j->arg[0].s : g_data_dir);
    if (sqlite3_open_v2(path, &db, SQLITE_OPEN_READWRITE | SQLITE_OPEN_CREATE, NULL) == SQLITE_OK) {
        int64_t version = sql_long(db, "PRAGMA user_version", NULL, 0, -1);
        if (version == SCHEMA_VERSION) {
            error = 0;
        } else if (version >= 0 && sqlite3_exec(db, SCHEMA, NULL, NULL, NULL) == SQLITE_OK) {
            sqlite3_exec(db, "PRAGMA user_version = 1", NULL, NULL, NULL);
            error = 0;
            upgraded = 1;
        }
        rows = (int)sql_long(db, "SELECT COUNT(*) FROM content", NULL, 0, 0);
    }
    if (error)
        sqlite3_close(db);
    else
        lib->db = db;
    finish(env, j, NULL, "(IZI)V", error, (jboolean)upgraded, rows);
}

/* Drops the names, albums and playlist entries that no content uses any more. */
static void prune(sqlite3 *db)
{
    sqlite3_exec(db,
                 "DELETE FROM playlist_content WHERE content_id NOT IN (SELECT id FROM content);"
                 "DELETE FROM album WHERE id NOT IN (SELECT album_id FROM content);"
                 "DELETE FROM artist WHERE id NOT IN (SELECT artist_id FROM content)"
                 " AND name NOT IN (SELECT album_artist FROM album);"
                 "DELETE FROM genre WHERE id NOT IN (SELECT genre_id FROM content WHERE genre_id IS NOT NULL);"
                 "DELETE FROM composer WHERE id NOT IN (SELECT composer_id FROM content WHERE composer_id IS NOT NULL);"
                 "DELETE FROM format WHERE id NOT IN (SELECT format_id FROM content);",
                 NULL, NULL, NULL);
}

/* Removes the contents matching `where` (?1, ?2) and their files; the number removed, or -1. */
static int remove_contents(JNIEnv *env, sqlite3 *db, const char *where, int64_t a, int64_t b)
{
    char sql[256];
    Arg args[2] = {N(a), N(b)};
    int n = 0;
    snprintf(sql, sizeof(sql), "SELECT path FROM content WHERE %s", where);
    sqlite3_stmt *s = prepare(db, sql, args, 2);
    if (!s)
        return -1;
    sqlite3_exec(db, "BEGIN", NULL, NULL, NULL);
    while (sqlite3_step(s) == SQLITE_ROW) {
        utils_delete_file(env, (const char *)sqlite3_column_text(s, 0));
        clear_exception(env);
        n++;
    }
    sqlite3_finalize(s);
    snprintf(sql, sizeof(sql), "DELETE FROM content WHERE %s", where);
    if (sql_do(db, sql, args, 2) < 0)
        n = -1;
    prune(db);
    sqlite3_exec(db, "COMMIT", NULL, NULL, NULL);
    return n;
}

static void delete_run(LibJob *j, JNIEnv *env)
{
    static const char *const WHERE[] = {"id = ?1", "album_id = ?1", "album_id = ?1 AND id = ?2", "artist_id = ?1"};
    int n = remove_contents(env, j->lib->db, WHERE[j->kind], j->arg[0].n, j->arg[1].n);
    finish_execute(env, j, n >= 0, n);
}

/* ---- Playlists ---- */

static void enter_playlist_run(LibJob *j, JNIEnv *env)
{
    sqlite3 *db = j->lib->db;
    int n = sql_do(db, "INSERT INTO playlist(name, sort) VALUES(?1, (SELECT COALESCE(MAX(sort) + 1, 0) FROM playlist))",
                   j->arg, 1);
    if (n > 0) {
        int64_t id = sqlite3_last_insert_rowid(db);
        sqlite3_exec(db, "BEGIN", NULL, NULL, NULL);
        pthread_rwlock_rdlock(&j->list->lock);
        for (int i = 0; i < j->list->n; i++)
            n += sql_do(db, "INSERT INTO playlist_content(playlist_id, content_id, play_order)"
                            " SELECT ?1, id, ?3 FROM content WHERE id = ?2",
                        (Arg[]){N(id), N(item_get_long(j->list->items[i], 50)), N(i)}, 3);
        pthread_rwlock_unlock(&j->list->lock);
        sqlite3_exec(db, "COMMIT", NULL, NULL, NULL);
    }
    finish_execute(env, j, n > 0, n);
}

static void playlist_edit_run(LibJob *j, JNIEnv *env)
{
    static const char *const SQL[] = {
        "UPDATE playlist SET name = ?2 WHERE id = ?1",
        "DELETE FROM playlist WHERE id = ?1",
        "DELETE FROM playlist_content WHERE id = ?1",
    };
    int n = sql_do(j->lib->db, SQL[j->kind], j->arg, 2);
    if (j->kind == 1)
        sql_do(j->lib->db, "DELETE FROM playlist_content WHERE playlist_id = ?1", j->arg, 1);
    finish_execute(env, j, n >= 0, n);
}

/* Moves ?1 (a playlist, or a playlist entry within its playlist) to the position ?2. */
static void move_run(LibJob *j, JNIEnv *env)
{
    static const char *const SELECT[] = {
        "SELECT id FROM playlist ORDER BY sort, id",
        "SELECT id FROM playlist_content WHERE playlist_id = (SELECT playlist_id FROM playlist_content"
        " WHERE id = ?1) ORDER BY play_order, id",
    };
    static const char *const UPDATE[] = {
        "UPDATE playlist SET sort = ?2 WHERE id = ?1",
        "UPDATE playlist_content SET play_order = ?2 WHERE id = ?1",
    };
    sqlite3 *db = j->lib->db;
    int64_t *ids = NULL;
    int n = 0, from = -1, ok = 0;
    sqlite3_stmt *s = prepare(db, SELECT[j->kind], j->arg, 1);
    while (s && sqlite3_step(s) == SQLITE_ROW) {
        ids = realloc(ids, (n + 1) * sizeof(int64_t));
        ids[n] = sqlite3_column_int64(s, 0);
        if (ids[n] == j->arg[0].n)
            from = n;
        n++;
    }
    sqlite3_finalize(s);
    if (from >= 0) {
        int64_t id = ids[from], to = j->arg[1].n < 0 ? 0 : j->arg[1].n >= n ? n - 1 : j->arg[1].n;
        memmove(&ids[from], &ids[from + 1], (n - from - 1) * sizeof(int64_t));
        memmove(&ids[to + 1], &ids[to], (n - to - 1) * sizeof(int64_t));
        ids[to] = id;
        sqlite3_exec(db, "BEGIN", NULL, NULL, NULL);
        for (int i = 0; i < n; i++)
            sql_do(db, UPDATE[j->kind], (Arg[]){N(ids[i]), N(i)}, 2);
        ok = sqlite3_exec(db, "COMMIT", NULL, NULL, NULL) == SQLITE_OK;
    }
    free(ids);
    finish_execute(env, j, ok, ok);
}

/* ---- Synchronization ---- */

typedef struct Tags {
    char *title, *artist, *album, *album_artist, *genre, *composer;
    int track, disc, year, compilation, rate;
    int64_t duration;
    const char *format;
    uint8_t *art;
    int art_size;
} Tags;

static char *tag(AVFormatContext *fc, AVStream *st, const char *key)
{
    AVDictionaryEntry *e = av_dict_get(fc->metadata, key, NULL, 0);
    if (!e || !*e->value)
        e = av_dict_get(st->metadata, key, NULL, 0);
    return e && *e->value ? strdup(e->value) : NULL;
}

static int tag_int(AVFormatContext *fc, AVStream *st, const char *key)
{
    char *v = tag(fc, st, key);
    int n = v ? atoi(v) : 0;
    free(v);
    return n;
}

static const char *format_name(enum AVCodecID codec, const char *container)
{
    switch (codec) {
    case AV_CODEC_ID_FLAC: return "FLAC";
    case AV_CODEC_ID_MP3: return "MP3";
    case AV_CODEC_ID_AAC: return "AAC";
    case AV_CODEC_ID_ALAC: return "ALAC";
    case AV_CODEC_ID_VORBIS:
    case AV_CODEC_ID_OPUS: return "OGG";
    case AV_CODEC_ID_DSD_LSBF:
    case AV_CODEC_ID_DSD_MSBF:
    case AV_CODEC_ID_DSD_LSBF_PLANAR:
    case AV_CODEC_ID_DSD_MSBF_PLANAR: return "DSD";
    default:
        if (!strcmp(container, "wav") || !strcmp(container, "w64"))
            return "WAV";
        if (!strcmp(container, "aiff"))
            return "AIFF";
        return avcodec_get_name(codec);
    }
}

/* Reads an audio file's tags and stream info; 0 for anything that is not an audio file. */
static int read_tags(const char *path, Tags *t)
{
    AVFormatContext *fc = NULL;
    if (avformat_open_input(&fc, path, NULL, NULL) < 0)
        return 0;
    int si = -1;
    if (avformat_find_stream_info(fc, NULL) >= 0)
        si = av_find_best_stream(fc, AVMEDIA_TYPE_AUDIO, -1, -1, NULL, 0);
    for (unsigned i = 0; si >= 0 && i < fc->nb_streams; i++) {
        AVStream *st = fc->streams[i];
        if (st->disposition & AV_DISPOSITION_ATTACHED_PIC) {
            if (!t->art && st->attached_pic.size > 0) {
                t->art = malloc(st->attached_pic.size);
                memcpy(t->art, st->attached_pic.data, st->attached_pic.size);
                t->art_size = st->attached_pic.size;
            }
        } else if (st->codecpar->codec_type == AVMEDIA_TYPE_VIDEO) {
            si = -1; /* a film, not an audio file */
        }
    }
    if (si >= 0) {
        AVStream *st = fc->streams[si];
        t->title = tag(fc, st, "title");
        t->artist = tag(fc, st, "artist");
        t->album = tag(fc, st, "album");
        t->album_artist = tag(fc, st, "album_artist");
        t->genre = tag(fc, st, "genre");
        t->composer = tag(fc, st, "composer");
        t->track = tag_int(fc, st, "track");
        t->disc = tag_int(fc, st, "disc");
        t->year = tag_int(fc, st, "date");
        if (!t->year)
            t->year = tag_int(fc, st, "year");
        t->compilation = tag_int(fc, st, "compilation") != 0;
        t->rate = st->codecpar->sample_rate;
        if (fc->duration != AV_NOPTS_VALUE)
            t->duration = (fc->duration + AV_TIME_BASE / 2) / AV_TIME_BASE;
        else if (st->duration != AV_NOPTS_VALUE)
            t->duration = (int64_t)(st->duration * av_q2d(st->time_base) + 0.5);
        t->format = format_name(st->codecpar->codec_id, fc->iformat->name);
    }
    avformat_close_input(&fc);
    return si >= 0;
}

static void tags_free(Tags *t)
{
    free(t->title);
    free(t->artist);
    free(t->album);
    free(t->album_artist);
    free(t->genre);
    free(t->composer);
    free(t->art);
}

/* The id of a name in artist, genre, composer or format, added when new. */
static int64_t name_id(sqlite3 *db, const char *table, const char *name)
{
    char sql[128];
    snprintf(sql, sizeof(sql), "INSERT OR IGNORE INTO %s(name) VALUES(?1)", table);
    sql_do(db, sql, &S(name), 1);
    snprintf(sql, sizeof(sql), "SELECT id FROM %s WHERE name = ?1", table);
    return sql_long(db, sql, &S(name), 1, 0);
}

static void mkdirs(char *path)
{
    for (char *p = path + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(path, 0777);
            *p = '/';
        }
    }
    mkdir(path, 0777);
}

/* Saves the embedded picture as the album's art when the album has none yet. */
static void save_art(JNIEnv *env, sqlite3 *db, int64_t album, Tags *t)
{
    char dir[1200], path[1300];
    uint64_t hash = 14695981039346656037ull;
    if (!t->art || sql_long(db, "SELECT art <> '' FROM album WHERE id = ?1", &N(album), 1, 1))
        return;
    for (const char *p = t->album ? t->album : ""; *p; p++)
        hash = (hash ^ (uint8_t)*p) * 1099511628211ull;
    for (const char *p = t->album_artist ? t->album_artist : ""; *p; p++)
        hash = (hash ^ (uint8_t)*p) * 1099511628211ull;
    snprintf(dir, sizeof(dir), "%s/albumart", g_data_dir);
    mkdirs(dir);
    snprintf(path, sizeof(path), "%s/%016llx.jpg", dir, (unsigned long long)hash);
    if (utils_save_album_art(env, path, t->art, t->art_size))
        sql_do(db, "UPDATE album SET art = ?2 WHERE id = ?1", (Arg[]){N(album), S(path)}, 2);
}

/* Adds or updates one file; 1 when the library changed. */
static int sync_file(JNIEnv *env, sqlite3 *db, const char *path, struct stat *st)
{
    Arg p = S(path);
    int64_t id = sql_long(db, "SELECT id FROM content WHERE path = ?1", &p, 1, 0);
    if (id && sql_long(db, "SELECT mtime = ?2 AND size = ?3 FROM content WHERE id = ?1",
                       (Arg[]){N(id), N(st->st_mtime), N(st->st_size)}, 3, 0))
        return 0;
    Tags t = {0};
    if (!read_tags(path, &t)) {
        tags_free(&t);
        return 0;
    }
    if (!t.title) {
        const char *base = strrchr(path, '/') ? strrchr(path, '/') + 1 : path;
        t.title = strdup(base);
        if (strrchr(t.title, '.') && strrchr(t.title, '.') != t.title)
            *strrchr(t.title, '.') = 0;
    }
    if (t.album_artist)
        name_id(db, "artist", t.album_artist);
    sql_do(db, "INSERT OR IGNORE INTO album(name, album_artist) VALUES(?1, ?2)",
           (Arg[]){S(t.album ? t.album : ""), S(t.album_artist ? t.album_artist : "")}, 2);
    int64_t album = sql_long(db, "SELECT id FROM album WHERE name = ?1 AND album_artist = ?2",
                             (Arg[]){S(t.album ? t.album : ""), S(t.album_artist ? t.album_artist : "")}, 2, 0);
    Arg row[] = {
        N(id), S(path), N(st->st_mtime), N(st->st_size), S(t.title),
        N(name_id(db, "artist", t.artist ? t.artist : "")), N(album),
        t.genre ? N(name_id(db, "genre", t.genre)) : (Arg){0},
        t.composer ? N(name_id(db, "composer", t.composer)) : (Arg){0},
        N(name_id(db, "format", t.format)), N(t.disc * 1000 + t.track), t.year ? N(t.year) : (Arg){0},
        N(t.duration), N(t.rate), N(t.compilation),
    };
    if (!id)
        row[0] = (Arg){0};
    sql_do(db, "INSERT OR REPLACE INTO content(id, path, mtime, size, title, artist_id, album_id, genre_id,"
               " composer_id, format_id, track, year, duration, rate, compilation)"
               " VALUES(?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?15)",
           row, 15);
    save_art(env, db, album, &t);
    tags_free(&t);
    return 1;
}

/* Walks a folder tree; stops with 0 when the operation was cancelled. */
static int sync_dir(JNIEnv *env, LibJob *j, const char *dir, int *changes)
{
    DIR *d = opendir(dir);
    struct dirent *e;
    int go = 1;
    while (d && go && (e = readdir(d))) {
        char path[4096];
        struct stat st;
        if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, ".."))
            continue;
        snprintf(path, sizeof(path), "%s/%s", dir, e->d_name);
        if (lstat(path, &st) != 0)
            continue;
        if (S_ISDIR(st.st_mode)) {
            go = sync_dir(env, j, path, changes);
        } else if (S_ISREG(st.st_mode)) {
            if (op_canceled(j->op))
                go = 0;
            else
                *changes += sync_file(env, j->lib->db, path, &st);
        }
    }
    if (d)
        closedir(d);
    return go;
}

/* Whether a path lies inside one of the folders (a folder boundary: /Music/A doesn't hold /Music/AB). */
static int in_dirs(const char *path, char **dirs, int n)
{
    for (int i = 0; i < n; i++) {
        size_t len = strlen(dirs[i]);
        while (len && dirs[i][len - 1] == '/')
            len--;
        if (!strncmp(path, dirs[i], len) && path[len] == '/')
            return 1;
    }
    return 0;
}

static void sync_run(LibJob *j, JNIEnv *env)
{
    sqlite3 *db = j->lib->db;
    int changes = 0, go = db != NULL;
    char *root = j->ndirs ? NULL : utils_storage_path(env);
    char **dirs = j->ndirs ? j->dirs : &root;
    int ndirs = j->ndirs ? j->ndirs : root != NULL;
    clear_exception(env);
    if (go) {
        sqlite3_exec(db, "BEGIN", NULL, NULL, NULL);
        for (int i = 0; go && i < j->ndirs; i++)
            go = sync_dir(env, j, j->dirs[i], &changes);
        if (go && root)
            go = sync_dir(env, j, root, &changes);
        if (go && j->full) {
            sqlite3_stmt *s = prepare(db, "SELECT id, path FROM content", NULL, 0);
            while (s && sqlite3_step(s) == SQLITE_ROW) {
                const char *path = (const char *)sqlite3_column_text(s, 1);
                if (access(path, F_OK) != 0 || (ndirs && !in_dirs(path, dirs, ndirs))) {
                    sql_do(db, "DELETE FROM content WHERE id = ?1", &N(sqlite3_column_int64(s, 0)), 1);
                    changes++;
                }
            }
            sqlite3_finalize(s);
        }
        prune(db);
        sqlite3_exec(db, "COMMIT", NULL, NULL, NULL);
    }
    free(root);
    finish_execute(env, j, go, changes);
}

static jobject sync_job(JNIEnv *env, jlong h, jstring *dirs, int n, jboolean full, jobject cb)
{
    LibJob *j = job_new(env, h, cb, sync_run, 0);
    if (!j)
        return NULL;
    j->dirs = calloc(n ? n : 1, sizeof(char *));
    for (int i = 0; i < n; i++)
        if (dirs[i])
            j->dirs[j->ndirs++] = jstr(env, dirs[i]);
    j->full = full;
    return job_post(env, j);
}

/* ---- Natives ---- */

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
    if (!h)
        return;
    worker_stop(&P(ObLibrary, h)->worker);
    sqlite3_close(P(ObLibrary, h)->db);
    free(P(ObLibrary, h));
}

JNIEXPORT jint JNICALL Java_com_obmelio_HDLibrary_sequenceNumber(JNIEnv *env, jobject self, jlong h)
{
    return h ? atomic_load(&P(ObLibrary, h)->seq) : 0;
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_postAsync(JNIEnv *env, jobject self, jlong h, jobject r)
{
    LibJob *j = r ? job_new(env, h, r, post_run, 0) : NULL;
    return j ? job_post(env, j) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_initializeDatabaseAsync(JNIEnv *env, jobject self, jlong h, jstring dir, jobject cb)
{
    LibJob *j = job_new(env, h, cb, init_run, 0);
    if (!j)
        return NULL;
    arg_str(env, j, 1, dir);
    return job_post(env, j);
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_synchronizeContentsAsync(JNIEnv *env, jobject self, jlong h, jstring dir, jboolean full, jobject cb)
{
    return sync_job(env, h, &dir, dir != NULL, full, cb);
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_synchronizeContentsAsyncEx(JNIEnv *env, jobject self, jlong h, jobjectArray dirs, jboolean full, jobject cb)
{
    int n = dirs ? (*env)->GetArrayLength(env, dirs) : 0;
    jstring *v = calloc(n ? n : 1, sizeof(jstring));
    for (int i = 0; i < n; i++)
        v[i] = (*env)->GetObjectArrayElement(env, dirs, i);
    jobject op = sync_job(env, h, v, n, full, cb);
    free(v);
    return op;
}

/* albumsAsync(letter, artist) */
JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_albumsAsync(JNIEnv *env, jobject self, jlong h, jstring letter, jobject artist, jobject cb)
{
    LibJob *j = job_new(env, h, cb, list_run, L_ALBUMS);
    if (!j)
        return NULL;
    arg_str(env, j, 1, letter);
    arg_long(env, j, 3, artist);
    return job_post(env, j);
}

/* MediaLibraryLoader passes (genre, composer, artist, flag). */
JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_artistAlbumsAsync(JNIEnv *env, jobject self, jlong h, jobject genre, jobject composer, jobject artist, jobject flag, jobject cb)
{
    LibJob *j = job_new(env, h, cb, list_run, L_ALBUMS);
    if (!j)
        return NULL;
    arg_long(env, j, 3, artist);
    arg_long(env, j, 4, genre);
    arg_long(env, j, 5, composer);
    return job_post(env, j);
}

/* MediaLibraryLoader passes album (p1), genre (p2), composer (p3), format (p4), artist (p5), the merged album
   name (p6), flag (p7). */
JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_albumContentsAsync(JNIEnv *env, jobject self, jlong h, jobject album, jobject genre, jobject composer, jobject p4, jobject artist, jstring name, jobject flag, jobject cb)
{
    LibJob *j = job_new(env, h, cb, list_run, L_TRACKS);
    if (!j)
        return NULL;
    arg_long(env, j, 3, album);
    arg_long(env, j, 4, genre);
    arg_long(env, j, 5, artist);
    arg_str(env, j, 6, name);
    arg_long(env, j, 7, p4);
    arg_long(env, j, 8, composer);
    return job_post(env, j);
}

/* artistsAsync(letter, genre, composer, flag) */
JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_artistsAsync(JNIEnv *env, jobject self, jlong h, jstring letter, jobject genre, jobject composer, jobject flag, jobject cb)
{
    LibJob *j = job_new(env, h, cb, list_run, L_ARTISTS);
    if (!j)
        return NULL;
    arg_str(env, j, 1, letter);
    arg_long(env, j, 3, genre);
    arg_long(env, j, 4, composer);
    return job_post(env, j);
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_playlistContentsAsync(JNIEnv *env, jobject self, jlong h, jobject playlist, jobject cb)
{
    LibJob *j = job_new(env, h, cb, list_run, L_PLAYLIST_CONTENTS);
    if (!j)
        return NULL;
    arg_long(env, j, 3, playlist);
    return job_post(env, j);
}

/* The lists with one string: an initial letter (?1) or a search pattern (?2). */
static jobject string_list(JNIEnv *env, jlong h, jobject cb, int kind, int n, jstring s)
{
    LibJob *j = job_new(env, h, cb, list_run, kind);
    if (!j)
        return NULL;
    arg_str(env, j, n, s);
    return job_post(env, j);
}

#define STRING_LIST(name, kind, n) \
    JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_##name(JNIEnv *env, jobject self, jlong h, jstring s, jobject cb) \
    { \
        return string_list(env, h, cb, kind, n, s); \
    }

STRING_LIST(compilationsAsync, L_COMPILATIONS, 1)
STRING_LIST(genresAsync, L_GENRES, 1)
STRING_LIST(composersAsync, L_COMPOSERS, 1)
STRING_LIST(formatsAsync, L_FORMATS, 1)
STRING_LIST(playlistsAsync, L_PLAYLISTS, 1)
STRING_LIST(searchAlbumContentsAsync, L_TRACKS, 2)
STRING_LIST(searchAlbumsAsync, L_ALBUMS, 2)
STRING_LIST(searchArtistsAsync, L_ARTISTS, 2)
STRING_LIST(searchCompilationsAsync, L_COMPILATIONS, 2)
STRING_LIST(searchGenresAsync, L_GENRES, 2)
STRING_LIST(searchComposersAsync, L_COMPOSERS, 2)
STRING_LIST(searchPlaylistsAsync, L_PLAYLISTS, 2)

/* The edits with one or two ids (arg ?1, ?2), or an id and a name. */
static jobject edit_job(JNIEnv *env, jlong h, jobject cb, void (*fn)(LibJob *, JNIEnv *), int kind, jlong a, jlong b, jstring name)
{
    LibJob *j = job_new(env, h, cb, fn, kind);
    if (!j)
        return NULL;
    j->arg[0] = N(a);
    j->arg[1] = N(b);
    if (name)
        arg_str(env, j, 2, name);
    return job_post(env, j);
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_deleteContentAsync(JNIEnv *env, jobject self, jlong h, jlong id, jobject cb)
{
    return edit_job(env, h, cb, delete_run, 0, id, 0, NULL);
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_deleteAlbumAsync(JNIEnv *env, jobject self, jlong h, jlong album, jobject cb)
{
    return edit_job(env, h, cb, delete_run, 1, album, 0, NULL);
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_deleteAlbumContentAsync(JNIEnv *env, jobject self, jlong h, jlong album, jlong id, jobject cb)
{
    return edit_job(env, h, cb, delete_run, 2, album, id, NULL);
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_deleteArtistAsync(JNIEnv *env, jobject self, jlong h, jlong artist, jobject cb)
{
    return edit_job(env, h, cb, delete_run, 3, artist, 0, NULL);
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_enterPlaylistAync(JNIEnv *env, jobject self, jlong h, jstring name, jlong list, jobject cb)
{
    LibJob *j = list ? job_new(env, h, cb, enter_playlist_run, 0) : NULL;
    if (!j)
        return NULL;
    arg_str(env, j, 1, name);
    j->list = list_ref(P(ObList, list));
    return job_post(env, j);
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_editPlaylistNameAsync(JNIEnv *env, jobject self, jlong h, jlong id, jstring name, jobject cb)
{
    return edit_job(env, h, cb, playlist_edit_run, 0, id, 0, name);
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_deletePlaylistAsync(JNIEnv *env, jobject self, jlong h, jlong id, jobject cb)
{
    return edit_job(env, h, cb, playlist_edit_run, 1, id, 0, NULL);
}

JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_deletePlaylistContentAsync(JNIEnv *env, jobject self, jlong h, jlong id, jobject cb)
{
    return edit_job(env, h, cb, playlist_edit_run, 2, id, 0, NULL);
}

/* (playlist, its new position among the playlists) */
JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_movePlaylistSortOrderAsync(JNIEnv *env, jobject self, jlong h, jlong id, jlong to, jobject cb)
{
    return edit_job(env, h, cb, move_run, 0, id, to, NULL);
}

/* (playlist entry, key 130; its new position in its playlist) */
JNIEXPORT jobject JNICALL Java_com_obmelio_HDLibrary_movePlaylistContentPlayOrderAsync(JNIEnv *env, jobject self, jlong h, jlong id, jlong to, jobject cb)
{
    return edit_job(env, h, cb, move_run, 1, id, to, NULL);
}
