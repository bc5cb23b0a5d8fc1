/*
 * Runs the app under Robolectric on a real music folder and records each screen it reaches. start
 * stores the folder as the sync folder before the application starts and the start-up screen
 * launches. It then moves on to the library screen unless start-up stopped at its error dialog.
 * For each screen, show prints every visible text of the window and of any showing dialog, then
 * draws both into one bitmap and saves it as a PNG.
 */
package com.obmelio.jp.musicplayer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the program started on the music folder named by -Dmusic.folder (README). Prints the
 * visible texts of each screen it reaches and saves a picture of it in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    @Test
    public void start() throws Exception {
        // The property must be given, since the File constructor throws NullPointerException on a
        // null path.
        AppHost.storeSyncFolder(new File(System.getProperty("music.folder")).getAbsoluteFile());
        AppHost.startApplication();
        StartUpActivity startUp = AppHost.launch();
        show("1-startup", startUp);
        // Not finishing and no progress: the error dialog is showing, and start-up stops there.
        if (startUp.isFinishing() || startUp.progressDialog != null) {
            // The wait is one day in milliseconds (24 × 3600 × 1000 = 86,400,000), so a long sync
            // of a big folder is not cut short.
            show("2-library", AppHost.follow(startUp, MainActivity.class, 24 * 3600 * 1000L));
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the dialog is drawn into the same
        // picture on top of the window.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        printTexts(root);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            printTexts(window);
            // Centres the dialog over the window. For example, a 480-pixel-wide window with a
            // 400-pixel-wide dialog moves the canvas 40 pixels across.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File("target/screens", name + ".png");
        // mkdirs only returns false when the folder already exists, so repeated runs overwrite
        // pictures of the same name.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-> " + file);
    }

    private static void printTexts(View view) {
        // isShown is false if the view or any ancestor is not visible, so a whole hidden subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
