/*
 * Starts the app on an empty library, installs the unlocker package with a signature set by the
 * test, and announces it with a package-added broadcast. The service's log must show that it saw
 * the package, yet the app stays locked. The USB driver setting stays off, read with false as the
 * default when it was never stored.
 */
package com.obmelio.jp.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obmelio.UnlockerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs in a JVM of its own (pom.xml): the engine starts in this test, so its package receiver is
 * registered here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenceStartTest {
    private static final String UNLOCKER = "com.obmelio.jp.maidenaudio_unlocker";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theAppStartsLockedAndAnUnlockerAddedUnderAnotherSignatureLeavesItLockedWithTheUsbDriverOff() throws Exception {
        Application app = AppHost.openLibrary(tmp.newFolder()).getApplication();
        assertFalse(UnlockerService.isUnlocked());

        PackageInfo unlocker = new PackageInfo();
        unlocker.packageName = UNLOCKER;
        // The package's name is the one the service reports finding, so only this signature is
        // left to keep the app locked.
        unlocker.signatures = new Signature[] {new Signature("3082")};
        shadowOf(app.getPackageManager()).installPackage(unlocker);
        // The broadcast carries the package URI and is handled only once the main looper idles, so
        // the log is checked after idle().
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + UNLOCKER)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("UnlockerService").stream().anyMatch(l -> l.msg.equals("found package:" + UNLOCKER)));
        assertFalse(UnlockerService.isUnlocked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.key_setting_obmelio_usb_driver), false));
    }
}
