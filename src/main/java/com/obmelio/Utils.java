/*
 * Two groups of helpers live here: storage helpers and an album-art writer. deleteFile removes a
 * file from disk and then its matching audio entry from the media store.
 * getExternalStorageDirectoryPath picks an app-specific or shared storage root. saveAlbumArt
 * decodes image bytes and passes the bitmap through resizeBitmap, so it is no wider than the
 * default display. It then writes the image back to the given path as JPEG or PNG. Failures
 * anywhere in that chain come back as a false return rather than an exception.
 */
package com.obmelio;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static file and album-art helpers. Most of them rely on ObmelioLibrary.getContext() having been
 * set.
 */
public class Utils
{
    private static final String TAG = "Utils";

    /**
     * Payloads of at least this many bytes are decoded with inSampleSize 2. A 1,048,576-byte image
     * therefore comes out at half its width and height, a quarter of the pixels. Anything smaller
     * decodes at full size.
     */
    private static final int IN_SAMPLE_SIZE_ENABLED_FILE_SIZE = 1048576;        // 1024 * 1024 = about 1M

    /**
     * Does nothing for a null path or a file that does not exist, so the media store is only
     * touched after a file was found on disk. The media store row is matched on its DATA column
     * being equal to the exact path string. Without a context or content resolver, only the disk
     * delete is attempted.
     */
    static void deleteFile(String path)
    {
        if (path != null)
        {
            File file = new File(path);
            if (file.exists())
            {
                file.delete();
                Log.d(TAG, "deleteFile=" + path);

                Context context = ObmelioLibrary.getContext();
                if (context != null)
                {
                    ContentResolver resolver = context.getContentResolver();
                    if (resolver != null)
                    {
                        String selection = MediaStore.Audio.Media.DATA + "=?";
                        String[] selectionArgs = {path};
                        Uri extranal = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        resolver.delete(extranal, selection, selectionArgs);
                    }
                }
            }
        }
    }

    /**
     * Prefers the app-specific external files directory. It falls back to the shared external
     * storage root when there is no context, no such directory or the path is empty.
     */
    static String getExternalStorageDirectoryPath()
    {
        String path = null;
        Context context = ObmelioLibrary.getContext();
        File dir = (context != null) ? context.getExternalFilesDir(null) : null;
        if (dir != null)
        {
            path = dir.getPath();
        }
        if (path == null || path.isEmpty())
        {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    /**
     * Scales uniformly so the width never exceeds the default display's width, keeping the aspect
     * ratio. For example, a 2000x1500 bitmap on a 1080-wide screen gets scale 0.54 and becomes
     * 1080x810. Bitmaps that are already that narrow or narrower come back as the same object. The
     * context is used here without a null check.
     */
    @SuppressLint("NewApi")
    private static Bitmap resizeBitmap(Bitmap bitmap)
    {
        WindowManager windowManager = (WindowManager)ObmelioLibrary.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth  = size.x;

        Bitmap resizedBitmap;
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > screenWidth)
            {
                // The 1.0f forces float division; integer division would give 0 for any bitmap
                // wider than the screen.
                float scale = (screenWidth * 1.0f) / width;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                // リサイズ
                resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            }
            else
            {
                resizedBitmap = bitmap;
            }
        }

        return resizedBitmap;
    }

    /**
     * Returns true only when decoding, resizing, encoding and closing all succeed. Any Throwable
     * along the way is logged and turns into false, including the explicit NullPointerExceptions
     * and IOException below and a missing context in resizeBitmap. A null path or null data
     * returns false without touching the file.
     */
    static boolean saveAlbumArt(String path, byte[] data)
    {
        boolean rets = false;
        if (path != null && data != null)
        {
            FileOutputStream fosAlbumArtJpg = null;
            try
            {
                Bitmap bitmap;
                Bitmap.CompressFormat format;
                {
                    BitmapFactory.Options options;
                    try {
                        options = new BitmapFactory.Options();
                        if( data.length >= IN_SAMPLE_SIZE_ENABLED_FILE_SIZE )
                        {
                            // Set inSampleSize to speed up decorde process.
                            options.inSampleSize = 2;
                        }
                        else
                        {
                            options.inSampleSize = 1;
                        }
                    } catch (Throwable error) {
                        throw error;
                    }

                    // 画像フォーマットを設定します。
                    {
                        format = Bitmap.CompressFormat.JPEG;

                        // ファイルの拡張子からフォーマットを特定します。
                        {
                            try {
                                // The text after the last dot is checked, case-insensitively, for
                                // the substring "png". So "cover.PNG" selects PNG and "cover.jpg"
                                // keeps JPEG. With no dot, lastIndexOf gives -1 and the whole path
                                // is checked.
                                if (path.substring(path.lastIndexOf(".") + 1)
                                        .toLowerCase().contains("png")) {
                                    format = Bitmap.CompressFormat.PNG;
                                }
                            } catch (Throwable error) {
                                throw error;
                            }
                        }
                    }

                    {
                        try {
                            // decodeByteArray returns null for bytes it cannot decode; that case
                            // is turned into an exception so the caller gets false.
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                            if(bitmap == null){
                                throw new NullPointerException("Bitmap object is NULL Pointer.");
                            }
                            bitmap = resizeBitmap(bitmap);
                            if(bitmap == null){
                                throw new NullPointerException("Resized bitmap object is NULL Pointer.");
                            }
                        } catch (Throwable error) {
                            throw error;
                        }
                    }
                }
                {
                    try
                    {
                        // Opening the stream creates or truncates the file at path before
                        // compression starts. Quality 100 is ignored by the lossless PNG encoder.
                        fosAlbumArtJpg = new FileOutputStream(path);
                        if (!bitmap.compress(format, 100, fosAlbumArtJpg)) {
                            throw new IOException("Bitmap compress failed.");
                        }
                    }
                    catch (Throwable error)
                    {
                        throw error;
                    } finally {
                        try
                        {
                            if (fosAlbumArtJpg != null)
                            {
                                fosAlbumArtJpg.close();
                            }
                        }
                        catch (Throwable error) {
                            throw error;
                        }
                    }
                }
                rets = true;
            }
            catch (Throwable error) {
                Log.d(TAG, "Resize error. Path:" + path);
                error.printStackTrace();
            }
        }
        return rets;
    }

}
