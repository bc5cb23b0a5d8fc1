/*
 * Drives the media library end to end under Robolectric. Each test builds a small tagged music
 * folder, synchronizes it and checks what the queries, searches, deletions, playlist edits and
 * cancellation return. setUp gives each test fresh temporary folders for the music and the
 * database, and opens the database first, since every other call works against it. The helpers
 * turn the library's asynchronous calls into plain return values by waiting on each operation and
 * copying what its callback received. makeLibrary must run before a sync so that the folder holds
 * its four audio files.
 */
package com.obmelio;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The media library through HDLibrary as the app calls it; each test has its own database and folder. */
@RunWith(RobolectricTestRunner.class)
public class HDLibraryTest {
    HDLibrary lib;
    File music, db;

    @Before
    public void setUp() throws IOException {
        ObmelioLibrary.initialize(RuntimeEnvironment.getApplication(), "com.obmelio.jp.musicplayer");
        lib = HDLibrary.getSharedLibrary();
        music = Files.createTempDirectory("music").toFile();
        db = Files.createTempDirectory("db").toFile();
        // A new database reports no error, an upgrade and no changes.
        assertArrayEquals(new int[] {0, 1, 0}, init(db));
    }

    /**
     * waitForCompletion blocks until the callback has filled r, so the array is complete when
     * returned.
     */
    int[] init(File dir) {
        int[] r = new int[3];
        lib.initializeDatabaseAsync(dir.getPath(), (error, upgraded, changes) -> {
            r[0] = error;
            r[1] = upgraded ? 1 : 0;
            r[2] = changes;
        }).waitForCompletion();
        return r;
    }

    static int[] exec(Function<IHDLibraryExecuteCallback, AsyncOperation> call) {
        // -1 marks a callback that was never called; a completion other than Finished fails the
        // test.
        int[] r = {-1, -1};
        AsyncOperation op = call.apply((success, changes) -> {
            r[0] = success ? 1 : 0;
            r[1] = changes;
        });
        assertEquals(AsyncOperation.Finished, op.waitForCompletion());
        return r;
    }

    static MediaItemList rows(Function<IHDLibraryCallback, AsyncOperation> call) {
        AtomicReference<MediaItemList> r = new AtomicReference<>();
        // Returns null if the callback never ran.
        call.apply((code, list) -> r.set(list)).waitForCompletion();
        return r.get();
    }

