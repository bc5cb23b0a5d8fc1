/*
 * Static source of colors, skin-dependent image assets and small styling helpers shared across the
 * app. A single static skinMode, initially MODE_SKIN_MAIDEN, picks the per-mode value in each
 * color getter and the asset folder in loadDrawable and getImagePath; setSkinMode swaps it and
 * empties the bitmap cache. loadDrawable reads a PNG from assets and shrinks it by 480/1080 or
 * 720/1080 according to screen width. When caching is enabled, it stores the scaled bitmap in a
 * shared LRU cache keyed by image name. The Activity, Fragment and View overloads all funnel into
 * loadDrawable, and the state lists and spannables are built fresh on each call, reading colors at
 * that moment.
 */
package com.obmelio.jp.musicplayer.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;

import com.obmelio.ObmelioLibrary;
import com.obmelio.jp.musicplayer.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SkinManager クラスは以下の機能を提供します。
 * <ul>
 *   <li>画像ファイルの取得</li>
 *   <li>カラーコードからカラー値の取得</li>
 * </ul>
 */
public class SkinManager {

    /**
     * Read by every per-mode color getter and by both folder choices, and written only by
     * setSkinMode; values already handed out keep the mode they were built with.
     */
    private static SkinMode skinMode = SkinMode.MODE_SKIN_MAIDEN;

    /**
     * Keyed by the bare image name without the skin folder, so entries from different skins would
     * collide; setSkinMode therefore evicts everything.
     */
    private static LruCache<String, Bitmap> bitmapCache;
    static {
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes, the unit
        // BitmapLruCache.sizeOf reports. Example: a 256 MB heap gives 262144 KB and a cache of
        // 16384 KB.
        final int memClass = (int)(Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = memClass / 16; // 最大メモリ(KB)の1/16
        Log.d("SkinManager", "cacheSize="+cacheSize);
        bitmapCache = new BitmapLruCache(cacheSize);
    }
    
    /**
     * 暗い灰色を取得。
     * @return #333333
     */
    public static int getDarkGrayColor() {
            
        // Every branch returns the same value, so this getter does not depend on skinMode; the
        // same holds for each getter below whose branches all match.
        switch(skinMode) {
        case MODE_NORMAL:            
            return parseColor("#333333");
        case MODE_SKIN_1:
            return parseColor("#333333");
        case MODE_SKIN_MAIDEN:
            return parseColor("#333333");
        default:
            return parseColor("#333333");
        }
    }

    /**
     * 暗い灰色を取得。
     * @return #404040
     */
    public static int getDimGrayColor() {
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#404040");
        case MODE_SKIN_1:
            return parseColor("#404040");
        case MODE_SKIN_MAIDEN:
            return parseColor("#404040");
        default:
            return parseColor("#404040");
        }

    }

