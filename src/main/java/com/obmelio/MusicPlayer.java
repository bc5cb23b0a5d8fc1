/*
 * Wraps a native playback engine whose handle, from jniNewContext, is passed to nearly every
 * control and query. A single shared instance is built by globalInitialize and returned by
 * getSharedPlayer; it stays null until then. Event codes go through sendEvent, which updates the
 * remote control client, the wake lock, DummyPlayer and USB state, then posts the code to a
 * main-looper Handler where CallbackSender notifies the registered callbacks. Audio focus changes,
 * media-button broadcasts, the noisy-audio broadcast and MediaRouter route changes feed back into
 * pause, play, stop and native device restarts. setupRemoteControl must run before playback can
 * start, because getAudioFocus returns false while mAudioManager is null.
 */
package com.obmelio;

import android.support.annotation.Nullable;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.usb.UsbDevice;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaRouter;
import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each instance owns one native context in mNativeContext. dispose frees it and sets the field to
 * 0, so a later dispose, including the one from finalize, does nothing.
 */
public class MusicPlayer
{
  /**
   * Route codes that updateAudioFeatures hands to jniSetAutioFeatures; AudioRouteOther is sent
   * only when no context or AudioManager is available.
   */
  public static final int AudioRouteBluetooth = 2;
  public static final int AudioRouteBuiltInSpeaker = 1;
  public static final int AudioRouteHeadphone = 3;
  public static final int AudioRouteOther = 0;
  /**
   * Mode values passed unchanged to the matching native setters; some names share a value, for
   * example EqQuality64bits and EqQualityHigh are both 2.
   */
  public static final int DSDOutputModeDOP = 1;
  public static final int DSDOutputModePCM = 0;
  public static final int DSMMode2p8MHz5thOrder = 1;
  public static final int DSMMode2p8MHz7thOrder = 2;
  public static final int DSMMode5p6MHz5thOrder = 3;
  public static final int DSMMode5p6MHz7thOrder = 4;
  public static final int DSMModeDisable = 0;
  public static final int DSMModeEnd = 5;
  public static final int EqQuality32bits = 0;
  public static final int EqQuality64bits = 2;
  public static final int EqQualityHigh = 2;
  public static final int EqQualityLow = 0;
  public static final int EqQualityMid = 1;
  /**
   * Event codes travel as Message.what through sendEvent and the Handler to each
   * IMusicPlayerCallback; StateDidChangeNotification and the three USB codes also trigger work
   * inside sendEvent before posting.
   */
  public static final int ErrorCausedNotification = 4;
  /**
   * Stored in mLastOpSender to record whether the last control came from app code or from the
   * media-button Receiver.
   */
  public static final int LastOpSenderTypeApp = 0;
  public static final int LastOpSenderTypeRemote = 1;
  public static final int PlaylistWasEndNotification = 2;
  public static final int RepeatAll = 2;
  public static final int RepeatNot = 0;
  public static final int RepeatOne = 1;
  public static final int ShuffleModeDidChangeNotification = 3;
  public static final int StateDidChangeNotification = 0;
  /**
   * Compared with the result of jniGetPlaybackState; within this class only StatePlaying is ever
   * tested, so the other three states are all handled alike.
   */
  public static final int StateInterrupted = 3;
  public static final int StatePaused = 2;
  public static final int StatePlaying = 1;
  public static final int StateStopped = 0;
  private static final String TAG = "MusicPlayer";
  public static final int TrackDidChangeNotification = 1;
  public static final int UpSampling48kHzMode = 2;
  public static final int UpSamplingDisable = 0;
  public static final int UpSamplingNormalMode = 1;
  public static final int UsbDeviceCloseNotification = 6;
  public static final int UsbDeviceOpenErrorNotification = 5;
  public static final int UsbDeviceOpenNotification = 7;
  /**
   * Shared instance; Receiver returns early while this is still null.
   */
  private static MusicPlayer mLib;
  AudioManager mAudioManager;
  private ComponentName mComponentName;
  private Context mContext;
  private DummyPlayer mDummyPlayer;
  /**
   * Bound to the main looper, so CallbackSender always runs on the main thread, whatever thread
   * called sendEvent.
   */
  private final Handler mHandler;
  private boolean mIsActive = false;
  /**
   * Handle of the native engine; 0 means not created or already disposed.
   */
  protected long mNativeContext = 0L;
  private RemoteControlClient mRemoteControlClient;
  private PowerManager.WakeLock mWakeLock;
  /**
   * Guarded by mCallbackMutex in addCallback, removeCallback and CallbackSender.
   */
  ArrayList<IMusicPlayerCallback> mCallbacks = new ArrayList<>();
  /**
   * Latest track reported by onTrackChanged; setMediaItem and setPlaylist reset it to null until
   * the next report.
   */
  private AtomicReference<AudioTrackInfo> mTrackInfo = new AtomicReference<>();
  final ReentrantLock mCallbackMutex = new ReentrantLock();
  /**
   * Starts at -1, which differs from AUDIOFOCUS_GAIN, so the first getAudioFocus call always sends
   * a request.
   */
  AtomicInteger mAudioFocus = new AtomicInteger(-1);
  private AtomicInteger mLastOpSender = new AtomicInteger(LastOpSenderTypeApp);
  /**
   * Gates acquireWakeLock; releaseWakeLock ignores it.
   */
  private AtomicBoolean mScreenOnWhilePlaying = new AtomicBoolean(false);
  /**
   * When set, DummyPlayer follows the playback state while USB audio is open, and CallbackSender
   * pushes the route volume to the USB device on each state change.
   */
  private AtomicBoolean mEnabledChangeVolumeInBg = new AtomicBoolean(false);
  /**
   * Volume chosen when the USB device opened; -1 until the first UsbDeviceOpenNotification.
   */
  int mInitUsbVolume = -1;
  
