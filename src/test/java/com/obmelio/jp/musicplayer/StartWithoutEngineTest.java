/*
 * Launches the start-up screen while the engine library cannot load, then checks two things. The
 * screen reports this in an alert dialog. Its OK button finishes the screen without starting any
 * other activity.
 */
package com.obmelio.jp.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.obmelio.ObmelioLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs in a JVM of its own without the engine library on the library path (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class StartWithoutEngineTest {
    @Test
    public void engineThatFailsToStartIsReportedAndOkClosesTheApp() {
        StartUpActivity startUp = AppHost.launch();
        assertFalse(ObmelioLibrary.isInitialize());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(startUp.getString(R.string.ONKStartUpObmelioLibraryError), shadowOf(dialog).getMessage());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper so the click's effect is in place before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startUp.isFinishing());
        // No activity follows, so OK closes the app instead of going on to the main screen.
        assertNull(shadowOf(startUp).getNextStartedActivity());
    }
}
