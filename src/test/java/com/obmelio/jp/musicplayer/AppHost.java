/*
 * Reproduces program start-up for tests. Settings are written first. A MusicPlayerApplication is
 * then built, attached by reflection and installed as RuntimeEnvironment.application. Finally the
 * launcher activity is built and the next activity it starts is followed. waitFor drives the main
 * looper with wall-clock polling, and the other helpers and the tests use it to wait for
 * asynchronous results. startService completes the program's service start so that screens binding
 * it receive its binder.
 */
package com.obmelio.jp.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.obmelio.HDLibrary;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part in starting the program: the sync folder stored as the settings store it, a
 * process of the installation started with the application, its launcher opened. The tests and
 * ProgramStart run under @Config(application = Application.class), so that nothing of the program
 * runs before the folder is stored.
 */
final class AppHost {
    private AppHost() {
    }

    /**
     * commit writes synchronously, so the setting is stored before this returns; the set holds
     * only this folder and replaces any earlier value.
     */
    static void storeSyncFolder(File folder) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putStringSet(context.getString(R.string.key_setting_sync_folders),
                        Collections.singleton(folder.getPath()))
                .commit();
    }

    /**
     * A new process of the installation: the application made, attached and created.
     */
    static MusicPlayerApplication startApplication() {
        Application host = RuntimeEnvironment.getApplication();
        MusicPlayerApplication app = new MusicPlayerApplication();
        // attach is hidden Application API, so it is called by reflection with the host's base
        // context, which gives the new application the host's context.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, host.getBaseContext()));
        // From here on, getApplication in launch, startService and trackCount returns this
        // instance instead of the host.
        RuntimeEnvironment.application = app;
        // onCreate runs only after attach, as on a device, so the application has its context when
        // it is created.
        app.onCreate();
        return app;
    }

    /**
     * The program started on the folder, from its launcher to the library screen.
     */
    static MainActivity openLibrary(File music) throws Exception {
        storeSyncFolder(music);
        startApplication();
        return follow(launch(), MainActivity.class, 60000);
    }

    static StartUpActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The package's launch intent starts StartUpActivity as a launcher would; setup takes it
        // through create, start and resume.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(StartUpActivity.class, launcher).setup().get();
    }

    /**
     * The screen the given one opens next, once it has opened it.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type, long timeoutMillis) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(timeoutMillis, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The first activity it starts is taken; if that is a different class, the test fails and
        // names the component.
        if (!next[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("opened " + next[0].getComponent());
        }
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /**
     * Runs the main looper until the condition holds; the engine's callbacks arrive there.
     */
    static void waitFor(long timeoutMillis, Callable<Boolean> condition) throws Exception {
        // The timeout is wall-clock time. Each round idles the looper and then checks, so the
        // condition is tried at least once and once more after the deadline passes. The 20 ms
        // sleep lets other threads progress, and any exception from the condition propagates.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The number of tracks in the library.
     */
    static int trackCount() {
        // Stays -1 if the callback has not run by the time waitForCompletion returns.
        final int[] count = {-1};
        HDLibrary.getSharedLibrary().getAlbumContentsAsync(null, null, null, null, null, null, 1L, (code, list) -> {
            list.rdLock();
            count[0] = list.getLength();
            list.unlock();
        }).waitForCompletion();
        return count[0];
    }

    /**
     * The service the program has started, made and started as the system would, and handed to
     * the screens that bind it.
     */
    static <T extends Service> T startService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Each call takes one intent from the queue of started services, so a second call needs a
        // second start.
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent);
        }
        // Runs create and then onStartCommand with flags 0 and start id 1.
        T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        // Registers the service's binder so that later bindService calls for this component
        // connect to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        return service;
    }
}