  /**
   * Live-audio route selections re-read the output features and restart the native device, unless
   * USB audio is open.
   */
  private final MediaRouter.SimpleCallback mMediaRouterCallback = new MediaRouter.SimpleCallback()
  {
    public void onRouteSelected(int type, MediaRouter.RouteInfo routeInfo)
    {
      Log.d("MusicPlayer", "onRouteSelected is called " + routeInfo.getName());
      MusicPlayer.this.onNewRouteSelected();
    }
  };
  MediaRouter mMediaRouter;
  
  UsbHost mUsbHost;
  
  /**
   * Selecting any user route closes the USB device. Unselecting one sends
   * UsbDeviceCloseNotification through sendEvent, which closes the USB connection only when a
   * remote control client exists.
   */
  private final MediaRouter.SimpleCallback mUsbRouterCallback = new MediaRouter.SimpleCallback()
  {
    public void onRouteSelected(int type, MediaRouter.RouteInfo routeInfo)
    {
      Log.d("MusicPlayer", "onRouteSelected is called mUsbRouterCallback, type =  " + type + " name : " + routeInfo.getName());
      MusicPlayer.this.closeUsbDevice();
    }
    
    public void onRouteUnselected(int type, MediaRouter.RouteInfo routeInfo)
    {
      Log.d("MusicPlayer", "onRouteUnselected is called " + routeInfo.getName());
      MusicPlayer.this.sendEvent(UsbDeviceCloseNotification);
    }
  };
  /**
   * Runs on focus changes after a granted request; it turns a focus loss into stop or pause and
   * records the new focus value.
   */
  final AudioManager.OnAudioFocusChangeListener mChangeListener = new AudioManager.OnAudioFocusChangeListener()
  {
    public void onAudioFocusChange(int focusChange)
    {
      Log.d("MusicPlayer", "AudioFocus focusChange=" + focusChange + " screen=" + MusicPlayer.this.mScreenOnWhilePlaying.get());
      switch (focusChange)
      {
      // A full loss drops the remote control registration and stops playback. This branch returns
      // before mAudioFocus is updated.
      case AudioManager.AUDIOFOCUS_LOSS:
        MusicPlayer.this.unregisterRemoteControlClient();
        MusicPlayer.this.stop();
        return;
      // A transient loss while not playing falls through to the plain recording step below.
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        if (MusicPlayer.this.getPlaybackState() == StatePlaying)
        {
          // The transient loss is recorded, and playback paused without asking for focus again.
          MusicPlayer.this.mAudioFocus.set(focusChange);
          MusicPlayer.this.pause(LastOpSenderTypeApp);
          MusicPlayer.this.mLastOpSender.set(LastOpSenderTypeApp);
          return;
        }
        break;
      default:
        break;
      }
      // Records the value for every other change. For example, a later AUDIOFOCUS_GAIN stores 1 so
      // the next play skips the request, but nothing here resumes playback.
      MusicPlayer.this.mAudioFocus.set(focusChange);
    }
  };
  