    /**
     * 中間の灰色を取得。
     * @return #666666
     */
    public static int getMediumGrayColor() {
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#666666");
        case MODE_SKIN_1:
            return parseColor("#666666");
        case MODE_SKIN_MAIDEN:
            return parseColor("#666666");
        default:
            return parseColor("#666666");
        }
    }

    /**
     * 明るい灰色を取得。
     * @return #808080
     */
    public static int getLightGrayColor() {
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#808080");
        case MODE_SKIN_1:
            return parseColor("#808080");
        case MODE_SKIN_MAIDEN:
            return parseColor("#808080");
        default:
            return parseColor("#808080");
        }
    }

    /**
     * 暗めの灰色を取得。
     * @return #606060
     */
    public static int getSlateGrayColor() {
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#606060");
        case MODE_SKIN_1:
            return parseColor("#606060");
        case MODE_SKIN_MAIDEN:
            return parseColor("#606060");
        default:
            return parseColor("#606060");
        }
    }

    /**
     * 茶色を取得。
     * @return #7B5831
     */
    public static int getBrownColor() {
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#7B5831");
        case MODE_SKIN_1:
            return parseColor("#7B5831");
        case MODE_SKIN_MAIDEN:
            return parseColor("#7B5831");
        default:
            return parseColor("#7B5831");
        }
    }

    /**
     * 銀色を取得。
     * @return #B2B2B2
     */
    public static int getSilverColor() {
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#B2B2B2");
        case MODE_SKIN_1:
            return parseColor("#B2B2B2");
        case MODE_SKIN_MAIDEN:
            return parseColor("#B2B2B2");
        default:
            return parseColor("#B2B2B2");
        }
    }

    /**
     * 暖色系の黄色を取得。
     * @return #FECC32
     */
    public static int getYellowColor() {
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#FECC32");
        case MODE_SKIN_1:
            return parseColor("#FECC32");
        case MODE_SKIN_MAIDEN:
            return parseColor("#FECC32");
        default:
            return parseColor("#FECC32");
        }
    }

    /**
     * 濃いオーバーレイ用の色を取得。
     * @return #C0000000
     */
    public static int getShadowColor() {
        // Uses parseArgbColor because the code carries an alpha byte: #C0000000 gives alpha 0xC0 =
        // 192 over black, about 75% opaque.
        switch(skinMode) {
        case MODE_NORMAL:
            return parseArgbColor("#C0000000");
        case MODE_SKIN_1:
            return parseArgbColor("#C0000000");
        case MODE_SKIN_MAIDEN:
            return parseArgbColor("#C0000000");
        default:
            return parseArgbColor("#C0000000");
        }
    }

    /**
     * オーバーレイ用の色を取得。
     * @return #80000000
     */
    public static int getOverlayColor() {
        // Alpha 0x80 = 128 over black, about half opaque; lighter than the shadow color and darker
        // than the faint overlay.
        switch(skinMode) {
        case MODE_NORMAL:
            return parseArgbColor("#80000000");
        case MODE_SKIN_1:
            return parseArgbColor("#80000000");
        case MODE_SKIN_MAIDEN:
            return parseArgbColor("#80000000");
        default:
            return parseArgbColor("#80000000");
        }
    }

    /**
     * 軽いオーバーレイ用の色を取得。
     * @return #50000000
     */
    public static int getFaintOverlayColor() {
        // Alpha 0x50 = 80 of 255 over black, roughly 31% opaque.
        switch(skinMode) {
        case MODE_NORMAL:
            return parseArgbColor("#50000000");
        case MODE_SKIN_1:
            return parseArgbColor("#50000000");
        case MODE_SKIN_MAIDEN:
            return parseArgbColor("#50000000");
        default:
            return parseArgbColor("#50000000");
        }
    }

    /**
     * 透明色を取得。
     * @return #00000000
     */
    public static int getTransparentColor() {
        // Alpha 0 makes the color fully transparent whatever its RGB part.
        switch(skinMode) {
        case MODE_NORMAL:
            return parseArgbColor("#00000000");
        case MODE_SKIN_1:
            return parseArgbColor("#00000000");
        case MODE_SKIN_MAIDEN:
            return parseArgbColor("#00000000");
        default:
            return parseArgbColor("#00000000");
        }
    }

    /**
     * 濃い橙色を取得。
     * @return #FF9900
     */
    public static int getOrangeColor() {
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#FF9900");
        case MODE_SKIN_1:
            return parseColor("#FF9900");
        case MODE_SKIN_MAIDEN:
            return parseColor("#FF9900");
        default:
            return parseColor("#FF9900");
        }
    }

    /**
     * ハイライトの色を取得。
     * @return #FFD24D（MODE_SKIN_MAIDENの場合は#6297FF）
     */
    public static int getHighlightColor() {
        // Only MODE_SKIN_MAIDEN differs here; MODE_NORMAL, MODE_SKIN_1 and default all return
        // #FFD24D.
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#FFD24D");
        case MODE_SKIN_1:
            return parseColor("#FFD24D");
        case MODE_SKIN_MAIDEN:
        	return parseColor("#6297FF");
        default:
            return parseColor("#FFD24D");
        }
    }
    
    /**
     * 画面幅を取得。
     * @return 画面幅
     */
    public static int getScreenWidth() {
        return ControlsState.getScreenWidth();
    }

    /**
     * サムネイルのサイズ（小）を取得。
     * @param context Context
     * @return サムネイルのサイズ（小）
     */
    public static int getAlbumArtSizeSmall(Context context) {
        // getDimension returns pixels as a float already scaled for display density; intValue
        // truncates toward zero, so 120.9 becomes 120.
        return Float.valueOf(context.getResources().getDimension(R.dimen.ONKAlbumArtSizeSmall)).intValue();
    }

    /**
     * カラー値を取得。
     * @param aRGB カラーコード(8桁・[#]あり)
     * @return カラー値
     */
    private static int parseArgbColor(String aRGB) {
        String sa, sr, sg, sb;
        // Accepts eight hex digits with or without a leading '#'; the prefix only shifts each
        // two-digit slice by one. A shorter string throws StringIndexOutOfBoundsException and a
        // non-hex digit NumberFormatException, and nothing here catches either.
        if(aRGB.substring(0, 1).equals("#")) {
            sa = aRGB.substring(1, 3);
            sr = aRGB.substring(3, 5);
            sg = aRGB.substring(5, 7);
            sb = aRGB.substring(7, 9);                        
        } else {
            sa = aRGB.substring(0, 2);
            sr = aRGB.substring(2, 4);
            sg = aRGB.substring(4, 6);
            sb = aRGB.substring(6, 8);                                    
        }
        // Example: "#80000000" splits into 80, 00, 00, 00 and yields alpha 128 over black.
        return Color.argb(Integer.parseInt(sa,16),
                          Integer.parseInt(sr,16),
                          Integer.parseInt(sg,16),
                          Integer.parseInt(sb,16));
        
    }
    
    /**
     * カラー値を取得。
     * @param rgb カラーコード(6桁・[#]あり)
     * @return カラー値
     */
    private static int parseColor(String rgb) {
        String sr, sg, sb;
        // Same slicing as parseArgbColor for six digits; Color.rgb fixes alpha at 255, so every
        // result is fully opaque.
        if(rgb.substring(0, 1).equals("#")) {
            sr = rgb.substring(1, 3);
            sg = rgb.substring(3, 5);
            sb = rgb.substring(5, 7);                        
        } else {
            sr = rgb.substring(0, 2);
            sg = rgb.substring(2, 4);
            sb = rgb.substring(4, 6);                                    
        }
        // Example: "#7B5831" gives red 123, green 88, blue 49.
        return Color.rgb(Integer.parseInt(sr,16),
                         Integer.parseInt(sg,16),
                         Integer.parseInt(sb,16));
    }

    /**
     * @param activity アクティビティ
     * @param name ファイル名
     * @return BitmapDrawable
     * @see #loadDrawableForActivity(Activity, String, DisabledStyle)
     */
    public static Drawable loadDrawableForActivity(Activity activity, String name) {
        // Caching is on (ENABLE); the application context is passed, and loadDrawable converts to
        // the application context again anyway.
        return loadDrawable(activity.getApplicationContext(), name, DisabledStyle.ENABLE);
    }

    /**
     * Activityベースのdrawableを取得。
     * <ul>
     *   <li>引数のActivityに基づくContextからDrawableを取得します。</li>
     * </ul>
     * @param activity アクティビティ
     * @param name png画像ファイル名
     * @param disabledStyle キャッシュを使用するか
     * @return BitmapDrawable
     */
    public static Drawable loadDrawableForActivity(Activity activity, String name, DisabledStyle disabledStyle) {
        return loadDrawable(activity.getApplicationContext(), name, disabledStyle);
    }

    /**
     * Draws src onto a new ARGB_8888 bitmap of the same size through a paint with alpha 126 of
     * 255, about 49% opacity, leaving the source bitmap untouched. Any Throwable, including
     * OutOfMemoryError or a null src, is printed and turns into a null return.
     */
    private static Drawable createFadedDrawable(Context context, BitmapDrawable src) {
        try {
            Bitmap srcBitmap = src.getBitmap();
            Bitmap bitmap = Bitmap.createBitmap(srcBitmap.getWidth(),  srcBitmap.getHeight(),  Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint alphaPaint = new Paint();
            alphaPaint.setAlpha(126); // 50% alpha
            canvas.drawBitmap(srcBitmap, 0f, 0f, alphaPaint);
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 半透明にしたDrawableを取得。
     * @param context Context
     * @param name png画像ファイル名
     * @return BitmapDrawable
     */
    public static Drawable loadFadedDrawable(Context context, String name) {
        // Loads with DISABLE, so the unfaded bitmap is neither read from nor added to the shared
        // cache, and the faded copy is never cached either.
        return createFadedDrawable(context, (BitmapDrawable) loadDrawable(context, name, DisabledStyle.DISABLE));
    }
    
    /**
     * Drawableを取得。
     * <ul>
     *   <li>画像ファイルから、ファイル名が完全一致するものを取得します。</li>
     *   <li>読み込み時の例外はtry-catchで処理し、nullを返します。</li>
     * </ul>
     * @param context_ 引数のContextに基づくResourceからDrawableを取得します。
     * @param name png画像ファイル名
     * @param disabledStyle DISABLEの場合はキャッシュを使用しません。
     * @return BitmapDrawable
     */
    public static Drawable loadDrawable(Context context_, String name, DisabledStyle disabledStyle) {
        
        // A null context yields null instead of throwing, so callers must cope with a null
        // drawable.
        if (context_ == null) {
            return null;
        }

        // All resource and asset access below goes through the application context.
        Context context = context_.getApplicationContext();
        
        Bitmap bitmap;
        // The cache is consulted only for ENABLE; a recycled bitmap counts as a miss, is reloaded,
        // and the fresh bitmap replaces it in the cache at the end.
        if (disabledStyle == DisabledStyle.ENABLE) {
            bitmap = bitmapCache.get(name);
            if(bitmap != null && !bitmap.isRecycled()) {
                // A hit wraps the cached bitmap in a new drawable, so all drawables handed out for
                // one name share that one bitmap.
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        
        Resources r = context.getResources();
            
        String imagepath;
        // Only MODE_SKIN_1 reads from the skin1 folder; MODE_NORMAL, MODE_SKIN_MAIDEN and default
        // use the default folder. Unlike getImagePath there is no fallback: a file missing from
        // skin1 makes the open throw IOException and the method return null.
        switch(skinMode) {
        case MODE_NORMAL:
            imagepath = "img/fullhd/" + "default/";
            break;
        case MODE_SKIN_1:
            imagepath = "img/fullhd/" + "skin1/";
            break;
        case MODE_SKIN_MAIDEN:
        	imagepath = "img/fullhd/" + "default/";
        	break;
        default:
            imagepath = "img/fullhd/" + "default/";
        break;
        }
            
        BitmapDrawable obj = null;
        InputStream assetStream = null;
        try {
            AssetManager assets = r.getAssets();
            // The path is folder + name + ".png"; for example the skin1 folder and name "bg_vol"
            // give img/fullhd/skin1/bg_vol.png.
            assetStream = new BufferedInputStream(assets.open(imagepath+name+".png"));
            obj = new BitmapDrawable(r, assetStream);

            // 画面幅に合わせてスケールしたBitmapDrawableを生成
            Bitmap bitmap0 = obj.getBitmap();
            // Called with the unscaled drawable here and again with the scaled one below;
            // onDrawableLoaded has an empty body, so neither call changes anything.
            onDrawableLoaded(name, obj);
                
            // Screen width picks the target: below 600 gives 480, below 900 gives 720, anything
            // else 1080, which leaves the bitmap at its asset size.
            final int width = ControlsState.getScreenWidth();
            int targetResolution;
            if(width < 600) {
                targetResolution = 480;
            } else if(width < 900) {
                targetResolution = 720;                    
            } else {
                targetResolution = 1080;
            }
            if(targetResolution < 1080) {
                // scale
                float ratio = (float)targetResolution / 1080.0f;
                // The filter flag asks for bilinear filtering, giving smoother downscaling than
                // nearest-neighbour sampling.
                bitmap0 = Bitmap.createScaledBitmap(bitmap0, (int)(bitmap0.getWidth()*ratio), (int)(bitmap0.getHeight()*ratio), true);
            }

            Resources r_ = context.getResources();            
            BitmapDrawable obj2 = new BitmapDrawable(r_, bitmap0);
            obj = obj2;

            onDrawableLoaded(name, obj);
        } catch (OutOfMemoryError e) {
            Log.d(context.getClass().getSimpleName(), "getDrawable: OutOfMemoryError: "+name);
            obj = null;
        } catch (IOException e) {
            Log.d(context.getClass().getSimpleName(), "getDrawable: IOException: "+name);
            obj = null;
        } catch (Exception e) {
            Log.d(context.getClass().getSimpleName(), "getDrawable: Exception: "+e.getMessage());
            obj = null;
        } finally {
            // The stream is closed on success and on failure alike; an error while closing is
            // ignored.
            if (assetStream != null) {
                try {
                    assetStream.close();
                } catch (IOException e) {
                    // NOP
                }
            }
        }

        if(obj == null) {
            return null;
        } else {
            // The scaled bitmap, not the original asset size, goes into the cache, so a later hit
            // skips both decoding and scaling.
            if (disabledStyle == DisabledStyle.ENABLE) {
                bitmapCache.put(name, obj.getBitmap());
            }
            return obj;
        }
    }
    
    /**
     * @param fragment フラグメント
     * @param name ファイル名
     * @return BitmapDrawable
     * @see #loadDrawableForFragment(Fragment, String, DisabledStyle)
     */
    public static Drawable loadDrawableForFragment(Fragment fragment, String name) {
        // Caching is on; the fragment's activity supplies the application context.
        return loadDrawable(fragment.getActivity().getApplicationContext(), name, DisabledStyle.ENABLE);
    }

    /**
     * Fragmentベースのdrawableを取得。
     * <ul>
     *   <li>引数のFragmentに基づくContextからDrawableを取得します。</li>
     * </ul>
     * 
     * @param name
     *            png画像ファイル名
     * @return BitmapDrawable
     */
    public static Drawable loadDrawableForFragment(Fragment fragment, String name, DisabledStyle disabledStyle) {
        return loadDrawable(fragment.getActivity().getApplicationContext(), name, disabledStyle);
    }

    /**
     * @param view ビュー
     * @param name ファイル名
     * @return BitmapDrawable
     * @see #loadDrawableForView(View, String, DisabledStyle)
     */
    public static Drawable loadDrawableForView(View view, String name) {
        // The view's own context is passed; loadDrawable switches it to the application context.
        return loadDrawable(view.getContext(), name, DisabledStyle.ENABLE);
    }

    /**
     * Viewベースのdrawableを取得。
     * <ul>
     *   <li>引数のViewに基づくContextからDrawableを取得します。</li>
     * </ul>
     * 
     * @param name
     *            png画像ファイル名
     * @return BitmapDrawable
     */
    public static Drawable loadDrawableForView(View view, String name, DisabledStyle disabledStyle) {
        return loadDrawable(view.getContext(), name, disabledStyle);
    }
    
    /**
     * 画像のパスを取得。
     * <ul>
     *   <li>スキンを適用した画像のパスを取得します。ただし該当スキンに当該画像がなかった場合は、デフォルト画像のパスを取得します。</li>
     * </ul>
     * @param name 画像名
     * @return 画像のパス
     */
    public static String getImagePath(String name) {
        String imagepath;
        
        // Same folder choice as loadDrawable; both must be changed together to keep paths and
        // loaded images in step.
        switch(skinMode) {
        case MODE_NORMAL:
            imagepath = "img/fullhd/" + "default/";
            break;
        case MODE_SKIN_1:
            imagepath = "img/fullhd/" + "skin1/";
            break;
        case MODE_SKIN_MAIDEN:
            imagepath = "img/fullhd/" + "default/";
            break;
        default:
            imagepath = "img/fullhd/" + "default/";
            break;
        }
       
        // When no asset exists at this path the default folder is used instead. The result always
        // ends in the name plus ".png".
        try {
            // Opens the asset only to test that it exists and closes it at once without reading.
            // Any exception here, not only a missing file, selects the default folder; the context
            // comes from ObmelioLibrary.getContext(), not from the caller.
            ObmelioLibrary.getContext().getAssets().open(imagepath + name + ".png").close();
        } catch (Exception e) {
            imagepath = "img/fullhd/" + "default/"; // デフォルト画像
        }
        return imagepath + name + ".png";
    }
    
    /**
     * スキンモードを設定。
     * @param mode スキンモード
     */
    public static void setSkinMode(SkinMode mode) {
        // Takes effect on the next getter or load call. Drawables and colors already handed out
        // keep their old values; cached bitmaps are dropped, so images load from the new folder.
        skinMode = mode;
        bitmapCache.evictAll();
    }
    
    /**
     * Drawable 読み込み時に呼ばれる（処理なし）。
     * @param key
     * @param drawable
     */
    private static void onDrawableLoaded(String key, @NonNull BitmapDrawable drawable) {
    }
    
    public static int getAlbumArtSizeMedium(Context context) {
        return Float.valueOf(context.getResources().getDimension(R.dimen.ONKAlbumArtSizeMedium)).intValue();
    }

    /**
     * StateListDrawable uses the first entry whose states match, so selected wins over pressed,
     * and the not-pressed entry catches every remaining state. Colors are read once here, so a
     * later setSkinMode does not change a drawable already returned.
     */
    public static StateListDrawable getSelectorDrawable() {

        // Initialize the StateListDrawable object and add the states
        StateListDrawable lst = new StateListDrawable();

        // State 1: Selected (Color Light Blue Gray)
        lst.addState(new int[] { android.R.attr.state_selected },        // State selected
                new ColorDrawable(SkinManager.getLightBlueGrayColor()));

        // State 2: Pressed (Color Light Blue Gray)
        lst.addState(new int[] {android.R.attr.state_pressed },        // State pressed
                new ColorDrawable(SkinManager.getLightBlueGrayColor()));

        // State 3: Not pressed (Pure Black)
        lst.addState(new int[] { -android.R.attr.state_pressed },        // Not pressed
                new ColorDrawable(SkinManager.getPureBlackColor()));

        // return the StateListDrawable object
        return lst;
    }

    public static SpannableString createLargeSpannableText(String text){

        SpannableString spannableString = new SpannableString(text);

        // Enlarges the whole text 1.5 times; both spans cover 0 to length with flag 0.
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, spannableString.length(), 0);

        // Color.YELLOW is a platform constant, so this color stays the same in every skin mode.
        spannableString.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, spannableString.length(), 0);

        return spannableString;
    }

    /**
     * ColorStateList also takes the first matching row: selected, then pressed, then not selected.
     * Pressed-but-unselected therefore gets the second row, and since every state is either
     * selected or not, the third row is the fallback.
     */
    public static ColorStateList getTextColorStateList() {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_selected}, // selected
                new int[] {android.R.attr.state_pressed}, // pressed
                new int[] {-android.R.attr.state_selected}  // not selected
        };

        // Each color sits at the same index as its state row: dark gray for selected and pressed,
        // white otherwise.
        int[] colors = new int[] {
                SkinManager.getDarkGrayColor(),
                SkinManager.getDarkGrayColor(),
                SkinManager.getWhiteColor()
        };

        return new ColorStateList(states, colors);
    }

    public static SpannableString createSmallSpannableText(String text){

        SpannableString spannableString = new SpannableString(text);

        // Shrinks the whole text to 0.8 of its size without touching its color.
        spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, spannableString.length(), 0);

        return spannableString;
    }

    public static ColorStateList getSecondaryColorStateList() {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_selected}, // selected
                new int[] {android.R.attr.state_pressed}, // pressed
                new int[] {-android.R.attr.state_selected}  // not selected
        };

        // Under MODE_SKIN_MAIDEN pressed-but-unselected shows #2753AB and every other state
        // #6297FF; in the other modes all three entries are #999999, so pressing shows no change.
        int[] colors = new int[] {
                SkinManager.getAccentBlueColor(),
                SkinManager.getSteelBlueColor(),
                SkinManager.getAccentBlueColor()
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Wraps the text with no spans, so it renders as plain text.
     */
    public static SpannableString createSpannableText(String text){

        SpannableString spannableString = new SpannableString(text);

        return spannableString;
    }

    public static ColorStateList getPressedColorStateList() {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] {-android.R.attr.state_pressed}  // not pressed
        };

        // Pressed uses getOliveGrayColor and every other state getPressedAccentColor; under
        // MODE_SKIN_MAIDEN that is #204B4B pressed and #438FE6 otherwise.
        int[] colors = new int[] {
                SkinManager.getOliveGrayColor(),
                SkinManager.getPressedAccentColor()
        };

        return new ColorStateList(states, colors);
    }

    public static ColorStateList getTealColorStateList() {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] {-android.R.attr.state_pressed}  // not pressed
        };

        // Fixed in every skin mode: pressed #009AA8, otherwise #00CBDE, the same value
        // getTealColor returns.
        int[] colors = new int[] {
                SkinManager.parseColor("#009AA8"),
                SkinManager.parseColor("#00CBDE")
        };

        return new ColorStateList(states, colors);
    }

    public static ColorStateList getBlueColorStateList() {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] {-android.R.attr.state_pressed}  // not pressed
        };

        // Fixed in every skin mode: pressed #2753AB, otherwise #6297FF, which match
        // getSteelBlueColor and getAccentBlueColor only under MODE_SKIN_MAIDEN.
        int[] colors = new int[] {
                SkinManager.parseColor("#2753AB"),
                SkinManager.parseColor("#6297FF")
        };

        return new ColorStateList(states, colors);
    }

    public static int getBlackColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:            
            return parseColor("#000000");
        case MODE_SKIN_1:
            return parseColor("#000000");
        case MODE_SKIN_MAIDEN:
            return parseColor("#000000");
        default:
            return parseColor("#000000");
        }
    }

    public static int getWhiteColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:            
            return parseColor("#FFFFFF");
        case MODE_SKIN_1:
            return parseColor("#FFFFFF");
        case MODE_SKIN_MAIDEN:
            return parseColor("#FFFFFF");
        default:
            return parseColor("#FFFFFF");
        }
    }

    public static int getMutedTextColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#999999");
        case MODE_SKIN_1:
            return parseColor("#999999");
        case MODE_SKIN_MAIDEN:
            return parseColor("#999999");
        default:
            return parseColor("#999999");
        }
    }

    public static int getPaleGrayColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#CCCCCC");
        case MODE_SKIN_1:
            return parseColor("#CCCCCC");
        case MODE_SKIN_MAIDEN:
            return parseColor("#CCCCCC");
        default:
            return parseColor("#CCCCCC");
        }
    }

    public static int getGoldColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#FFCC33");
        case MODE_SKIN_1:
            return parseColor("#FFCC33");
        case MODE_SKIN_MAIDEN:
        	// Only MODE_SKIN_MAIDEN differs, returning #D6B042 instead of #FFCC33.
        	return parseColor("#D6B042");
        default:
            return parseColor("#FFCC33");
        }
    }

    public static int getCyanColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#00FFFF");
        case MODE_SKIN_1:
            return parseColor("#00FFFF");
        case MODE_SKIN_MAIDEN:
            // Under MODE_SKIN_MAIDEN this returns #6297FF, the same as getHighlightColor and
            // getAccentBlueColor in that mode.
            return parseColor("#6297FF");
        default:
            return parseColor("#00FFFF");
        }
    }

    public static int getIceBlueColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#00FFFF");
        case MODE_SKIN_1:
            return parseColor("#00FFFF");
        case MODE_SKIN_MAIDEN:
            // Outside MODE_SKIN_MAIDEN this equals getCyanColor (#00FFFF); only that mode gives
            // #ABC5ED.
            return parseColor("#ABC5ED");
        default:
            return parseColor("#00FFFF");
        }
    }

    public static int getNavyColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            // Outside MODE_SKIN_MAIDEN this returns #CCCCCC, the same as getPaleGrayColor; only
            // that mode gives #102552.
            return parseColor("#CCCCCC");
        case MODE_SKIN_1:
            return parseColor("#CCCCCC");
        case MODE_SKIN_MAIDEN:
            return parseColor("#102552");
        default:
            return parseColor("#CCCCCC");
        }
    }

    public static int getAccentTextColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            // Outside MODE_SKIN_MAIDEN this equals getDarkGrayColor (#333333).
            return parseColor("#333333");
        case MODE_SKIN_1:
            return parseColor("#333333");
        case MODE_SKIN_MAIDEN:
            return parseColor("#204BA8");
        default:
            return parseColor("#333333");
        }
    }

    public static int getSkyBlueColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            // Outside MODE_SKIN_MAIDEN this and the next two getters return #999999, like
            // getMutedTextColor, so they look alike there.
            return parseColor("#999999");
        case MODE_SKIN_1:
            return parseColor("#999999");
        case MODE_SKIN_MAIDEN:
            return parseColor("#438FE6");
        default:
            return parseColor("#999999");
        }
    }

    public static int getSteelBlueColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#999999");
        case MODE_SKIN_1:
            return parseColor("#999999");
        case MODE_SKIN_MAIDEN:
            return parseColor("#2753AB");
        default:
            return parseColor("#999999");
        }
    }

    public static int getAccentBlueColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#999999");
        case MODE_SKIN_1:
            return parseColor("#999999");
        case MODE_SKIN_MAIDEN:
            return parseColor("#6297FF");
        default:
            return parseColor("#999999");
        }
    }

    public static int getOliveGrayColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#666666");
        case MODE_SKIN_1:
            return parseColor("#666666");
        case MODE_SKIN_MAIDEN:
            return parseColor("#204B4B");
        default:
            return parseColor("#666666");
        }
    }

    public static int getPressedAccentColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#999999");
        case MODE_SKIN_1:
            return parseColor("#999999");
        case MODE_SKIN_MAIDEN:
            return parseColor("#438FE6");
        default:
            return parseColor("#999999");
        }
    }

    /**
     * getSelectorDrawable uses this for both selected and pressed; outside MODE_SKIN_MAIDEN it
     * equals getOffWhiteColor.
     */
    public static int getLightBlueGrayColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#EDEDED");
        case MODE_SKIN_1:
            return parseColor("#EDEDED");
        case MODE_SKIN_MAIDEN:
            return parseColor("#B6CCED");
        default:
            return parseColor("#EDEDED");
        }
    }

    /**
     * Same value as getBlackColor in every mode; getSelectorDrawable uses this one for the
     * not-pressed state.
     */
    public static int getPureBlackColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#000000");
        case MODE_SKIN_1:
            return parseColor("#000000");
        case MODE_SKIN_MAIDEN:
            return parseColor("#000000");
        default:
            return parseColor("#000000");
        }
    }

    public static int getTealColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#00CBDE");
        case MODE_SKIN_1:
            return parseColor("#00CBDE");
        case MODE_SKIN_MAIDEN:
            return parseColor("#00CBDE");
        default:
            return parseColor("#00CBDE");
        }
    }

    public static int getSilverGrayColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            // #B3B3B3 is one step off getSilverColor's #B2B2B2, so the two are not interchangeable
            // where exact matches matter.
            return parseColor("#B3B3B3");
        case MODE_SKIN_1:
            return parseColor("#B3B3B3");
        case MODE_SKIN_MAIDEN:
            return parseColor("#B3B3B3");
        default:
            return parseColor("#B3B3B3");
        }
    }

    public static int getOffWhiteColor() {
            
        switch(skinMode) {
        case MODE_NORMAL:
            return parseColor("#EDEDED");
        case MODE_SKIN_1:
            return parseColor("#EDEDED");
        case MODE_SKIN_MAIDEN:
            return parseColor("#EDEDED");
        default:
            return parseColor("#EDEDED");
        }
    }
    
}
