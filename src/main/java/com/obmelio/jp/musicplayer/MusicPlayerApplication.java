/*
 * Application subclass that prepares shared state when the process starts. It records screen
 * metrics and initializes the native library, preferences and the equalizer manager. When the
 * library is initialized, it also runs a blocking database setup, decides whether the featured EQ
 * files must be copied, may start a content sync and listens for sync-related local broadcasts.
 * The sync state, the featured-EQ copy flag and the DB-update flag are static atomics shared
 * process-wide. contentsChanged and settingsChanged are plain fields set by the receiver, and
 * SearchListActivity clears settingsChanged in onCreate and reads it in onStart.
 * DatabaseInitCallback, SyncCallback, FeaturedEqCopyTask and ActivityLifecycleTracker are all
 * constructed with this instance.
 */
package com.obmelio.jp.musicplayer;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.obmelio.AsyncOperation;
import com.obmelio.HDLibrary;
import com.obmelio.ObmelioLibrary;
import com.obmelio.jp.musicplayer.common.AppPreferences;
import com.obmelio.jp.musicplayer.common.ContentsManager;
import com.obmelio.jp.musicplayer.common.ControlsState;
import com.obmelio.jp.musicplayer.common.FontFaces;
import com.obmelio.jp.musicplayer.player.equalizer.EqualizerManager;
import com.obmelio.jp.musicplayer.player.equalizer.FeaturedEqCopier;
import com.obmelio.jp.musicplayer.player.equalizer.FeaturedEqInstaller;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MusicPlayerApplication extends Application {
	private static final String TAG = "MusicPlayerApplication";
	/**
	 * Passed to ObmelioLibrary.initialize as the resource package name.
	 */
	public static final String RESOURCE_PACKAGE_NAME = "com.obmelio.jp.musicplayer";
	// Broadcast FILTER for featured EQ initialize end.
	public static final String LOCAL_BROADCAST_FILTER_FEATURED_EQ_INITIALIZED = "library." + "featuredeq." + "initialize";
	
	// HDLibraryの同期状態。
	public static final int HDLIBRARY_DATABASE_UPDATED = 1;
	public static final int HDLIBRARY_INITIALIZE_ERROR_NONE = 0;
	public static final int HDLIBRARY_INITIALIZE_ERROR = -1;

	// Broadcast FILTER for Contents changed.
	public static final String LOCAL_BROADCAST_FILTER_SYNCRONIZED = "library." + "syncronize";	
	// Broadcast Type for Sync related setting changed.
	public static final int LOCAL_BROADCAST_TYPE_SETTING_SYNCRONIZED = 1;
	
	
	/**
	 * Starts at 0 and is static, so its value outlives any one instance. onCreate starts a sync
	 * only when it equals HDLIBRARY_DATABASE_UPDATED (1).
	 */
	static AtomicInteger syncState = new AtomicInteger(0);
	/**
	 * Set in onCreate from a version-code comparison and read through isFeaturedEqCopyNeeded.
	 */
	private static AtomicBoolean needFeaturedEqCopy = new AtomicBoolean(false);
	// settings related instances
    private static AtomicBoolean dbUpdateEnabled = new AtomicBoolean(true);

    /**
     * Created once, in initDatabase, after the database call has returned.
     */
    private ContentsManager libraryInitializer;
    /**
     * Stays null until startFeaturedEqCopy runs. isFeaturedEqTaskFinished treats null as finished.
     */
    private AsyncTask featuredEqTask = null; 
    /**
     * Null until startSyncContents stores the returned operation. The null check there allows only
     * one sync per instance, because the field is never reset in this class.
     */
    AsyncOperation syncOperation = null;
    /**
     * Defaults to 1 and is only read and written through getMode and setMode.
     */
    private int mode = 1;    
	
    // コンテンツに関係があるか
    boolean contentsChanged = false;
    
    // 設定変更があるか
    boolean settingsChanged = false;
    
    /**
     * Becomes true in onCreate only when the sync state is HDLIBRARY_DATABASE_UPDATED. Otherwise
     * it changes only through setFeaturedEqReady.
     */
    private boolean featuredEqReady = false;
    
    // 同期要因関連のBroadcastReceiver.
    private BroadcastReceiver syncReceiver = new BroadcastReceiver(){
    	@Override
    	public void onReceive(Context context, android.content.Intent intent) {
    	    // Any broadcast matching the sync filter marks both flags, whatever the intent
    	    // carries.
    	    MusicPlayerApplication.this.contentsChanged = true;
    	    MusicPlayerApplication.this.settingsChanged = true;
    	};
    };
	
    /**
     * Listener notified of the initialization state.
     */
   InitStatusListener stateListener = null;

    Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    
    public MusicPlayerApplication(){
    	// Created here but registered only at the end of onCreate.
    	this.lifecycleCallbacks = new ActivityLifecycleTracker(this);
    }
    /**
     * Launch StartUp Activity in a new, cleared task.
     */
    final void launchStartUpActivity(){    
        final Intent startUpIntent = new Intent(this, StartUpActivity.class);
        // Flag for clearing running activities
        startUpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, which
        // the flags above include.
        this.startActivity(startUpIntent);
    }
    
	/**
	 * Initialize the Library. 
	 */
	private void initObmelioLibrary(){
        // Failures, including a native library that cannot be linked, are only printed. onCreate
        // checks ObmelioLibrary.isInitialize() before any database work.
        try {        	

	        // Initialize a HDLibrary.
        	ObmelioLibrary.initialize(this, RESOURCE_PACKAGE_NAME);
	        
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Initialize a database.
	 */
	private void initDatabase(){
		// Initialize a database.
		// Sync call.
		HDLibrary.getSharedLibrary().initializeDatabaseAsync(getFilesDir().getPath(), new DatabaseInitCallback(this)).waitForCompletion();
        // Reached only after waitForCompletion returns. The null check keeps a single
        // ContentsManager even if initDatabase runs again.
        if (libraryInitializer == null){
        	libraryInitializer = new ContentsManager();
        	libraryInitializer.initialize(this);
        }
	}
    
	private void initEqualizer(){
    	// Presets are loaded before the copy task starts, so they reflect the files present before
    	// any copy.
    	EqualizerManager.getInstance().loadPresets();
		// Featured_EQとCustomer_EQをコピーする
    	startFeaturedEqCopy();
	}
	
	/**
	 * Featured Eqコピー処理開始.
	 *
	 */
	private void startFeaturedEqCopy(){
        // The task is created once and never cleared, so later calls do nothing even after it
        // finishes.
        if (featuredEqTask == null){            	
        	featuredEqTask = new FeaturedEqCopyTask(this);        	
        	// AsyncTask.execute runs the task's background work off the calling thread and returns
        	// immediately.
        	featuredEqTask.execute(new Void[0]);
        }                        
	}
	
	/**
	 * Featured Eqコピー処理が必要か.
	 *
	 */
	final boolean isFeaturedEqCopyNeeded(){
		Log.d(TAG, "isIsNeedFeaturedEQDirCopy = " + needFeaturedEqCopy.get());		
		return needFeaturedEqCopy.get();		
	}
	
	/**
	 * Featured Eqコピー処理完了.
	 *
	 */
	final void finishFeaturedEqCopy(){
	    // インストールしたApkのVerCodeを取得する.
		int getVersionCode = ControlsState.getVersionCode(getApplicationContext());            		
		// 取得したApkのVerCodeを保持し、再度コピーしない条件として設定する.
		FeaturedEqCopier featuredEqCopier = FeaturedEqCopier.getInstance(getApplicationContext());
		// The version code is saved only after copy returns. For example, with installed code 12,
		// the saved value becomes 12, so the next onCreate computes 12 > 12 as false and skips the
		// copy. If copy throws, the older saved value remains and the copy is attempted again.
		featuredEqCopier.copy("Featured_EQ");
		AppPreferences.getInstance().setSavedVersionCode(getVersionCode);					
	}
	
	/**
	 * Featured EQ 初期化完了のブロードキャスト通知.
	 *
	 */
	final void broadcastFeaturedEqInitialized(){
        // Plain presets are reloaded, then featured presets, before the installer runs and
        // listeners are notified.
        EqualizerManager.getInstance().loadPresets();
        EqualizerManager.getInstance().loadFeaturedPresets();
        
		// Featured_EQファイルのインストールを行う。
		FeaturedEqInstaller featuredEqInstaller = FeaturedEqInstaller.getInstance(getApplicationContext());
		featuredEqInstaller.install();           		            	        	            	
		
		// インストール完了
		Intent i = new Intent(LOCAL_BROADCAST_FILTER_FEATURED_EQ_INITIALIZED);
		// LocalBroadcastManager delivers only to receivers in this process that registered for
		// this filter.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
	}
	
	/**
	 * 楽曲と同期を開始する。
	 *
	 */
	private void startSyncContents(){
        // Prevents a second synchronization while syncOperation is set.
        if (syncOperation == null){            	
        	// The folder set becomes an array, and an empty set gives an empty array.
        	Set<String> res= AppPreferences.getInstance().getSyncFolders();
      
            Log.d(TAG,"synchronizeContentsAsync call(DB Update is yes).");
            // The returned AsyncOperation is kept so that getSyncOperation can hand it to callers.
            syncOperation = HDLibrary.getSharedLibrary().synchronizeContentsAsync(
            		res.toArray(new String[] {}),
            		true,  
            		new SyncCallback(this));
        }                        		
	}
	
	//************************************
	// * Application base overridden methods
	// ************************************       
	
	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate()");

		super.onCreate();
		
		//**************************************
		// * Initialize common preferences

		// スクリーンフォントフェイス共通クラスを生成
		new FontFaces(this);

		// manage screen size, density etc.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Without a WindowManager, ControlsState keeps whatever density and size it held before.
		if (wm != null){
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			display.getMetrics(metrics);
			ControlsState.setScaledDensity(metrics.scaledDensity);

			Point point = new Point();
			// Point receives the default display's width and height in pixels.
			display.getSize(point);
			ControlsState.setScreenWidth(point.x);
			ControlsState.setScreenHeight(point.y);
		}

		//**************************************
		// * Initialize a Obmelio Library		
		initObmelioLibrary();
		
		//**************************************		
		// * Initialize Preferences
		AppPreferences.initialize(this);		
		// * Initialize Equalizer Manager
		EqualizerManager.initialize(this);

		//**************************************
		// * Initialize a database.
		if (ObmelioLibrary.isInitialize()){
			// Runs only when the native library is initialized. Preferences were initialized
			// above, and the version check below reads them.
			initDatabase();			

			/*
			 * Featured_EQコピーが必要か判定する.
			 *  インストールしたApkのVerCode ＞ 設定情報に保持したApkのVerCode
			 * 	    => Featured_EQコピー処理を行う. 
			 */
            // インストールしたApkのVerCodeを取得する.
			int getVersionCode = ControlsState.getVersionCode(getApplicationContext());            		
			// 取得したApkのVerCodeを設定情報から読み込む.
			int getPreferVersionCode = AppPreferences.getInstance().getSavedVersionCode();
			// Example: an installed code of 5 against a saved code of 4 sets the flag. Equal
			// codes, or a saved code above the installed one, clear it.
			needFeaturedEqCopy.set(getVersionCode > getPreferVersionCode);                		
			
			// 同期の必要が発生していないかを確認する。
		    if (getSyncState() == HDLIBRARY_DATABASE_UPDATED){
		    	// Because syncState starts at 0, this branch runs only if something has already
		    	// set it to 1 in this process.
		    	setFeaturedEqReady(true);
		    	startSyncContents();
		    }
		    
			// 同期要因関連のBroadcastReceiverを設定する。
		    LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver,
	                new IntentFilter(LOCAL_BROADCAST_FILTER_SYNCRONIZED));
		}
		
		//**************************************
		// * Initialize Equalizer
		initEqualizer();

		//**************************************
		// * Initialize Application lifecycle callback methods.
		registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
		
		// Runs last, after every other part of onCreate.
		ControlsState.init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android does not call onTerminate on production devices, so this unregister normally
		// never runs there.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
	}
	
	//************************************
	// * public methods      	
	// ************************************
	
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	 /**
     * Setter for Resource status listener.
     * 
     * @param stateListener 
     * Listener for resource status.
     */
    public void setStateListener(@Nullable InitStatusListener stateListener){   	
    	// A null listener clears the field and skips the immediate callbacks.
    	this.stateListener = stateListener;	
		if (this.stateListener != null) {
			// 現時点の状態でコールバックを実行する。
			this.stateListener.onInitializedObmelioLibraryStatus(this, ObmelioLibrary.isInitialize());
			this.stateListener.onInitializedHDLibraryStatus(this, getSyncState());
		}
    }
    
    public void setDbUpdateEnabled(boolean value) {
    	// Static, so the setting is shared by every instance in the process.
    	dbUpdateEnabled.set(value);
    }
    
	public void setSyncState(int value) {
		syncState.set(value);
	}
	
	
	public void setContentsChanged(boolean value) {
		this.contentsChanged = value;
	}
	
	public boolean isDbUpdateEnabled() {		
		return dbUpdateEnabled.get();
	}
	
	public int getSyncState() {
		return syncState.get();
	}
	
	public void setSettingsChanged(boolean value) {
		this.settingsChanged = value;
		
	}
	
	public void setFeaturedEqReady(boolean ready) {
		this.featuredEqReady = ready;
	}
	
	public boolean isContentsChanged() {
		return contentsChanged;
	}
	
	public boolean isSettingsChanged() {
		return settingsChanged;
	}
	
	public boolean isFeaturedEqTaskFinished(){
		// Defaults to FINISHED, so a copy task that was never started counts as finished.
		AsyncTask.Status status = AsyncTask.Status.FINISHED;

		if (featuredEqTask != null){
			// The status is read while holding the task object's monitor.
			synchronized(featuredEqTask) {
				status = featuredEqTask.getStatus();
			}
		}

		// PENDING and RUNNING both return false.
		return (status == AsyncTask.Status.FINISHED);
	}
	
	/**
	 * Send Notification about sync finish.
	 *
	 */
	public void sendSyncFinishNotification(){
    	Log.d(TAG, "sendSynchronizeFinishInBackGroundNotification()");			
    	NotificationManager notificationManager =
    			(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	// The text is set as both the ticker and the content text.
    	Notification.Builder builder = new Notification.Builder(getApplicationContext());
    		builder.setSmallIcon(R.drawable.ic_stat_notify);
    		builder.setTicker(getString(R.string.ONKNotificationCompleteSyncronizeInBackGround));
    		// Tickers are not shown since Android 5: the text stays in the notification itself.
    		builder.setContentText(getString(R.string.ONKNotificationCompleteSyncronizeInBackGround));
    		
    		Notification notification = builder.build();
    		// 1 equals Notification.PRIORITY_HIGH.
    		notification.priority = 1;
    		// The fixed resource id is used as the notification id, so each call replaces the
    		// previous sync notification instead of adding another.
    		notificationManager.notify(R.id.notification_id_application_syncronized_in_background, notification);        		
	}
	
	@Nullable
	public AsyncOperation getSyncOperation() {
		// Null until startSyncContents has run, which happens only from onCreate when the sync
		// state was 1.
		return syncOperation;
	}
	
	public boolean isFeaturedEqReady() {
		return featuredEqReady;
	}
}
