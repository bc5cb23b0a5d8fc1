/*
 * Gives Java callers access to a native media-library context. The constructor allocates the
 * context with jniNewContext and starts a background service. Nearly every public method passes
 * mNativeContext and its arguments to a native async method and returns that method's
 * AsyncOperation; results arrive through the callback interfaces. Android MediaStore playlists are
 * mixed in along two paths. getPlaylistsAsync appends them after the native results, marking their
 * IDs with the top bit kAndroidPlaylistIDMask. getPlaylistContentsAsync sends IDs that carry this
 * bit to a MediaStore query run through postAsync. Synchronisation operations are kept in mSyncOp
 * so they can be replaced, cancelled or polled. globalInitialize creates the shared instance that
 * getSharedLibrary returns, and dispose frees the native context and shuts down the service
 * executor.
 */
package com.obmelio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class HDLibrary {

    /**
     * Guarded by mLock. Set once the service task has been submitted and never cleared, so
     * startService submits at most once per instance.
     */
    private boolean mIsActive = false;

    private Object mLock = new Object();

    private static final String TAG = "HDLibrary";
    /**
     * The top bit of a long marks MediaStore playlist IDs. For example, MediaStore id 5 becomes
     * 0x8000000000000005 (negative as a signed long), and clearing the bit gives 5 again.
     */
    public static final long kAndroidPlaylistIDMask = 0x80000000_00000000l;

    /**
     * Null until globalInitialize runs.
     */
    private static HDLibrary mLib = null;
    /**
     * Runs the service task started by startService; dispose shuts it down.
     */
    private ExecutorService mTask = Executors.newSingleThreadExecutor();

    /**
     * Zero means there is no native context, either because jniNewContext returned 0 or because
     * dispose has run; startService does nothing while it is 0.
     */
    long mNativeContext = 0;
    /**
     * Holds the most recent synchronisation operation so that later calls can cancel it or read
     * its state.
     */
    private AtomicReference<AsyncOperation> mSyncOp = new AtomicReference<>();

    Context mContext;



    /**
     * The native context must be created before startService, which skips starting when
     * mNativeContext is 0.
     */
    public HDLibrary(Context context) {
        mContext = context;
        mNativeContext = jniNewContext();
        startService();
    }

    /**
     * Returns null before globalInitialize has been called.
     */
    static public HDLibrary getSharedLibrary() {
        return mLib;
    }

    /**
     * loadAndroidPlaylist reads these columns by position: 0 is the id and 1 is the name.
     */
    static private final String[] kPlaylistProjection = new String[] {
            MediaStore.Audio.Playlists._ID,
            MediaStore.Audio.Playlists.NAME,
    };

    /**
     * loadPlaylistItems reads these columns by positions 0 to 10, so reordering them means
     * changing its getters to match.
     */
    static private final String[] kPlaylistItemProjection = new String[] {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.COMPOSER,
            MediaStore.Audio.Media.YEAR,
    };

    /**
     * Each call builds a new instance and replaces the shared one.
     */
    protected static void globalInitialize(Context appContext) {
        mLib = new HDLibrary(appContext);

    }

    /**
     * Frees the native context if dispose was never called.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }

    private native AsyncOperation postAsync(long nativeContext, IHDLibraryRunnable r);

    /**
     * Hands a Java runnable to the native context, which returns an AsyncOperation for it.
     * getPlaylistContentsAsync uses this to run MediaStore queries as a library operation.
     */
    protected AsyncOperation postAsync(IHDLibraryRunnable r) {
        return postAsync(mNativeContext, r);
    }

    private native int sequenceNumber(long nativeContext);

    public int getSequenceNumber() {
        return sequenceNumber(mNativeContext);
    }

    public AsyncOperation initializeDatabaseAsync(String dataPath, IHDLibraryInitializeCallback callback) {
        return initializeDatabaseAsync(mNativeContext, dataPath, callback);
    }

    private native AsyncOperation initializeDatabaseAsync(long nativeContext, String dataPath, IHDLibraryInitializeCallback callback);

    private native AsyncOperation albumsAsync(long nativeContext, String initialLetter, Long artistId, IHDLibraryCallback callback);

    public AsyncOperation getAlbumsAsync(String initialLetter, Long artistId, IHDLibraryCallback callback) {
        return albumsAsync(mNativeContext, initialLetter, artistId, callback);
    }

    private native AsyncOperation artistAlbumsAsync(long nativeContext, Long genreId, Long composerId, Long artistId, Long flag, IHDLibraryCallback callback);

    public AsyncOperation getArtistAlbumsAsync(Long genreId, Long composerId, Long artistId, Long flag, IHDLibraryCallback callback) {
        return artistAlbumsAsync(mNativeContext, genreId, composerId, artistId, flag, callback);
    }

    private native AsyncOperation albumContentsAsync(long nativeContext, Long albumId, Long genreId, Long composerId, Long formatId, Long artistId, String albumName,
                                                    Long flag, IHDLibraryCallback callback);

    public AsyncOperation getAlbumContentsAsync(Long albumId, Long genreId, Long composerId, Long formatId, Long artistId, String albumName,
                                                Long flag, IHDLibraryCallback callback) {
        return albumContentsAsync(mNativeContext, albumId, genreId, composerId, formatId, artistId, albumName, flag, callback);
    }

    private native AsyncOperation artistsAsync(long nativeContext, String initialLetter, Long genreId, Long composerId, Long flag, IHDLibraryCallback callback);

    public AsyncOperation getArtistsAsync(String initialLetter, Long genreId, Long composerId, Long flag, IHDLibraryCallback callback) {
        return artistsAsync(mNativeContext, initialLetter, genreId, composerId, flag, callback);
    }

    private native AsyncOperation compilationsAsync(long nativeContext, String initialLetter, IHDLibraryCallback callback);

    public AsyncOperation getCompilationsAsync(String initialLetter, IHDLibraryCallback callback) {
        return compilationsAsync(mNativeContext, initialLetter, callback);
    }

    private native AsyncOperation genresAsync(long nativeContext, String initialLetter, IHDLibraryCallback callback);

    public AsyncOperation getGenresAsync(String initialLetter, IHDLibraryCallback callback) {
        return genresAsync(mNativeContext, initialLetter, callback);
    }

    private native AsyncOperation composersAsync(long nativeContext, String initialLetter, IHDLibraryCallback callback);

    public AsyncOperation getComposersAsync(String initialLetter, IHDLibraryCallback callback) {
        return composersAsync(mNativeContext, initialLetter, callback);
    }

    private native AsyncOperation formatsAsync(long nativeContext, String initialLetter, IHDLibraryCallback callback);

    public AsyncOperation getFormatsAsync(String initialLetter, IHDLibraryCallback callback) {
        return formatsAsync(mNativeContext, initialLetter, callback);
    }

    private native AsyncOperation playlistsAsync(long nativeContext, String initialLetter, IHDLibraryCallback callback);

    /**
     * Wraps the caller's callback. The native list, or a new empty one if native passed null, has
     * every MediaStore playlist appended before it reaches the caller. The native result code is
     * passed through unchanged, and the MediaStore query runs whatever that code is.
     */
    public AsyncOperation getPlaylistsAsync(String initialLetter, IHDLibraryCallback callback) {
        IHDLibraryCallback cb = new IHDLibraryCallback() {
            @Override
            public void callback(int result, MediaItemList lst) {
                if (lst == null) {
                    lst = new MediaItemList();
                }
                loadAndroidPlaylist(mContext, lst);
                callback.callback(result, lst);
            }
        };
        return playlistsAsync(mNativeContext, initialLetter, cb);
    }

    /**
     * Returns only the native playlists; nothing is added from MediaStore.
     */
    public AsyncOperation getPlaylistsWithoutAndroidPlaylistAsync(String initialLetter, IHDLibraryCallback callback) {
        return playlistsAsync(mNativeContext, initialLetter, callback);
    }

    private native AsyncOperation playlistContentsAsync(long nativeContext, Long playlistId, IHDLibraryCallback callback);
    public AsyncOperation getPlaylistContentsAsync(Long playlistId, IHDLibraryCallback callback) {
        AsyncOperation op;
        // IDs with the mask bit come from loadAndroidPlaylist and are looked up in MediaStore. A
        // null ID, or one without the bit, goes to the native query.
        if (playlistId != null && (playlistId & kAndroidPlaylistIDMask) != 0) {
            final long maskedPlaylistId = playlistId & ~kAndroidPlaylistIDMask;
            op = postAsync(new IHDLibraryRunnable() {
                @Override
                public void run(AsyncOperation op) {
                    Log.d(TAG, "id=" + maskedPlaylistId);
                    MediaItemList lst = new MediaItemList();
                    loadPlaylistItems(mContext, maskedPlaylistId, lst);
                    // Always reports code 0, even when the query fails or finds no rows, because
                    // loadPlaylistItems swallows its exceptions.
                    callback.callback(0, lst);
                }
            });
        } else {
            op = playlistContentsAsync(mNativeContext, playlistId, callback);
        }
        return op;
    }

    private native AsyncOperation enterPlaylistAync(long nativeContext, String name, long playlist, IHDLibraryExecuteCallback callback);

    public AsyncOperation setPlaylistAsync(String name, MediaItemList playlist, IHDLibraryExecuteCallback callback) {
        // Passes the list's native handle, so playlist must not be null.
        return enterPlaylistAync(mNativeContext, name, playlist.mNativeContext, callback);
    }

    private native AsyncOperation editPlaylistNameAsync(long nativeContext, long playlistId, String name, IHDLibraryExecuteCallback callback);

    public AsyncOperation editPlaylistNameAsync(long playlistId, String name, IHDLibraryExecuteCallback callback) {
        return editPlaylistNameAsync(mNativeContext, playlistId, name, callback);
    }

    private native AsyncOperation deletePlaylistAsync(long nativeContext, long playlistId, IHDLibraryExecuteCallback callback);

    public AsyncOperation deletePlaylistAsync(long playlistId, IHDLibraryExecuteCallback callback) {
        return deletePlaylistAsync(mNativeContext, playlistId, callback);
    }

    private native AsyncOperation deletePlaylistContentAsync(long nativeContext, long playlistContentId, IHDLibraryExecuteCallback callback);

    public AsyncOperation deletePlaylistContentAsync(long playlistContentId, IHDLibraryExecuteCallback callback) {
        return deletePlaylistContentAsync(mNativeContext, playlistContentId, callback);
    }

    private native AsyncOperation deleteAlbumAsync(long nativeContext, long albumId, IHDLibraryExecuteCallback callback);

    public AsyncOperation deleteAlbumAsync(long albumId, IHDLibraryExecuteCallback callback) {
        return deleteAlbumAsync(mNativeContext, albumId, callback);
    }

    private native AsyncOperation deleteAlbumContentAsync(long nativeContext, long albumId, long playlistContentId, IHDLibraryExecuteCallback callback);

    public AsyncOperation deleteAlbumContentAsync(long albumId, long playlistContentId, IHDLibraryExecuteCallback callback) {
        return deleteAlbumContentAsync(mNativeContext, albumId, playlistContentId, callback);
    }

    private native AsyncOperation deleteArtistAsync(long nativeContext, long artistId, IHDLibraryExecuteCallback callback);

    public AsyncOperation deleteArtistAsync(long artistId, IHDLibraryExecuteCallback callback) {
        return deleteArtistAsync(mNativeContext, artistId, callback);
    }

    private native AsyncOperation deleteContentAsync(long nativeContext, long contentId, IHDLibraryExecuteCallback callback);

    public AsyncOperation deleteContentAsync(long contentId, IHDLibraryExecuteCallback callback) {
        return deleteContentAsync(mNativeContext, contentId, callback);
    }

    private native AsyncOperation movePlaylistSortOrderAsync(long nativeContext, long playlistId, long srcSortOrder, IHDLibraryExecuteCallback callback);

    public AsyncOperation movePlaylistSortOrderAsync(long playlistId, long srcSordOrder, IHDLibraryExecuteCallback callback) {
        return movePlaylistSortOrderAsync(mNativeContext, playlistId, srcSordOrder, callback);
    }

    private native AsyncOperation movePlaylistContentPlayOrderAsync(long nativeContext, long playlistId, long playlistContentId, IHDLibraryExecuteCallback callback);

    public AsyncOperation movePlaylistContentPlayOrderAsync(long playlistId, long playlistContentId, IHDLibraryExecuteCallback callback) {
        return movePlaylistContentPlayOrderAsync(mNativeContext, playlistId, playlistContentId, callback);
    }

    native private AsyncOperation synchronizeContentsAsync(long nativeContext, String target, boolean full, IHDLibraryExecuteCallback callback);
    native private AsyncOperation synchronizeContentsAsyncEx(long nativeContext, String [] target, boolean full, IHDLibraryExecuteCallback callback);

    /**
     * A still-running operation is cancelled, but this does not wait for it to finish before the
     * new one starts; the new operation then replaces it in mSyncOp.
     */
    public AsyncOperation synchronizeContentsAsync(String [] target, boolean full, IHDLibraryExecuteCallback callback) {
        AsyncOperation op = mSyncOp.get();
        if (op != null && op.getState() == AsyncOperation.Doing) {
            op.cancel();
        }

        op = synchronizeContentsAsyncEx(mNativeContext, target, full, callback);
        mSyncOp.set(op);
        return op;
    }

    /**
     * After cancelling, polls the state every 100 ms until it reaches Finished or
     * FinishedByCancellation. It gives up after ten polls (about one second) and returns either
     * way.
     */
    public void synchronizeOperationCancel() {
        Log.d(TAG, "synchronizeOperationCancel");
        AsyncOperation op = mSyncOp.get();
        if (op != null && op.getState() == AsyncOperation.Doing) {
            op.cancel();

            int state = 0;
            try {
                state = op.getState();
                int retry = 10;

                // With retry starting at 10, the post-decrement test passes for the values 10
                // through 1, so the body runs at most ten times.
                while(retry-- != 0 && state != AsyncOperation.Finished && state != AsyncOperation.FinishedByCancellation) {
                    Thread.sleep(100);
                    state = op.getState();
                    Log.d(TAG, "state = " + state);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only while the most recent synchronisation operation is in the Doing state.
     */
    public boolean isSynchronizing() {
        AsyncOperation op = mSyncOp.get();
        if (op != null)   {
            return op.getState() == AsyncOperation.Doing;
        } else {
            return false;
        }
    }

    native private AsyncOperation searchAlbumContentsAsync(long nativeContext, String pattern, IHDLibraryCallback callback);

    public AsyncOperation getSearchAlbumContentsAsync(String pattern, IHDLibraryCallback callback) {
        return searchAlbumContentsAsync(mNativeContext, pattern, callback);
    }

    native private AsyncOperation searchAlbumsAsync(long nativeContext, String pattern, IHDLibraryCallback callback);

    public AsyncOperation getSearchAlbumsAsync(String pattern, IHDLibraryCallback callback) {
        return searchAlbumsAsync(mNativeContext, pattern, callback);
    }

    native private AsyncOperation searchArtistsAsync(long nativeContext, String pattern, IHDLibraryCallback callback);

    public AsyncOperation getSearchArtistsAsync(String pattern, IHDLibraryCallback callback) {
        return searchArtistsAsync(mNativeContext, pattern, callback);
    }

    native private AsyncOperation searchCompilationsAsync(long nativeContext, String pattern, IHDLibraryCallback callback);

    public AsyncOperation getSearchCompilationsAsync(String pattern, IHDLibraryCallback callback) {
        return searchCompilationsAsync(mNativeContext, pattern, callback);
    }

    native private AsyncOperation searchGenresAsync(long nativeContext, String pattern, IHDLibraryCallback callback);

    public AsyncOperation getSearchGenresAsync(String pattern, IHDLibraryCallback callback) {
        return searchGenresAsync(mNativeContext, pattern, callback);
    }

    native private AsyncOperation searchComposersAsync(long nativeContext, String pattern, IHDLibraryCallback callback);

    public AsyncOperation getSearchComposersAsync(String pattern, IHDLibraryCallback callback) {
        return searchComposersAsync(mNativeContext, pattern, callback);
    }

    native private AsyncOperation searchPlaylistsAsync(long nativeContext, String pattern, IHDLibraryCallback callback);

    public AsyncOperation getSearchPlaylistsAsync(String pattern, IHDLibraryCallback callback) {
        return searchPlaylistsAsync(mNativeContext, pattern, callback);
    }

    /**
     * Queries every external MediaStore playlist, with no selection, and appends one item per row
     * holding its name and its masked ID. A null resolver or cursor leaves lst unchanged, and the
     * cursor is closed in finally.
     */
    public void loadAndroidPlaylist(Context context, MediaItemList lst) {
        ContentResolver cr = context.getContentResolver();
        if (cr != null) {
            Cursor cur = cr.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    kPlaylistProjection, null, null, null);
            if (cur != null) {
                try {
                    if (cur.moveToFirst()) {
                        do {
                            long id = cur.getLong(0);
                            String title = cur.getString(1);

                            MediaItem item = new MediaItem();
                            item.setString(MediaItemProperty.Playlist, title);
                            // Sets the mask bit so getPlaylistContentsAsync can route this ID back
                            // to MediaStore.
                            item.setLong(MediaItemProperty.PlaylistID, id | kAndroidPlaylistIDMask);
                            lst.add(item);
                        } while(cur.moveToNext());
                    }
                } finally {
                    cur.close();
                }
            }
        }
    }

    public void loadPlaylistItems(Context context, long playlistId, MediaItemList lst) {
        Uri uri;
        ContentResolver cr;
        cr = context.getContentResolver();

        if (cr != null) {
            uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            // Rows come back in the members table's default sort order.
            Cursor cur = cr.query(uri, kPlaylistItemProjection, null, null, MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER);

            if (cur != null) {
                try {
                    if (cur.moveToFirst()) {
                        do {
                            long id = cur.getLong(0);
                            String title = cur.getString(1);
                            String artist = cur.getString(2);
                            String album = cur.getString(3);
                            long album_id = cur.getLong(4);
                            long duration = cur.getLong(5);
                            String mimeType = cur.getString(6);
                            String data = cur.getString(7);
                            long size = cur.getLong(8);
                            String composer = cur.getString(9);
                            int year = cur.getInt(10);

                            MediaItem item = new MediaItem();
                            item.setString(MediaItemProperty.ContentTitle, title);
                            item.setString(MediaItemProperty.Artist, artist);
                            item.setString(MediaItemProperty.Album, album);
                            // Integer division truncates, so 215999 ms is stored as 215 s.
                            item.setLong(MediaItemProperty.Duration, (duration / 1000)); // msec to sec
                            item.setString(MediaItemProperty.MimeType, mimeType);
                            item.setString(MediaItemProperty.FilePath, data);
                            // Builds a MediaStore album-art content URI from the album id;
                            // album_id 42 gives ".../albumart/42".
                            item.setString(MediaItemProperty.AlbumArtFilePath, "content://media/external/audio/albumart/" + album_id);
                            item.setLong(MediaItemProperty.FileSize, size);
                            item.setString(MediaItemProperty.Composer, composer);
                            item.setLong(MediaItemProperty.Year, year);
                            item.setLong(MediaItemProperty.StartTime, 0);
                            item.setLong(MediaItemProperty.StopTime, 0);

                            // The MediaStore audio id, stored without the mask bit.
                            item.setLong(MediaItemProperty.ContentID, id);
                            lst.add(item);
                        } while(cur.moveToNext());
                    }
                } catch (Exception e) {
                } finally {
                    cur.close();
                }
            }
        }
    }

    final native void jniStartService(long nativeContext);

    /**
     * Submits the service task at most once per instance, and only when a native context exists.
     * The task loads AlbumartFinder first and then calls jniStartService on mTask's thread.
     */
    public void startService() {
        synchronized(mLock) {
            if(!mIsActive && mNativeContext != 0) {
                mTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        AlbumartFinder.load(mContext);
                        // Reads mNativeContext when the task runs rather than when it was
                        // submitted.
                        jniStartService(mNativeContext);
                    }
                });
                mIsActive = true;
            }
        }
    }

    private native long jniNewContext();
    private native void jniDispose(long context);

    /**
     * Safe to call repeatedly. Afterwards every wrapper passes 0 as the native context, and the
     * worker thread of startService ends.
     */
    public void dispose() {
        if (mNativeContext != 0) {
            jniDispose(mNativeContext);
            mNativeContext = 0;
        }
        // An already-submitted service task may still finish; the executor accepts no new tasks
        // after this.
        mTask.shutdown();
    }

}