    static List<String> strings(MediaItemList list, int key) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) {
            r.add(list.get(i).getString(key));
        }
        return r;
    }

    static MediaItem find(MediaItemList list, int key, String value) {
        return list.get(strings(list, key).indexOf(value));
    }

    /**
     * Syncs only the test's music folder; full chooses a full sync.
     */
    int[] sync(boolean full) {
        return exec(cb -> lib.synchronizeContentsAsync(new String[] {music.getPath()}, full, cb));
    }

    void makeLibrary() throws IOException {
        // Four audio files: a.flac and sub/b.mp3 share album First and artist Alpha, c.wav and
        // d.flac share album Mix under two artists, and d.flac has no title tag. notes.txt is a
        // non-audio file that the sync must skip.
        TestAudio.make(music, "a.flac", 2, 440, 96000, "title=One", "artist=Alpha", "album=First", "genre=Rock",
                "composer=Bach", "track=2", "disc=1", "date=2001");
        TestAudio.make(new File(music, "sub"), "b.mp3", 1, 440, 44100, "title=Two", "artist=Alpha", "album=First",
                "genre=Rock", "track=1", "disc=1");
        TestAudio.make(music, "c.wav", 1, 440, 44100, "title=Three", "artist=Beta", "album=Mix", "genre=Jazz");
        TestAudio.make(music, "d.flac", 1, 440, 44100, "artist=Gamma", "album=Mix");
        try (FileWriter w = new FileWriter(new File(music, "notes.txt"))) {
            w.write("not audio");
        }
        // A picture, and the same picture as the cover of b.mp3.
        File png = new File(music, "cover.png"), b = new File(music, "sub/b.mp3"), tmp = new File(music, "sub/tmp.mp3");
        // ffmpeg writes a one-frame 16x16 PNG, then copies b.mp3's streams plus the picture into
        // tmp.mp3, since it cannot write over its own input; the rename puts the result in b.mp3's
        // place.
        ffmpeg("-f", "lavfi", "-i", "color=c=red:s=16x16", "-frames:v", "1", png.getPath());
        ffmpeg("-i", b.getPath(), "-i", png.getPath(), "-map", "0", "-map", "1", "-c", "copy", "-disposition:v",
                "attached_pic", tmp.getPath());
        assertTrue(tmp.renameTo(b));
    }

    static void ffmpeg(String... args) throws IOException {
        // -v error limits the output to errors and -y overwrites existing files. A non-zero exit
        // code fails the test, and an interrupt is rethrown as IOException to fit the throws
        // clause.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        try {
            assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @Test
    public void syncListsTheFilesByAlbumArtistGenreComposerAndFormat() throws IOException {
        makeLibrary();
        // Success with four changes, one for each audio file; notes.txt and cover.png are left
        // out.
        assertArrayEquals(new int[] {1, 4}, sync(true));

        MediaItemList albums = rows(cb -> lib.getAlbumsAsync(null, null, cb));
        assertEquals(Arrays.asList("First", "Mix"), strings(albums, 71));
        MediaItem first = albums.get(0);
        assertEquals("Alpha", first.getString(61));
        assertEquals(2, first.getLong(121));
        assertEquals(3, first.getLong(120));
        assertEquals(2001, first.getLong(127));
        assertFalse(first.getBoolean(123));
        assertTrue(new File(first.getString(124)).isFile());
        // Only Mix's flag is true here, and Mix is also the only album the compilation query
        // returns; its two tracks have different artists.
        assertTrue(albums.get(1).getBoolean(123));
        assertEquals(Arrays.asList("Mix"), strings(rows(cb -> lib.getCompilationsAsync(null, cb)), 71));
        // The filter "m" keeps Mix and drops First.
        assertEquals(Arrays.asList("Mix"), strings(rows(cb -> lib.getAlbumsAsync("m", null, cb)), 71));

        MediaItemList artists = rows(cb -> lib.getArtistsAsync(null, null, null, 1L, cb));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), strings(artists, 61));
        assertEquals(2, artists.get(0).getLong(121));
        assertEquals(1, artists.get(0).getLong(122));
        MediaItemList genres = rows(cb -> lib.getGenresAsync(null, cb));
        assertEquals(Arrays.asList("Jazz", "Rock"), strings(genres, 81));
        long jazz = genres.get(0).getLong(80);
        // Filtering artists by the Jazz genre's id leaves only Beta, the artist of c.wav.
        assertEquals(Arrays.asList("Beta"), strings(rows(cb -> lib.getArtistsAsync(null, jazz, null, 1L, cb)), 61));
        assertEquals(Arrays.asList("Bach"), strings(rows(cb -> lib.getComposersAsync(null, cb)), 91));
        MediaItemList formats = rows(cb -> lib.getFormatsAsync(null, cb));
        assertEquals(Arrays.asList("FLAC", "MP3", "WAV"), strings(formats, 101));
        assertEquals(2, formats.get(0).getLong(121));

        // MediaLibraryLoader's order: album (p1), genre (p2), artist (p5), all tracks (p7 = 1).
        long album = first.getLong(70), alpha = first.getLong(60);
        MediaItemList tracks = rows(cb -> lib.getAlbumContentsAsync(album, null, null, null, alpha, null, 1L, cb));
        // Tracks come by track number, not by title: b.mp3 has track 1 and a.flac has track 2.
        assertEquals(Arrays.asList("Two", "One"), strings(tracks, 51));
        MediaItem one = tracks.get(1);
        assertEquals(1002, one.getLong(126));
        assertEquals("FLAC", one.getString(101));
        assertEquals("Rock", one.getString(81));
        assertEquals(new File(music, "a.flac").getPath(), one.getString(136));
        assertEquals(new File(music, "a.flac").length(), one.getLong(137));
        assertEquals(2, one.getLong(120));
        assertEquals(Arrays.asList("Three"), strings(rows(cb -> lib.getAlbumContentsAsync(null, jazz, null, null,
                null, null, 1L, cb)), 51));
        // Filtering by the album name Mix returns both its tracks; the untitled d.flac is listed
        // as "d", its file name without the extension.
        assertEquals(Arrays.asList("d", "Three"), strings(rows(cb -> lib.getAlbumContentsAsync(null, null, null,
                null, null, "Mix", 1L, cb)), 51));
        assertEquals(Arrays.asList("First"), strings(rows(cb -> lib.getArtistAlbumsAsync(null, null, alpha, 1L, cb)), 71));

        // A second full sync with nothing changed succeeds with zero changes.
        assertArrayEquals(new int[] {1, 0}, sync(true));
        // Reopening the existing database gives no error, no upgrade, and 4 in the place where the
        // new database gave 0.
        assertArrayEquals(new int[] {0, 0, 4}, init(db));
    }

    @Test
    public void searchFindsSubstringsCaseInsensitively() throws IOException {
        makeLibrary();
        // A non-full sync is enough to fill an empty database.
        sync(false);
        // Part of a text in another case matches, as "TW" in "Two" and "ET" in "Beta".
        assertEquals(Arrays.asList("Two"), strings(rows(cb -> lib.getSearchAlbumContentsAsync("TW", cb)), 51));
        assertEquals(Arrays.asList("First"), strings(rows(cb -> lib.getSearchAlbumsAsync("irs", cb)), 71));
        assertEquals(Arrays.asList("Beta"), strings(rows(cb -> lib.getSearchArtistsAsync("ET", cb)), 61));
        assertEquals(Arrays.asList("Mix"), strings(rows(cb -> lib.getSearchCompilationsAsync("i", cb)), 71));
        assertEquals(Arrays.asList("Jazz"), strings(rows(cb -> lib.getSearchGenresAsync("az", cb)), 81));
        assertEquals(Arrays.asList("Bach"), strings(rows(cb -> lib.getSearchComposersAsync("ch", cb)), 91));
        // "%" matches nothing, so it is taken as a literal character and not as a wildcard.
        assertEquals(0, rows(cb -> lib.getSearchAlbumContentsAsync("%", cb)).getLength());
    }

    @Test
    public void deletingAndResyncingDropContents() throws IOException {
        makeLibrary();
        sync(true);
        MediaItemList tracks = rows(cb -> lib.getSearchAlbumContentsAsync("two", cb));
        // Deleting one content succeeds with one change and also removes the file from the disk.
        assertArrayEquals(new int[] {1, 1}, exec(cb -> lib.deleteContentAsync(tracks.get(0).getLong(50), cb)));
        assertFalse(new File(music, "sub/b.mp3").exists());
        assertEquals(0, rows(cb -> lib.getSearchAlbumContentsAsync("two", cb)).getLength());

        // A file deleted outside the library disappears on the next full sync. With d.flac gone,
        // Mix has one artist left and is no longer listed as a compilation, and Gamma drops out of
        // the artists.
        assertTrue(new File(music, "d.flac").delete());
        assertArrayEquals(new int[] {1, 1}, sync(true));
        assertEquals(0, rows(cb -> lib.getCompilationsAsync(null, cb)).getLength());
        assertEquals(Arrays.asList("Alpha", "Beta"), strings(rows(cb -> lib.getArtistsAsync(null, null, null, 1L, cb)), 61));

        long beta = rows(cb -> lib.getSearchArtistsAsync("beta", cb)).get(0).getLong(60);
        // Deleting an artist also deletes its file, here c.wav.
        assertArrayEquals(new int[] {1, 1}, exec(cb -> lib.deleteArtistAsync(beta, cb)));
        assertFalse(new File(music, "c.wav").exists());
        long album = rows(cb -> lib.getAlbumsAsync(null, null, cb)).get(0).getLong(70);
        // Deleting the first listed album leaves none, so First was the only album left.
        assertArrayEquals(new int[] {1, 1}, exec(cb -> lib.deleteAlbumAsync(album, cb)));
        assertEquals(0, rows(cb -> lib.getAlbumsAsync(null, null, cb)).getLength());
    }

    @Test
    public void aFullSyncKeepsOnlyWhatLiesInsideItsFolders() throws IOException {
        makeLibrary();
        sync(true);
        File sub = new File(music, "sub"), su = new File(music, "su");
        assertTrue(su.mkdir());
        // A non-full sync of sub adds nothing and removes nothing: the four contents from the
        // whole folder stay.
        exec(cb -> lib.synchronizeContentsAsync(new String[] {sub.getPath()}, false, cb));
        assertEquals(4, rows(cb -> lib.getSearchAlbumContentsAsync("", cb)).getLength());
        // A full sync of sub keeps only b.mp3, the one file inside it.
        exec(cb -> lib.synchronizeContentsAsync(new String[] {sub.getPath()}, true, cb));
        assertEquals(Arrays.asList("Two"), strings(rows(cb -> lib.getSearchAlbumContentsAsync("", cb)), 51));
        // music/su doesn't hold music/sub.
        exec(cb -> lib.synchronizeContentsAsync(new String[] {su.getPath()}, true, cb));
        // music/su is a text prefix of music/sub, yet the full sync of su drops Two, so
        // containment is judged by folder and not by string prefix.
        assertEquals(0, rows(cb -> lib.getSearchAlbumContentsAsync("", cb)).getLength());
    }

    @Test
    public void playlistsAreMadeFromAListAndEdited() throws IOException {
        makeLibrary();
        sync(true);
        // All four tracks, with no filter.
        MediaItemList tracks = rows(cb -> lib.getAlbumContentsAsync(null, null, null, null, null, null, 1L, cb));
        // The list of four tracks makes Mine with 5 changes; the empty list still makes a
        // playlist, Other.
        assertArrayEquals(new int[] {1, 5}, exec(cb -> lib.setPlaylistAsync("Mine", tracks, cb)));
        exec(cb -> lib.setPlaylistAsync("Other", new MediaItemList(), cb));
        MediaItemList playlists = rows(cb -> lib.getPlaylistsWithoutAndroidPlaylistAsync(null, cb));
        assertEquals(Arrays.asList("Mine", "Other"), strings(playlists, 111));
        long mine = playlists.get(0).getLong(110);
        assertEquals(4, playlists.get(0).getLong(121));

        MediaItemList entries = rows(cb -> lib.getPlaylistContentsAsync(mine, cb));
        assertEquals(strings(tracks, 51), strings(entries, 51));
        // The values read under 130 are what the move and delete calls take, and they follow the
        // entry, not its position. Trace [t0,t1,t2,t3] → the fourth moved to the front
        // [t3,t0,t1,t2] → the entry that was first deleted [t3,t1,t2]; the next lines rebuild this
        // on the titles.
        long last = entries.get(3).getLong(130);
        exec(cb -> lib.movePlaylistContentPlayOrderAsync(last, 0, cb));
        assertArrayEquals(new int[] {1, 1}, exec(cb -> lib.deletePlaylistContentAsync(entries.get(0).getLong(130), cb)));
        List<String> expected = strings(tracks, 51);
        expected.add(0, expected.remove(3));
        expected.remove(1);
        assertEquals(expected, strings(rows(cb -> lib.getPlaylistContentsAsync(mine, cb)), 51));

        // Moving Mine to position 1 puts it after Other; the new name then shows in the list and
        // is found by search on a part of it.
        exec(cb -> lib.movePlaylistSortOrderAsync(mine, 1, cb));
        exec(cb -> lib.editPlaylistNameAsync(mine, "Renamed", cb));
        assertEquals(Arrays.asList("Other", "Renamed"), strings(rows(cb -> lib.getPlaylistsAsync(null, cb)), 111));
        assertEquals(Arrays.asList("Renamed"), strings(rows(cb -> lib.getSearchPlaylistsAsync("NAM", cb)), 111));
        assertArrayEquals(new int[] {1, 1}, exec(cb -> lib.deletePlaylistAsync(mine, cb)));
        assertEquals(Arrays.asList("Other"), strings(rows(cb -> lib.getPlaylistsAsync(null, cb)), 111));
    }

    @Test
    public void aCancelledSyncEndsFinishedByCancellation() throws Exception {
        makeLibrary();
        CountDownLatch hold = new CountDownLatch(1);
        // The posted task blocks until the latch opens, and the sync queued behind it has not
        // started when it is cancelled.
        AsyncOperation blocker = lib.postAsync(op -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        int[] r = {-1, -1};
        AsyncOperation op = lib.synchronizeContentsAsync(new String[] {music.getPath()}, true, (success, changes) -> {
            r[0] = success ? 1 : 0;
            r[1] = changes;
        });
        // The library already counts as synchronizing while the sync is only queued.
        assertTrue(lib.isSynchronizing());
        op.cancel();
        hold.countDown();
        assertEquals(AsyncOperation.Finished, blocker.waitForCompletion());
        assertEquals(AsyncOperation.FinishedByCancellation, op.waitForCompletion());
        // The callback still runs, reporting failure and zero changes, and nothing is stored.
        assertArrayEquals(new int[] {0, 0}, r);
        assertFalse(lib.isSynchronizing());
        assertEquals(0, rows(cb -> lib.getAlbumsAsync(null, null, cb)).getLength());
    }

    @Test
    public void noFoldersMeansTheDefaultFolderAndABadDatabaseFolderIsAnError() throws IOException {
        // This folder lies under external storage, so a sync given no folders reaches it.
        music = new File(Utils.getExternalStorageDirectoryPath(), "default");
        makeLibrary();
        assertEquals(1, exec(cb -> lib.synchronizeContentsAsync(new String[] {}, false, cb))[0]);
        assertTrue(strings(rows(cb -> lib.getSearchAlbumContentsAsync("", cb)), 51).containsAll(
                Arrays.asList("One", "Two", "Three", "d")));

        File file = new File(music, "notes.txt");
        // A file given as the database folder fails with -1; after that, a sync fails with no
        // changes.
        assertEquals(-1, init(file)[0]);
        assertArrayEquals(new int[] {0, 0}, exec(cb -> lib.synchronizeContentsAsync(new String[] {}, false, cb)));
    }

    @Test
    public void theTestScreenInitialisesAndSynchronisesTheDefaultFolder() throws IOException {
        ObmelioLibraryTest activity = Robolectric.buildActivity(ObmelioLibraryTest.class).setup().get();
        // The activity's external files folder, so the button's sync finds the files.
        music = activity.getExternalFilesDir(null);
        makeLibrary();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Finds the button by its label among the layout's direct children and clicks it.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals("DB Init & Sync")) {
                v.performClick();
            }
        }
        assertTrue(strings(rows(cb -> lib.getAlbumContentsAsync(null, null, null, null, null, null, 1L, cb)), 51)
                .containsAll(Arrays.asList("One", "Two", "Three", "d")));
    }
}