  /**
   * Steps run in this order: the native context first, then the Handler, the route callbacks (only
   * if the router service exists) and the wake lock. Last comes enableUsbHostAudio, which needs
   * mUsbHost and mContext already set.
   */
  private MusicPlayer(Context context)
  {
    this.mContext = context;
    this.mNativeContext = jniNewContext();
    this.mHandler = new Handler(context.getMainLooper(), new CallbackSender());
    MediaRouter mediaRouter = (MediaRouter)context.getSystemService("media_router");
    if (mediaRouter != null)
    {
      mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_AUDIO, this.mMediaRouterCallback);
      mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_USER, this.mUsbRouterCallback);
      this.mMediaRouter = mediaRouter;
    }
    PowerManager powerManager = (PowerManager)context.getSystemService("power");
    if (powerManager != null) {
      // A screen-bright lock that wakes the device on acquire and leaves the screen on briefly
      // after release; it is only taken when mScreenOnWhilePlaying is set.
      this.mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MusicPlayer");
    }
    this.mDummyPlayer = new DummyPlayer();
    if (this.mUsbHost == null) {
      this.mUsbHost = new UsbHost(context);
    }
    enableUsbHostAudio();
  }
  
  /**
   * Synchronizing on the lock and checking isHeld keeps repeated calls from stacking acquisitions
   * on the reference-counted lock, so one releaseWakeLock drops it.
   */
  private void acquireWakeLock()
  {
    PowerManager.WakeLock wakeLock = this.mWakeLock;
    if ((this.mScreenOnWhilePlaying.get()) && (wakeLock != null)) {
      synchronized (wakeLock)
      {
        if (!wakeLock.isHeld())
        {
          Log.d("MusicPlayer", "acquire WakeLock");
          wakeLock.acquire();
        }
      }
    }
  }
  
  /**
   * Acts only when the selected route's name equals the localized USB audio title, and the router
   * lists a route with that title. It then sends routeInfo's own volume and maximum to UsbHost,
   * with false as the third argument. For example, volume 10 of 15 calls setUsbVolume(10, 15,
   * false). The loop only checks that a USB route exists, and it returns after the first match
   * whether or not the call succeeded.
   */
  final void changeUsbDeviceVolume(MediaRouter router, MediaRouter.RouteInfo routeInfo)
  {
    Resources resources = this.mContext.getResources();
    // The title is looked up by resource name in the library's resource package, so the comparison
    // follows the device language.
    String usbAudioTitle = resources.getString(resources.getIdentifier("ONKSectionTitleUSBAudio", "string", ObmelioLibrary.getResourcePackageName()));
    MediaRouter.RouteInfo selectedRoute = this.mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_USER | MediaRouter.ROUTE_TYPE_LIVE_AUDIO);
    Log.d("MusicPlayer", "selected route name : " + selectedRoute.getName());
    if (selectedRoute.getName().equals(usbAudioTitle))
    {
      int volume = routeInfo.getVolume();
      int volumeMax = routeInfo.getVolumeMax();
      Log.d("MusicPlayer", "name : " + routeInfo.getName() + ", volume : " + volume + ", volumeMax : " + volumeMax);
      int routeCount = router.getRouteCount();
      for (int index = 0; index < routeCount; index++) {
        if (router.getRouteAt(index).getName().equals(usbAudioTitle))
        {
          if (this.mUsbHost != null)
          {
            int result = this.mUsbHost.setUsbVolume(volume, volumeMax, false);
            if (result != 0)
            {
              Log.d("MusicPlayer", "setUsbVolume error : " + result);
              return;
            }
          }
          return;
        }
      }
      return;
    }
    Log.d("MusicPlayer", "USB Audio not selected");
  }
  
  /**
   * Returns true at once if focus is already held. Otherwise it asks for permanent music-stream
   * focus and, when granted, records it and registers the remote control client. It returns false
   * when the request is denied or mAudioManager is unset, and play and playToggle then do nothing.
   */
  private boolean getAudioFocus()
  {
    boolean focused = false;
    if (this.mAudioManager != null)
    {
      if (this.mAudioFocus.get() != AudioManager.AUDIOFOCUS_GAIN)
      {
        int result = this.mAudioManager.requestAudioFocus(this.mChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Log.d("MusicPlayer", "requestAudioFocus ret=" + result);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        {
          this.mAudioFocus.set(AudioManager.AUDIOFOCUS_GAIN);
          registerRemoteControlClient();
          focused = true;
        }
      }
      else
      {
        focused = true;
      }
    }
    return focused;
  }
  
  private boolean getChangeUsbVolumeInBg()
  {
    return this.mEnabledChangeVolumeInBg.get();
  }
  
  public static MusicPlayer getSharedPlayer()
  {
    return mLib;
  }
  
  /**
   * Audio features are pushed to the static native side before the instance exists. Each call
   * builds a new instance and replaces mLib.
   */
  protected static void globalInitialize(Context context)
  {
    updateAudioFeatures(context);
    mLib = new MusicPlayer(context);
  }
  
  /**
   * Every instance-level native method takes the handle in mNativeContext as its first argument;
   * only jniSetAutioFeatures is static and takes none.
   */
  private native void jniDispose(long nativeContext);
  
  private native void jniDontPauseDeviceWhileDoP(long nativeContext, boolean enabled);
  
  private native int jniGetCurrentPlaybackTime(long nativeContext);
  
  private native MediaItemList jniGetCurrentQueue(long nativeContext);
  
  private native int jniGetDSDOutputMode(long nativeContext);
  
  private native boolean jniGetEqualizerMode(long nativeContext);
  
  private native int jniGetEqualizerQuality(long nativeContext);
  
  private native int jniGetPlaybackState(long nativeContext);
  
  private native int jniGetRepeatMode(long nativeContext);
  
  private native boolean jniGetShuffleMode(long nativeContext);
  
  private native int jniGetUpsamplingMode(long nativeContext);
  
  private native String jniGetUsbProductName(long nativeContext);
  
  private native long jniNewContext();
  
  private native void jniPause(long nativeContext);
  
  private native void jniPlay(long nativeContext);
  
  private native void jniPlayToggle(long nativeContext);
  
  private native void jniReShuffle(long nativeContext);
  
  private native void jniRestartDevice(long nativeContext);
  
  private native void jniSeek(long nativeContext, float position);
  
  private native void jniSeekRelative(long nativeContext, float offset);
  
  private static native void jniSetAutioFeatures(boolean lowLatency, int sampleRate, int bufferSize, int audioRoute);
  
  private native void jniSetCrossfadeTime(long nativeContext, int time);
  
  private native void jniSetDSDOutputMode(long nativeContext, int mode);
  
  private native void jniSetDSMMode(long nativeContext, int mode, boolean entitled);
  
  private native void jniSetEqualizerData(long nativeContext, long curveContext, int first, int second, float value);
  
  private native void jniSetEqualizerMode(long nativeContext, boolean enabled);
  
  private native void jniSetEqualizerQuality(long nativeContext, int quality);
  
  private native void jniSetHeadphoneType(long nativeContext, int type);
  
  private native void jniSetMediaItem(long nativeContext, long itemContext);
  
  private native void jniSetPlaybackState(long nativeContext, int state);
  
  private native void jniSetPlaylist(long nativeContext, long listContext, int index);
  
  private native void jniSetRepeatMode(long nativeContext, int mode);
  
  private native void jniSetShuffleMode(long nativeContext, boolean enabled);
  
  private native void jniSetUpsamplingMode(long nativeContext, int mode);
  
  private native void jniSkip(long nativeContext);
  
  private native void jniSkipBack(long nativeContext, boolean force);
  
  private native void jniSkipTo(long nativeContext, int index);
  
  private native void jniStartService(long nativeContext);
  
  private native void jniStop(long nativeContext);
  
  private native void jniSupportFor48kHzDoP(long nativeContext, boolean supported);
  
  private native void jniUsbHostModeChangeRequest(long nativeContext, boolean enable, int deviceHandle, int vendorId, int productId);
  
  /**
   * Pauses on the noisy-audio broadcast, which the system sends when output is about to move off
   * headphones; each call registers one more receiver.
   */
  private void observeHeadsetEvent(Context context)
  {
    context.registerReceiver(new BroadcastReceiver()
    {
      public void onReceive(Context receiverContext, Intent intent)
      {
        MusicPlayer.this.pause();
      }
    }, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
  }
  
  /**
   * Hands event codes to sendEvent unchanged, on the same path that internal events use.
   */
  private void onEvent(int event)
  {
    sendEvent(event);
  }
  
  /**
   * While USB audio is open, the route change is ignored so the native device stays on USB.
   * Otherwise the sample rate, buffer size and route are re-read before the native device
   * restarts, so it picks them up.
   */
  final void onNewRouteSelected()
  {
    if (this.mUsbHost.getUsbState() != UsbHost.OpenUsbAudio)
    {
      updateAudioFeatures(this.mContext);
      jniRestartDevice(this.mNativeContext);
    }
  }
  
  /**
   * The info is stored before sendEvent, so callbacks handling TrackDidChangeNotification can read
   * it from getLatestAudioTrackInfo.
   */
  private void onTrackChanged(long first, long second, int index)
  {
    this.mTrackInfo.set(new AudioTrackInfo(first, second, index));
    sendEvent(TrackDidChangeNotification);
  }
  
  /**
   * Registers the media-button component and then the client created by setupRemoteControl;
   * nothing happens before setupRemoteControl has set mAudioManager.
   */
  private void registerRemoteControlClient()
  {
    AudioManager audioManager = this.mAudioManager;
    if (audioManager != null)
    {
      audioManager.registerMediaButtonEventReceiver(this.mComponentName);
      audioManager.registerRemoteControlClient(this.mRemoteControlClient);
    }
  }
  
  /**
   * Unlike acquireWakeLock, this does not check the screen flag, so any non-playing state or a
   * cleared flag drops a held lock.
   */
  private void releaseWakeLock()
  {
    PowerManager.WakeLock wakeLock = this.mWakeLock;
    if (wakeLock != null) {
      synchronized (wakeLock)
      {
        if (wakeLock.isHeld())
        {
          Log.d("MusicPlayer", "release WakeLock");
          wakeLock.release();
        }
      }
    }
  }
  
  /**
   * The local side effects below run only once setupRemoteControl has created a client, but every
   * event is posted to the Handler regardless.
   */
  private void sendEvent(int event)
  {
    RemoteControlClient remoteControlClient = this.mRemoteControlClient;
    if (remoteControlClient != null)
    {
      if (event == StateDidChangeNotification)
      {
        // Every non-playing state, including stopped and interrupted, is shown as paused.
        // DummyPlayer is paused whenever USB audio is open, whereas playing it also needs the
        // background volume flag.
        if (getPlaybackState() == StatePlaying)
        {
          remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
          acquireWakeLock();
          if ((getChangeUsbVolumeInBg()) && (this.mUsbHost.getUsbState() == UsbHost.OpenUsbAudio)) {
            this.mDummyPlayer.play();
          }
        }
        else
        {
          remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
          releaseWakeLock();
          if (this.mUsbHost.getUsbState() == UsbHost.OpenUsbAudio) {
            this.mDummyPlayer.pause();
          }
        }
      }
      else if (event == UsbDeviceOpenErrorNotification)
      {
        // Only an open USB device is rolled back: the current live-audio route is reselected, the
        // state is marked as an open error and device initialisation is ended.
        if (this.mUsbHost.getUsbState() == UsbHost.OpenUsbAudio)
        {
          this.mMediaRouter.selectRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO, this.mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO));
          this.mUsbHost.setUsbState(UsbHost.OpenErrorUsbAudio);
          this.mUsbHost.executeEndInitializingDevice();
        }
      }
      else if (event == UsbDeviceCloseNotification)
      {
        // The connection is closed only when UsbHost exists, but DummyPlayer is stopped either
        // way.
        Log.d("MusicPlayer", "Usb Device Closed");
        if (this.mUsbHost != null) {
          this.mUsbHost.closeUsbConnection();
        }
        this.mDummyPlayer.stop();
      }
      else if (event == UsbDeviceOpenNotification)
      {
        Log.d("MusicPlayer", "Open USB");
        this.mUsbHost.executeEndInitializingDevice();
        MediaRouter.RouteInfo routeInfo = this.mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO);
        int volumeMax = routeInfo.getVolumeMax();
        int volume = routeInfo.getVolume();
        // initial USB volume is capped at three quarters of the maximum
        int threshold = (int)(volumeMax * 0.75D);
        Log.d("MusicPlayer", "name : " + routeInfo.getName() + ", volume : " + volume + ", maxVolume : " + volumeMax + ", threshold : " + threshold);
        // Example: volumeMax 15 gives threshold (int) 11.25 = 11. A current volume of 8 is kept,
        // while 13 is lowered to 11. The value is stored in mInitUsbVolume and sent with true as
        // the third argument.
        if (threshold > volume)
        {
          this.mInitUsbVolume = volume;
          this.mUsbHost.setUsbVolume(volume, volumeMax, true);
        }
        else
        {
          this.mInitUsbVolume = threshold;
          this.mUsbHost.setUsbVolume(threshold, volumeMax, true);
        }
        // DummyPlayer is started only with the background volume flag set, and plays at once only
        // if playback is already running.
        if (getChangeUsbVolumeInBg())
        {
          this.mDummyPlayer.start();
          if (getPlaybackState() == StatePlaying) {
            this.mDummyPlayer.play();
          }
        }
        // Still subject to the screen flag inside acquireWakeLock.
        acquireWakeLock();
      }
    }
    // Delivery is asynchronous, so the playback state that CallbackSender reads later can differ
    // from the state seen here.
    this.mHandler.sendEmptyMessage(event);
  }
  
  /**
   * Media-button presses are sent as broadcasts to componentName through a PendingIntent with
   * request code 0. The client starts in the playing state with six transport keys enabled. It is
   * stored but not registered until audio focus is granted.
   */
  private void setupRemoteControlClient(Context context, AudioManager audioManager, ComponentName componentName)
  {
    Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
    intent.setComponent(componentName);
    RemoteControlClient remoteControlClient = new RemoteControlClient(PendingIntent.getBroadcast(context, 0, intent, 0));
    remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
    remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
        | RemoteControlClient.FLAG_KEY_MEDIA_STOP | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
    this.mComponentName = componentName;
    this.mRemoteControlClient = remoteControlClient;
  }
  
  /**
   * Undoes registerRemoteControlClient; the client is registered again on the next granted focus
   * request.
   */
  private void unregisterRemoteControlClient()
  {
    AudioManager audioManager = this.mAudioManager;
    if (audioManager != null)
    {
      audioManager.unregisterMediaButtonEventReceiver(this.mComponentName);
      audioManager.unregisterRemoteControlClient(this.mRemoteControlClient);
    }
  }
  
  /**
   * Collects the low-latency feature flag, the native output sample rate, and the minimum buffer
   * size for stereo 16-bit output at that rate. The route is checked in order: Bluetooth A2DP,
   * speakerphone, wired headset, then built-in speaker as a fallback. Example: with a wired
   * headset, no A2DP and speakerphone off, the route is AudioRouteHeadphone (3).
   */
  private static void updateAudioFeatures(Context context)
  {
    int audioRoute = AudioRouteOther;
    boolean lowLatency = false;
    if (context != null) {
      lowLatency = context.getPackageManager().hasSystemFeature("android.hardware.audio.low_latency");
    }
    // The rate and buffer size are read from the platform even when context is null; only the
    // feature flag and route fall back to defaults.
    int sampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);
    int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
    if (context != null)
    {
      AudioManager audioManager = (AudioManager)context.getSystemService("audio");
      if (audioManager != null)
      {
        if (audioManager.isBluetoothA2dpOn())
        {
          Log.d("MusicPlayer", "output for Bluetooth.");
          audioRoute = AudioRouteBluetooth;
        }
        else if (audioManager.isSpeakerphoneOn())
        {
          Log.d("MusicPlayer", "output for Speakerphone.");
          audioRoute = AudioRouteBuiltInSpeaker;
        }
        else if (audioManager.isWiredHeadsetOn())
        {
          Log.d("MusicPlayer", "output for headsets.");
          audioRoute = AudioRouteHeadphone;
        }
        else
        {
          audioRoute = AudioRouteBuiltInSpeaker;
        }
      }
    }
    jniSetAutioFeatures(lowLatency, sampleRate, bufferSize, audioRoute);
  }
  
  /**
   * Enabling needs both a device from getConnectedDevice and a handle other than -1 from
   * setDevice, or it returns without calling native. Disabling resets UsbHost to ConnectUsbAudio
   * and sends zero for the handle and both ids. Nothing happens when mUsbHost is null.
   */
  public void UsbHostModeChangeRequest(boolean enable)
  {
    int productId = 0;
    Log.d("MusicPlayer", "Mode ChangeRequeset is called");
    if (this.mUsbHost == null) {
      return;
    }
    int deviceHandle;
    int vendorId;
    if (enable)
    {
      deviceHandle = this.mUsbHost.setDevice();
      UsbDevice usbDevice = this.mUsbHost.getConnectedDevice();
      if ((usbDevice == null) || (deviceHandle == -1)) {
        return;
      }
      vendorId = usbDevice.getVendorId();
      productId = usbDevice.getProductId();
    }
    else
    {
      this.mUsbHost.setUsbState(UsbHost.ConnectUsbAudio);
      vendorId = 0;
      deviceHandle = 0;
    }
    jniUsbHostModeChangeRequest(this.mNativeContext, enable, deviceHandle, vendorId, productId);
  }
  
  /**
   * Enabling acts only from the disconnected state and pauses playback when searchDevice returns
   * true. Disabling pauses only if USB audio is open, then always asks UsbHost to close the
   * device.
   */
  public void UsbHostModeSwitch(boolean enable)
  {
    if (enable)
    {
      if (this.mUsbHost.getUsbState() == UsbHost.DisConnectUSBAudio)
      {
        Log.d("MusicPlayer", "search device");
        if (this.mUsbHost.searchDevice(true)) {
          pause();
        }
      }
    }
    else
    {
      Log.d("MusicPlayer", "close Usb Device");
      if (this.mUsbHost.getUsbState() == UsbHost.OpenUsbAudio) {
        pause();
      }
      this.mUsbHost.closeUsbDevice();
    }
  }
  
  /**
   * Null is ignored, and contains keeps an equal callback from being added twice, so each one is
   * notified once per event.
   */
  public void addCallback(IMusicPlayerCallback callback)
  {
    if (callback == null) {
      return;
    }
    this.mCallbackMutex.lock();
    try
    {
      if (!this.mCallbacks.contains(callback))
      {
        this.mCallbacks.add(callback);
      }
    }
    finally
    {
      this.mCallbackMutex.unlock();
    }
  }
  
  /**
   * DummyPlayer is always stopped; the device and connection are closed unless UsbHost already
   * reports DisConnectUSBAudio.
   */
  public void closeUsbDevice()
  {
    this.mDummyPlayer.stop();
    if (this.mUsbHost.getUsbState() != UsbHost.DisConnectUSBAudio)
    {
      this.mUsbHost.closeUsbDevice();
      this.mUsbHost.closeUsbConnection();
    }
  }
  
  public void dispose()
  {
    if (this.mNativeContext != 0L)
    {
      jniDispose(this.mNativeContext);
      this.mNativeContext = 0L;
    }
  }
  
  public void dontPauseDeviceWhileDoP(boolean enabled)
  {
    jniDontPauseDeviceWhileDoP(this.mNativeContext, enabled);
  }
  
  protected void enableUsbHostAudio()
  {
    this.mUsbHost.searchDevice(true);
    if (this.mContext != null) {
      this.mUsbHost.observeUsbHostEvent(this.mContext);
    }
  }
  
  /**
   * super.finalize runs even if dispose throws.
   */
  @Override
  protected void finalize()
    throws Throwable
  {
    try
    {
      dispose();
    }
    finally
    {
      super.finalize();
    }
  }
  
  /**
   * Native getters forward the handle and return the engine's value as is.
   */
  public int getCurrentPlaybackTime()
  {
    return jniGetCurrentPlaybackTime(this.mNativeContext);
  }
  
  @Nullable
  public MediaItemList getCurrentQueue()
  {
    return jniGetCurrentQueue(this.mNativeContext);
  }
  
  public int getDSDOutputMode()
  {
    return jniGetDSDOutputMode(this.mNativeContext);
  }
  
  public boolean getEqualizerMode()
  {
    return jniGetEqualizerMode(this.mNativeContext);
  }
  
  public int getEqualizerQuality()
  {
    return jniGetEqualizerQuality(this.mNativeContext);
  }
  
  public int getLastOpSender()
  {
    return this.mLastOpSender.get();
  }
  
  @Nullable
  public AudioTrackInfo getLatestAudioTrackInfo()
  {
    return this.mTrackInfo.get();
  }
  
  public int getPlaybackState()
  {
    return jniGetPlaybackState(this.mNativeContext);
  }
  
  public RemoteControlClient getRemoteControlClient()
  {
    return this.mRemoteControlClient;
  }
  
  public int getRepeatMode()
  {
    return jniGetRepeatMode(this.mNativeContext);
  }
  
  public boolean getShuffleMode()
  {
    return jniGetShuffleMode(this.mNativeContext);
  }
  
  public int getUpsamplingMode()
  {
    return jniGetUpsamplingMode(this.mNativeContext);
  }
  
  /**
   * May be null, as annotated.
   */
  @Nullable
  public String getUsbDeviceName()
  {
    Log.d("MusicPlayer", "get Usb Device Nmae");
    String deviceName = jniGetUsbProductName(this.mNativeContext);
    Log.d("MusicPlayer", "device name = " + deviceName);
    return deviceName;
  }
  
  /**
   * Returns 0 when there is no UsbHost.
   */
  public int getUsbState()
  {
    if (this.mUsbHost != null) {
      return this.mUsbHost.getUsbState();
    }
    return 0;
  }
  
  /**
   * Reports false when the native queue is null.
   */
  public boolean isCurrentQueueEditing()
  {
    MediaItemList mediaItemList = jniGetCurrentQueue(this.mNativeContext);
    if (mediaItemList == null) {
      return false;
    }
    return mediaItemList.isEditing();
  }
  
  /**
   * True only for device types 1 and 3 reported by UsbHost; any other type, or no UsbHost, gives
   * false.
   */
  public boolean isObmelioDeviceConnected()
  {
    if (this.mUsbHost != null)
    {
      int deviceType = this.mUsbHost.getUsbDeviceType();
      Log.d("MusicPlayer", "device type = " + deviceType);
      if ((deviceType == 1) || (deviceType == 3)) {
        return true;
      }
    }
    return false;
  }
  
  public boolean isRequestedPermission()
  {
    if (this.mUsbHost != null) {
      return this.mUsbHost.isRequestedPermission();
    }
    return false;
  }
  
  public void pause()
  {
    pause(LastOpSenderTypeApp);
  }
  
  /**
   * The sender is stored before the native call, so any state event that call raises already sees
   * it.
   */
  final void pause(int sender)
  {
    this.mLastOpSender.set(sender);
    jniPause(this.mNativeContext);
  }
  
  /**
   * Unlike pause and playToggle, play leaves mLastOpSender unchanged, including when Receiver
   * calls it.
   */
  public void play()
  {
    Log.d("MusicPlayer", "play is called");
    if (getAudioFocus()) {
      jniPlay(this.mNativeContext);
    }
  }
  
  public void playToggle()
  {
    playToggle(LastOpSenderTypeApp);
  }
  
  /**
   * The sender is recorded even if focus is refused and the toggle does not happen.
   */
  public void playToggle(int sender)
  {
    this.mLastOpSender.set(sender);
    if (getAudioFocus()) {
      jniPlayToggle(this.mNativeContext);
    }
  }
  
  public void registerUsbHostListener(UsbHost.UsbHostListener listener)
  {
    if (this.mUsbHost != null) {
      this.mUsbHost.registerListener(listener);
    }
  }
  
  public void removeCallback(IMusicPlayerCallback callback)
  {
    this.mCallbackMutex.lock();
    try
    {
      this.mCallbacks.remove(callback);
    }
    finally
    {
      this.mCallbackMutex.unlock();
    }
  }
  
  protected void reshuffle()
  {
    jniReShuffle(this.mNativeContext);
  }
  
  public void restartUsbHostMode()
  {
    Log.d("MusicPlayer", "restart Usb Host Mode");
    jniRestartDevice(this.mNativeContext);
  }
  
  public boolean searchDevices(boolean requestPermission)
  {
    if (this.mUsbHost != null) {
      return this.mUsbHost.searchDevice(requestPermission);
    }
    return false;
  }
  
  public void seek(float position)
  {
    jniSeek(this.mNativeContext, position);
  }
  
  public void seekRelative(float offset)
  {
    jniSeekRelative(this.mNativeContext, offset);
  }
  
  /**
   * Enabling while USB audio is open starts DummyPlayer and matches it to the playback state.
   * Enabling in any other USB state only sets the flag, and a later UsbDeviceOpenNotification
   * starts DummyPlayer. Disabling always stops it.
   */
  public void setChangeUsbVolumeInBgEnabled(boolean enabled)
  {
    Log.d("MusicPlayer", "setChangeUsbVolumeInBgEnabled : " + enabled);
    this.mEnabledChangeVolumeInBg.set(enabled);
    if (this.mEnabledChangeVolumeInBg.get())
    {
      if (this.mUsbHost.getUsbState() == UsbHost.OpenUsbAudio)
      {
        this.mDummyPlayer.start();
        if (getPlaybackState() == StatePlaying)
        {
          this.mDummyPlayer.play();
          Log.d("MusicPlayer", "dummyplayer play");
        }
        else
        {
          this.mDummyPlayer.pause();
          Log.d("MusicPlayer", "dummyplayer pause");
        }
      }
      return;
    }
    this.mDummyPlayer.stop();
  }
  
  public void setCrossfadeTime(int time)
  {
    jniSetCrossfadeTime(this.mNativeContext, time);
  }
  
  public void setDSDOutputMode(int mode)
  {
    jniSetDSDOutputMode(this.mNativeContext, mode);
  }
  
  /**
   * Whether UsbHost reports an entitled device is read at call time and passed along with the
   * mode.
   */
  public void setDSMMode(int mode)
  {
    boolean entitled = this.mUsbHost.hasEntitledDevice();
    jniSetDSMMode(this.mNativeContext, mode, entitled);
  }
  
  /**
   * Passes the curve's native handle, so curveData must be non-null.
   */
  public void setEqualizerData(CurveData curveData, int first, int second, float value)
  {
    jniSetEqualizerData(this.mNativeContext, curveData.mNativeContext, first, second, value);
  }
  
  public void setEqualizerMode(boolean enabled)
  {
    jniSetEqualizerMode(this.mNativeContext, enabled);
  }
  
  public void setEqualizerQuality(int quality)
  {
    jniSetEqualizerQuality(this.mNativeContext, quality);
  }
  
  public void setHeadphoneType(int type)
  {
    jniSetHeadphoneType(this.mNativeContext, type);
  }
  
  /**
   * Clearing the track info first means getLatestAudioTrackInfo returns null instead of the
   * previous track until onTrackChanged runs.
   */
  public void setMediaItem(MediaItem mediaItem)
  {
    this.mTrackInfo.set(null);
    jniSetMediaItem(this.mNativeContext, mediaItem.mNativeContext);
  }
  
  public void setPlaylist(MediaItemList mediaItemList, int index)
  {
    this.mTrackInfo.set(null);
    jniSetPlaylist(this.mNativeContext, mediaItemList.mNativeContext, index);
  }
  
  public void setRepeatMode(int mode)
  {
    jniSetRepeatMode(this.mNativeContext, mode);
  }
  
  /**
   * Clearing the flag releases any held lock immediately, whatever the playback state.
   */
  public void setScreenOnWhilePlaying(boolean screenOn)
  {
    Log.d("MusicPlayer", "setScreenOnWhilePlaying v=" + screenOn);
    this.mScreenOnWhilePlaying.set(screenOn);
    int playbackState = getPlaybackState();
    // Turning the flag on while not playing takes no lock now. The next state change to playing
    // takes it through sendEvent.
    if (this.mScreenOnWhilePlaying.get())
    {
      if (playbackState == StatePlaying) {
        acquireWakeLock();
      }
      return;
    }
    releaseWakeLock();
  }
  
  public void setShuffleMode(boolean enabled)
  {
    jniSetShuffleMode(this.mNativeContext, enabled);
  }
  
  public void setUpsamplingMode(int mode)
  {
    jniSetUpsamplingMode(this.mNativeContext, mode);
  }
  
  /**
   * A null context is ignored. Each call creates a new remote control client and registers another
   * noisy-audio receiver.
   */
  public void setupRemoteControl(Context context)
  {
    if (context != null)
    {
      this.mAudioManager = ((AudioManager)context.getSystemService("audio"));
      this.mAudioManager.unloadSoundEffects();
      setupRemoteControlClient(context, this.mAudioManager, new ComponentName(context, Receiver.class));
      observeHeadsetEvent(context);
    }
  }
  
  /**
   * Does not record a sender, unlike skipToNext and skipToPrevious.
   */
  public void skipTo(int index)
  {
    jniSkipTo(this.mNativeContext, index);
  }
  
  public void skipToNext()
  {
    skipToNext(LastOpSenderTypeApp);
  }
  
  public void skipToNext(int sender)
  {
    this.mLastOpSender.set(sender);
    jniSkip(this.mNativeContext);
  }
  
  public void skipToPrevious()
  {
    skipToPrevious(LastOpSenderTypeApp);
  }
  
  public void skipToPrevious(int sender)
  {
    this.mLastOpSender.set(sender);
    jniSkipBack(this.mNativeContext, false);
  }
  
  /**
   * Always tags the app as sender; force is passed straight to jniSkipBack, while the int overload
   * sends false.
   */
  public void skipToPrevious(boolean force)
  {
    this.mLastOpSender.set(LastOpSenderTypeApp);
    jniSkipBack(this.mNativeContext, force);
  }
  
  public void stop()
  {
    this.mLastOpSender.set(LastOpSenderTypeApp);
    jniStop(this.mNativeContext);
  }
  
  public void supportFor48kHzDoP(boolean supported)
  {
    jniSupportFor48kHzDoP(this.mNativeContext, supported);
  }
  
  public void unregisterUsbHostListener(UsbHost.UsbHostListener listener)
  {
    if (this.mUsbHost != null) {
      this.mUsbHost.unregisterListener(listener);
    }
  }
  
  /**
   * On a state change to playing, focus is requested. This covers playback started by paths other
   * than play, such as skipping. With the background flag set, the selected route's volume is
   * pushed to the USB device on every state change. Returning true marks the message as handled.
   */
  class CallbackSender
    implements Handler.Callback
  {
    CallbackSender() {}
    
    public boolean handleMessage(Message message)
    {
      Log.d("MusicPlayer", "handleMessage=" + message.what);
      if (message.what == StateDidChangeNotification)
      {
        if (MusicPlayer.this.getPlaybackState() == StatePlaying) {
          MusicPlayer.this.getAudioFocus();
        }
        if (MusicPlayer.this.mEnabledChangeVolumeInBg.get())
        {
          MediaRouter.RouteInfo routeInfo = MusicPlayer.this.mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_USER | MediaRouter.ROUTE_TYPE_LIVE_AUDIO);
          MusicPlayer.this.changeUsbDeviceVolume(MusicPlayer.this.mMediaRouter, routeInfo);
        }
      }
      // A copy of the callback list is iterated under mCallbackMutex. The lock is reentrant, so a
      // callback may call addCallback or removeCallback on this thread; the change applies from
      // the next event.
      MusicPlayer.this.mCallbackMutex.lock();
      try
      {
        for (IMusicPlayerCallback callback : new ArrayList<>(MusicPlayer.this.mCallbacks)) {
          callback.callback(MusicPlayer.this, message.what);
        }
      }
      finally
      {
        MusicPlayer.this.mCallbackMutex.unlock();
      }
      return true;
    }
  }
  
  /**
   * Reaches the player through getSharedPlayer, so presses arriving before globalInitialize are
   * dropped. Non-media-button intents, missing key events and key-up events are ignored, so each
   * press acts once. Pause, next and previous are tagged as remote. A play press, or play-pause
   * and headset-hook presses while not playing, go through play, which records no sender.
   */
  public static class Receiver
    extends BroadcastReceiver
  {
    public Receiver() {}
    
    public void onReceive(Context context, Intent intent)
    {
      MusicPlayer player = MusicPlayer.getSharedPlayer();
      if (player == null) {
        return;
      }
      if (!"android.intent.action.MEDIA_BUTTON".equals(intent.getAction())) {
        return;
      }
      KeyEvent keyEvent = intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
      if ((keyEvent == null) || (keyEvent.getAction() != KeyEvent.ACTION_DOWN)) {
        return;
      }
      Log.d("MusicPlayer", "Receiver:onReceive keyCode=" + keyEvent.getKeyCode());
      switch (keyEvent.getKeyCode())
      {
      case KeyEvent.KEYCODE_MEDIA_PAUSE:
        player.pause(LastOpSenderTypeRemote);
        return;
      case KeyEvent.KEYCODE_MEDIA_PLAY:
        player.play();
        return;
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
      case KeyEvent.KEYCODE_HEADSETHOOK:
        if (player.getPlaybackState() == StatePlaying)
        {
          player.pause(LastOpSenderTypeRemote);
          return;
        }
        player.play();
        return;
      case KeyEvent.KEYCODE_MEDIA_NEXT:
        player.skipToNext(LastOpSenderTypeRemote);
        return;
      case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
        player.skipToPrevious(LastOpSenderTypeRemote);
        return;
      default:
        return;
      }
    }
  }
}
