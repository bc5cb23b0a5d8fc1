/*
 * Performs one-time, process-wide setup of the native layer. initialize() loads the native
 * libraries in a fixed order, calls jniInitialize with the app's files directory, and stores the
 * context and resource package name. It then runs the global initializers of HDLibrary,
 * MusicPlayer and UnlockerService. The mutex makes concurrent callers wait for each other. The
 * atomic flag, set only after every step succeeds, turns later calls into no-ops and can be read
 * by isInitialize() without the lock.
 */
package com.obmelio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class ObmelioLibrary {

	private final static String TAG = "ObmelioLibrary";
	private static AtomicBoolean mIsInitialized = new AtomicBoolean(false);
	private static Object mMutex = new Object();
	private static Context mContext;
	private static String mResourcePackageName;
	private static native void jniInitialize(String dataPath);

    /**
     * Logs the low-latency audio feature flag, the native output sample rate, and the minimum
     * buffer size for 16-bit stereo output at that rate.
     */
    private static void checkAudioFeature(Context context)
    {
        Log.d(TAG, "FEATURE_AUDIO_LOW_LATENCY=" +
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY));

        int nativeSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);
        int minBufferSize = AudioTrack.getMinBufferSize(nativeSampleRate,
             AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        Log.d("MusicPlayer", "FEATURE_AUDIO Native Fs=" + nativeSampleRate);
        Log.d("MusicPlayer", "FEATURE_AUDIO minBuf=" + minBufferSize);

    }
	
    public static void initialize(Context context, String resourcePackageName)
    {
        synchronized(mMutex) {
			// If any load or initializer throws, the flag stays false, so the next call starts
			// again from the first step.
			if ( !mIsInitialized.get() ) 
			{
			    Log.d(TAG, "ObmelioLibrary is initialized");
			    System.loadLibrary("onkusb1.0");
			    System.loadLibrary("onkuac");
			    System.loadLibrary("onksqlite");
			    System.loadLibrary("avutil_obmelio");
			    System.loadLibrary("avcodec_obmelio");
			    System.loadLibrary("avformat_obmelio");
				System.loadLibrary("onkffts");
				// ObmelioLibrary is loaded last, and before jniInitialize, because that native
				// method needs its library loaded first.
				System.loadLibrary("ObmelioLibrary");
	            jniInitialize(context.getFilesDir().getPath());
				mContext = context;
				mResourcePackageName = resourcePackageName;				
				HDLibrary.globalInitialize(context);
				// These initializers run after mContext is stored, so getContext() already returns
				// the context while they run.
				MusicPlayer.globalInitialize(context);
				UnlockerService.globalInitialize(context);
				mIsInitialized.set(true);
			}
		}
    }
    
    public static boolean isInitialize()
    {
    	return mIsInitialized.get();
    }
    
    public static String getResourcePackageName()
    {
    	return mResourcePackageName;
    }
    
    public static Context getContext()
    {
    	// Returns null until initialize() has stored a context.
    	return mContext;
    }
}
