/*
 * Finds a USB audio-class device, decides whether to use it, asks the user for USB permission,
 * adds a MediaRouter user route for it, and opens it so native code can use its file descriptor. A
 * device arrives either through searchDevice or through the attach broadcast that
 * observeUsbHostEvent listens for. Both paths check the device class, look up its product type
 * with getdevicetype, and gate on the driver preference or an unlocked type. They then request
 * permission, and the receiver handles the result. Nearly all state is static, so every instance
 * shares it. Listeners get begin and end notifications around each permission request, and
 * setUsbVolume maps system volume steps onto the native device volume.
 */
package com.obmelio;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class UsbHost {
    /**
     * Values for mUsbState, read through getUsbState and written by setUsbState.
     */
    public static final int DisConnectUSBAudio = 0;
    public static final int ConnectUsbAudio = 1;
    public static final int OpenUsbAudio = 2;
    public static final int OpenErrorUsbAudio = 3;
    /**
     * Product types come from the ProductType resource array in getdevicetype; getUsbDeviceType
     * returns them.
     */
    public static final int kProductOther = 0;
    public static final int kProductObmelio = 1;
    public static final int kProductTeac = 2;
    public static final int kProductPioneer = 3;
    /**
     * These fields are static but are assigned through this, so building another UsbHost replaces
     * the state seen by every existing instance and by the receiver.
     */
    static MediaRouter mMediaRouter = null;
    public static UsbDevice mUsbDevice = null;
    private static UsbManager mUsbManager = null;
    static PowerManager.WakeLock mWakeLock = null;
    private static final String TAG = "UsbHost";
    static UsbDeviceConnection mUsbDeviceConnection = null;
    /**
     * Device from the most recent attach or search. The permission receiver compares its granted
     * device with this one.
     */
    static UsbDevice mAttachedDevice = null;
    public static final String ACTION_USB_PERMISSION = "com.obmelio.usbhost.USB_PERMISSION";
    static int mUsbState = DisConnectUSBAudio;
    private static int mDeviceType = 0;
    private static String mDeviceName = null;
    private static PendingIntent mPermissionIntent = null;
    static MediaRouter.UserRouteInfo mUsbRoute = null;
    static Context m_ctx = null;
    /**
     * Set to true by the detach handler only for the length of its closeUsbDevice call, which
     * clears it again.
     */
    static boolean isdetaching = false;
    /**
     * Set after the attach handler closes a connection. The next closeUsbConnection call that
     * finds a connection then leaves it open once and clears the flag.
     */
    static boolean closeinterupt = false;
    /**
     * Last system volume step applied by setUsbVolume. A call with the same step returns early.
     */
    private static int mSystemVolume = 0;
    private static AudioManager mAudioManager = null;
    /**
     * Guards against repeated permission dialogs. It is set when a request is sent and cleared by
     * executeEndInitializingDevice.
     */
    private AtomicBoolean mIsRequestedPermission = new AtomicBoolean(false);
    private ArrayList<UsbHostListener> mCallbacks = new ArrayList<>();

    /**
     * The string service names are the values of Context.MEDIA_ROUTER_SERVICE, POWER_SERVICE and
     * USB_SERVICE. The wake lock is partial, so the CPU stays on while the screen may turn off.
     */
    public UsbHost(Context ctx) {
        Log.d("UsbHost", "get Device is Callsed ");
        MediaRouter mediaRouter = (MediaRouter) ctx.getSystemService("media_router");
        if (mediaRouter != null)
            this.mMediaRouter = mediaRouter;
        PowerManager powerManager = (PowerManager) ctx.getSystemService("power");
        if (powerManager != null)
            this.mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UsbHost");
        this.mUsbManager = (UsbManager) ctx.getSystemService("usb");
        // The permission result comes back as a broadcast with this action, which the receiver in
        // observeUsbHostEvent handles.
        this.mPermissionIntent = PendingIntent.getBroadcast(ctx, 0, new Intent("com.obmelio.usbhost.USB_PERMISSION"), 0);
        this.mUsbState = DisConnectUSBAudio;
        this.mUsbRoute = null;
        this.m_ctx = ctx;
        this.isdetaching = false;
        this.mUsbDeviceConnection = null;
        this.closeinterupt = false;
        this.mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

    }

    public static final boolean PREFERENCE_DEFAULT_USB_HF_AUDIO_DRIVER = false;

    /**
     * Opens the device only if it is the same device that enumerateAudioDevice currently reports
     * first; otherwise the state becomes OpenErrorUsbAudio. Returns the connection's file
     * descriptor, or -1. The result is also -1 when device is null, or when openDevice returns
     * null, in which case the state is left unchanged.
     */
    private int setDevice(UsbDevice device) {
        int fd = -1;
        if (device != null) {
            UsbDevice audioDevice = enumerateAudioDevice();
            if ((audioDevice == null) || (!device.equals(audioDevice))) {
                Log.d("UsbHost", "USB Device cannot set!!!!");
                this.mUsbDevice = null;
                this.mUsbState = OpenErrorUsbAudio;
            } else {
                this.mUsbDeviceConnection = this.mUsbManager.openDevice(device);
                if (this.mUsbDeviceConnection != null) {
                    fd = this.mUsbDeviceConnection.getFileDescriptor();
                    // A connection without a usable descriptor is closed, so no half-open handle
                    // is kept.
                    if (fd == -1) {
                        this.mUsbDeviceConnection.close();
                        this.mUsbDeviceConnection = null;
                    } else {
                        this.mUsbDevice = device;
                        this.mUsbState = OpenUsbAudio;
                    }
                }
            }
        }
        return fd;
    }

    public void permissionRequest() {
        permissionRequest(this.mUsbDevice);
    }

    /**
     * Sends the system permission request and marks the state as connecting. Listeners get
     * onBeginInitializingDevice at once; the grant or denial arrives later through the receiver.
     */
    public void permissionRequest(UsbDevice device) {
        if (device == null)
            return;
        Log.d("UsbHost", "Permission Request device = " + device.getDeviceName());
        this.mUsbManager.requestPermission(device, this.mPermissionIntent);
        this.mUsbState = ConnectUsbAudio;
        setRequestedPermission(true);
        executeBeginInitializingDevice();
    }

    /**
     * Does nothing when already disconnected. Otherwise it removes the route, clears the device
     * fields and type, and releases the wake lock taken when the device was selected.
     */
    public void removeUsbDevice() {
        if (this.mUsbState == DisConnectUSBAudio)
            return;
        mMediaRouter.removeUserRoute(mUsbRoute);
        this.mUsbRoute = null;
        this.mUsbDevice = null;
        this.mAttachedDevice = null;
        this.mUsbState = DisConnectUSBAudio;
        this.mDeviceType = 0;
        if ((this.mWakeLock != null) && (this.mWakeLock.isHeld())) {
            Log.d("UsbHost", "mWakeLock release");
            this.mWakeLock.release();
        }
    }

    /**
     * Reads a boolean preference whose key is a string resource looked up by name in the package
     * given by ObmelioLibrary.getResourcePackageName(). It returns false when there is no context
     * or the preference is unset.
     */
    final boolean isEnabledObmelioDriver() {
        boolean enabled = false;
        Context context = m_ctx;
        if (context != null) {
            Resources resources = m_ctx.getResources();
            String key = resources.getString(resources.getIdentifier("key_setting_obmelio_usb_driver", "string", ObmelioLibrary.getResourcePackageName()));
            enabled = PreferenceManager.getDefaultSharedPreferences(m_ctx).getBoolean(key, false);
        }

        return enabled;
    }

    /**
     * Only product types 1 and 3 count, whatever the connection state.
     */
    public boolean hasEntitledDevice() {
        if ((this.mDeviceType == 1) || (this.mDeviceType == 3))
            return true;
        return false;
    }

    /**
     * The device must declare class per-interface (0) with subclass 0, or miscellaneous (0xEF)
     * with subclass 2 and protocol 1, the USB interface-association code. It must also have at
     * least one interface of audio class with subclass 1, which is Audio Control. For example, a
     * composite device using 0xEF/2/1 with an Audio Control interface passes, while a
     * vendor-specific device class fails at once.
     */
    final boolean isAudioDevice(UsbDevice device) {
        int deviceClass = device.getDeviceClass();
        int deviceSubclass = device.getDeviceSubclass();
        Log.d("UsbHost", "CLASS=" + deviceClass + ", SUBCLASS=" + deviceSubclass + "Interface=" + device.getInterfaceCount());
        if (((deviceClass != UsbConstants.USB_CLASS_PER_INTERFACE) && (deviceClass != UsbConstants.USB_CLASS_MISC)) || ((deviceClass == UsbConstants.USB_CLASS_PER_INTERFACE) && (deviceSubclass != 0)) || ((deviceClass == UsbConstants.USB_CLASS_MISC) && ((deviceSubclass != 2) || (device.getDeviceProtocol() != 1))))
            return false;
        // Runs until an Audio Control interface breaks out of the loop. Reaching the interface
        // count returns false.
        for (int index = 0; ; index++) {
            if (index >= device.getInterfaceCount())
                return false;
            UsbInterface usbInterface = device.getInterface(index);
            if ((usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO) && (usbInterface.getInterfaceSubclass() == 1))
                break;
        }
        Log.d("UsbHost", "Audio Class ");
        return true;
    }

    /**
     * Like hasEntitledDevice, but it also requires a state other than disconnected. Callers set
     * the state to connecting before calling getdevicetype and this check.
     */
    final boolean isunlocked() {
        if ((this.mUsbState != 0) && ((this.mDeviceType == 1) || (this.mDeviceType == 3)))
            return true;
        return false;
    }

    public boolean ispermissiondevice() {
        if (mUsbDevice == null) {
            Log.d("UsbHost", "[ispermissiondevice()] device is null.");
            return false;
        } else {
            return mUsbManager.hasPermission(mUsbDevice);
        }

    }

    /**
     * Clears isdetaching, which the detach handler sets just before calling here. The device
     * fields are cleared again even when removeUsbDevice returned early because the state was
     * already disconnected.
     */
    public void closeUsbDevice() {
        this.removeUsbDevice();
        this.mUsbDevice = null;
        this.mAttachedDevice = null;
        this.isdetaching = false;
    }

    /**
     * Clears the permission flag before the listeners run, so a listener sees that no request is
     * pending and may start a new one. The lock keeps the list from being changed during the loop.
     */
    public void executeEndInitializingDevice() {
        setRequestedPermission(false);
        synchronized (this.mCallbacks) {
            int size = this.mCallbacks.size();
            for (int i = 0; ; i++) {
                if (i >= size)
                    return;
                this.mCallbacks.get(i).onEndInitializingDevice(this);
            }
        }
    }

    /**
     * Consumes a pending closeinterupt: when the flag is set, a live connection is kept and only
     * the flag is cleared. A null connection leaves the flag as it is.
     */
    public void closeUsbConnection() {
        if (mUsbDeviceConnection != null) {
            if (closeinterupt == false) {
                mUsbDeviceConnection.close();
                this.mUsbDeviceConnection = null;
            } else {
                closeinterupt = false;
            }
        }
    }

    public int getUsbVolume() {
        return jniGetUsbVolume();
    }

    /**
     * volumeMax must be positive, because zero makes the division throw ArithmeticException. step
     * is the device position change per system step; with volumeMax 15, step is 100/15 = 6.
     * Returns -1 when the device volume cannot be read, 0 when the step has not changed, and
     * otherwise the native setter's result.
     */
    public int setUsbVolume(int volume, int volumeMax, boolean init) {
        int step = 100 / volumeMax;
        int currentPos = jniGetUsbVolume();
        if (currentPos < 0) {
            Log.d("UsbHost", "jniGetUsbVolume error : " + currentPos);
            return -1;
        }
        if (this.mSystemVolume == volume) {
            Log.d("UsbHost", "System volume don't change");
            return 0;
        }
        Log.d("UsbHost", "set volume = " + volume + ", max = " + volumeMax + ", current volume = " + currentPos);

        // device volume position (0..100) matching the requested system volume step
        int volumePos;
        if (volume != 0) {
            // Maps step volume to a device position counted down from 100. For example, with
            // volumeMax 15 and step 6, volume 10 gives 100 - 5*6 = 70, and volume 15 gives 100.
            volumePos = 100 - (volumeMax - volume) * step;
        } else {
            volumePos = 0;
        }
        int streamVolume;
        // On init the requested step is sent as is. If the music stream is at a different step,
        // the check after the native call moves the stream to the requested step.
        if (init) {
            streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.d("UsbHost", "stream music volume = " + streamVolume);
        } else {
            Log.d("UsbHost", "set volume_pos =" + volumePos);
            // (currentPos - 100) / step + volumeMax turns the device position back into a step.
            // With step 6 and volumeMax 15, a position of 16 gives -84/6 + 15 = 1. So a device one
            // step above zero, asked for step 0, is set straight to 0.
            if (((currentPos - 100) / step + volumeMax == 1) && (volume == 0)) {
                volumePos = 0;
                streamVolume = volume;
            } else if ((Math.abs(currentPos - volumePos) > step) && ((currentPos != 0) || (volume != 1))) {
                Log.d("UsbHost", "volume over");
                // Truncation toward zero rounds toward the upper step. For example, position 55
                // gives -45/6 = -7, so seektmp is 8 and volumePos is 58, just above the device.
                int seektmp = (currentPos - 100) / step + volumeMax;
                volumePos = 100 - (volumeMax - seektmp) * step;
                Log.d("UsbHost", " over volume = " + seektmp + " seekvolume=" + volumePos + " now seek volume =" + currentPos);
                // When lowering, the target must end at or below the device's position. If the
                // step's position is still at or above currentPos, one step lower is used, so the
                // volume really goes down.
                if (this.mSystemVolume > volume) {
                    if (volumePos < currentPos) {
                        Log.d("UsbHost", "volume down" + seektmp);
                        streamVolume = volume;
                        volume = seektmp;
                    } else {
                        Log.d("UsbHost", "volume down" + (seektmp - 1));
                        volumePos = 100 - (volumeMax - (seektmp - 1)) * step;
                        seektmp -= 1;
                        Log.d("UsbHost", "seek volume=" + volumePos + " system volume=" + mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                        streamVolume = volume;
                        volume = seektmp;
                    }
                } else if (volumePos > currentPos) {
                    streamVolume = volume;
                    volume = seektmp;
                } else {
                    volumePos = 100 - (volumeMax - (seektmp + 1)) * step;
                    seektmp += 1;
                    streamVolume = volume;
                    volume = seektmp;
                }
            } else if (this.mSystemVolume > volume) {
                if (volumePos <= currentPos) {
                    Log.d("UsbHost", "set system volume ");
                    streamVolume = volume;
                } else {
                    Log.d("UsbHost", "set system volume - 1 = " + (volume - 1));
                    volumePos = 100 - (volumeMax - (volume - 1)) * step;
                    streamVolume = volume;
                    volume -= 1;
                }
            } else if (volumePos > currentPos) {
                streamVolume = volume;
            } else {
                volumePos = 100 - (volumeMax - (volume + 1)) * step;
                streamVolume = volume;
                volume += 1;
            }
        }
        Log.d("UsbHost", "jniSetVolume : " + volumePos);

        int err = jniSetUsbVolume(volumePos);
        Log.d("UsbHost", "return err = " + err);
        // When the applied step differs from the requested one, the music stream is moved to the
        // applied step so the system slider matches the device. mSystemVolume records the applied
        // step even when the native call fails.
        if ((err == 0) && (streamVolume != volume)) {
            this.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
        this.mSystemVolume = volume;
        return err;
    }

    public boolean isRequestedPermission() {
        return this.mIsRequestedPermission.get();
    }

    /**
     * Returns the first device that passes isAudioDevice, in HashMap iteration order. With several
     * audio devices attached, which one is picked is not defined. It returns null when there is no
     * UsbManager or no matching device.
     */
    private UsbDevice enumerateAudioDevice() {
        if (this.mUsbManager == null) {
            Log.d("UsbHost", "usb manager is null ");
            return null;
        }
        HashMap<String, UsbDevice> deviceList = this.mUsbManager.getDeviceList();
        if (deviceList == null)
            return null;
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while (true) {
            if (!iterator.hasNext())
                return null;
            UsbDevice audioDevice = iterator.next();
            if ((audioDevice != null) && (isAudioDevice(audioDevice)))
                return audioDevice;
        }
    }

    /**
     * Called after each permission request, under the same lock used for register and unregister.
     */
    private void executeBeginInitializingDevice() {
        synchronized (this.mCallbacks) {
            int size = this.mCallbacks.size();
            for (int i = 0; ; i++) {
                if (i >= size) {
                    return;
                }
                this.mCallbacks.get(i).onBeginInitializingDevice(this);
            }
        }
    }

    /**
     * Registers a receiver on ctx for the permission result and for USB attach and detach. The
     * extras "device" and "permission" are the values of UsbManager.EXTRA_DEVICE and
     * EXTRA_PERMISSION_GRANTED.
     */
    protected void observeUsbHostEvent(Context ctx) {
        BroadcastReceiver receiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("UsbHost", "action=" + action);

                if ("com.obmelio.usbhost.USB_PERMISSION".equalsIgnoreCase(action)) {
                    // Locks the receiver object, so permission results are handled one at a time.
                    synchronized (this) {
                        UsbDevice device = intent.getParcelableExtra("device");
                        boolean granted = intent.getBooleanExtra("permission", false);
                        // Drops results that disagree with the manager: a grant with no device, or
                        // a device whose current hasPermission differs from the reported result.
                        if ((device == null) ? granted : (mUsbManager.hasPermission(device) != granted)) {
                            Log.d("UsbHost", "permission result does not match usb manager state");
                            return;
                        }
                        if (granted) {
                            if ((device != null) && (mAttachedDevice != null)) {
                                Log.d("UsbHost", "permission accepted for device " + device.getDeviceName() + "attached device =" + mAttachedDevice.getDeviceName());
                                // The grant is for some other device than the one attached most
                                // recently, so permission is asked again for the attached device,
                                // and this result goes no further.
                                if (mAttachedDevice.equals(device) == false) {
                                    Log.d("UsbHost", "re-premission request attaced device = " + mAttachedDevice.getDeviceName());
                                    permissionRequest(mAttachedDevice);
                                    return;
                                }
                                if (device.equals(mUsbDevice)) {
                                    mUsbDevice = device;
                                }
                                if (mUsbRoute != null) {
                                    Log.d("UsbHost", "select Route USB name =" + mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_USER | MediaRouter.ROUTE_TYPE_LIVE_AUDIO).getName().toString());
                                    // Switches audio output to the USB route only when the
                                    // selected route's name differs from it. The wake lock then
                                    // keeps the CPU running during playback.
                                    if (mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_USER | MediaRouter.ROUTE_TYPE_LIVE_AUDIO).getName() != mUsbRoute.getName()) {
                                        mMediaRouter.selectRoute(MediaRouter.ROUTE_TYPE_USER, mUsbRoute);
                                    }
                                }
                                if ((mWakeLock != null) && (mWakeLock.isHeld() == false)) {
                                    mWakeLock.acquire();
                                }
                            } else {
                                Log.d("UsbHost", "permission device is detached ");
                                if (mUsbRoute != null) {
                                    mMediaRouter.removeUserRoute(mUsbRoute);
                                    mUsbRoute = null;
                                }
                            }
                        } else {
                            // On denial the current live-audio route is selected again, and the
                            // listeners are told initialization ended, which also clears the
                            // permission flag.
                            Log.d("UsbHost", "Permission request returned cancel");
                            mMediaRouter.selectRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO, mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO));
                            executeEndInitializingDevice();
                        }
                    }
                }


                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                    UsbDevice device = intent.getParcelableExtra("device");
                    // Only the current or attached device counts, so unrelated USB devices being
                    // unplugged do nothing.
                    if ((device != null) && (device.equals(mUsbDevice) || device.equals(mAttachedDevice))) {
                        mAttachedDevice = null;
                        Log.d("UsbHost", "Device " + device.getDeviceName() + "is detached.");
                        isdetaching = true;
                        closeUsbDevice();
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    UsbDevice device = intent.getParcelableExtra("device");
                    if (device != null) {
                        Log.d("UsbHost", "Device " + device.getDeviceName() + "is attached.");
                        // Ignores a re-attach of the current device and anything that is not audio
                        // class. The state is set to connecting first, because getdevicetype
                        // resets the type when the state is disconnected.
                        if ((!device.equals(mUsbDevice)) && (isAudioDevice(device))) {
                            boolean driverEnabled = isEnabledObmelioDriver();
                            mUsbState = ConnectUsbAudio;
                            getdevicetype(device);
                            Log.d("UsbHost", "mode = " + driverEnabled + "isonkyo" + isunlocked());
                            // Without the driver preference and without an unlocked product type,
                            // the device is left unused and the state goes back to disconnected.
                            if ((driverEnabled == false) && (isunlocked() == false)) {
                                mUsbState = DisConnectUSBAudio;
                            } else {
                                // Closes any previous connection and sets closeinterupt, so one
                                // later closeUsbConnection keeps a live connection.
                                if (mUsbDeviceConnection != null) {
                                    closeUsbConnection();
                                    closeinterupt = true;
                                }
                                permissionRequest(device);
                                mAttachedDevice = device;

                                mUsbDevice = device;
                                // The route is created only once and stays until removeUsbDevice
                                // or a detach-style grant removes it. Its name is a string
                                // resource looked up by name.
                                if (mUsbRoute == null) {
                                    MediaRouter.RouteCategory category = mMediaRouter.createRouteCategory("UsbHost", false);
                                    MediaRouter.UserRouteInfo route = mMediaRouter.createUserRoute(category);
                                    Resources resources = m_ctx.getResources();
                                    route.setName(resources.getString(resources.getIdentifier("ONKSectionTitleUSBAudio", "string", ObmelioLibrary.getResourcePackageName())));
                                    mUsbRoute = route;
                                    Log.d("UsbHost", "Add Usb Route1");
                                    mMediaRouter.addUserRoute(mUsbRoute);
                                }
                                // An unlocked device turns the driver preference on, so later
                                // attaches pass the gate even for other devices.
                                if (driverEnabled == false) {
                                    setEnabledObmelioDriver(true);
                                }
                                if (driverEnabled) {
                                    getdevicetype(device);
                                }
                            }
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obmelio.usbhost.USB_PERMISSION");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        ctx.registerReceiver(receiver, filter);
    }

    /**
     * Looks up the device in four parallel resource arrays by index. The first entry whose vendor
     * and product IDs both match sets the type and name and passes the type to native code. The
     * ProductID, ProductType and ProductName arrays must be at least as long as VendorID. A null
     * device, a disconnected state or no match resets the type to 0 and the name to null.
     */
    final void getdevicetype(UsbDevice device) {
        if ((device == null) || (mUsbState == DisConnectUSBAudio)) {
            mDeviceName = null;
            mDeviceType = 0;
            jniSetUsbProductType(0);
            return;
        }

        Resources resources = m_ctx.getResources();
        int vendorId_id = resources.getIdentifier("VendorID", "array", ObmelioLibrary.getResourcePackageName());
        int productId_id = resources.getIdentifier("ProductID", "array", ObmelioLibrary.getResourcePackageName());
        int productType_id = resources.getIdentifier("ProductType", "array", ObmelioLibrary.getResourcePackageName());
        int productName_id = resources.getIdentifier("ProductName", "array", ObmelioLibrary.getResourcePackageName());
        int[] vendorIdList = resources.getIntArray(vendorId_id);
        int[] productIdList = resources.getIntArray(productId_id);
        int[] productTypeList = resources.getIntArray(productType_id);
        String[] productNameList = resources.getStringArray(productName_id);

        Log.d(TAG, "VendorId = " + device.getVendorId() + " ProductId = " + device.getProductId());

        for (int i = 0; ; i++) {
            if (i >= vendorIdList.length) {
                mDeviceName = null;
                mDeviceType = 0;
                jniSetUsbProductType(0);
                break;
            }
            if ((device.getVendorId() == vendorIdList[i]) && (device.getProductId() == productIdList[i])) {
                mDeviceType = productTypeList[i];
                mDeviceName = productNameList[i];
                Log.d(TAG, "Devcie type =" + mDeviceType + "DeviceName=" + mDeviceName);
                jniSetUsbProductType(mDeviceType);
                break;
            }
        }
    }

    /**
     * Duplicate registrations are ignored with a warning, so each listener is called once per
     * event.
     */
    protected void registerListener(UsbHostListener listener) {
        synchronized (this.mCallbacks) {
            if (this.mCallbacks.contains(listener) == false) {
                this.mCallbacks.add(listener);
            } else {
                Log.w("UsbHost", "already has register listener.");
            }
            return;
        }

    }

    /**
     * commit() writes the preference right away, so a following isEnabledObmelioDriver call sees
     * the new value.
     */
    final void setEnabledObmelioDriver(boolean enabled) {
        Context context = m_ctx;
        if (context != null) {
            Resources resources = m_ctx.getResources();
            String key = resources.getString(resources.getIdentifier("key_setting_obmelio_usb_driver", "string", ObmelioLibrary.getResourcePackageName()));
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, enabled).commit();
        }
    }

    /**
     * Returns true only when the first audio device passes the gate and gets the route and
     * permission steps. It returns false when there is no audio device, when the device is already
     * the current one, or when the gate fails. req decides whether a permission dialog may be
     * shown.
     */
    public boolean searchDevice(boolean req) {

        Log.d("UsbHost", "search Device is Called ");

        UsbDevice audioDevice = enumerateAudioDevice();
        if (audioDevice != null) {
            Log.d("UsbHost", "find Device ");
            // For the current device this only asks for missing permission, and only if req is set
            // and no request is pending.
            if (audioDevice.equals(mUsbDevice)) {
                Log.d("UsbHost", "already searhced");
                if (!mUsbManager.hasPermission(audioDevice)) {
                    if (req && !isRequestedPermission()) {//for only one
                        mUsbManager.requestPermission(audioDevice, mPermissionIntent);
                        setRequestedPermission(true);
                        executeBeginInitializingDevice();
                    }
                }
                return false;
            } else {
                mUsbState = ConnectUsbAudio;
                getdevicetype(audioDevice);
                boolean isObmelioDev = isunlocked();
                boolean isEnabled = isEnabledObmelioDriver();
                Log.d("UsbHost", "isObmelioDev = " + isObmelioDev + ", isEnabled = " + isEnabled);
                if ((isEnabled == false) && (isObmelioDev == false)) {
                    mUsbState = DisConnectUSBAudio;
                    return false;
                } else if (isEnabled == false) {
                    setEnabledObmelioDriver(true);
                }
                Log.d("UsbHost", "Add Usb Route");
                // The attached and current device fields are set only when the route is newly
                // created. If a route already exists, they keep their earlier device.
                if (mUsbRoute == null) {
                    MediaRouter.RouteCategory category = this.mMediaRouter.createRouteCategory("UsbHost", false);
                    MediaRouter.UserRouteInfo route = this.mMediaRouter.createUserRoute(category);
                    Resources resources = m_ctx.getResources();

                    route.setName(resources.getString(resources.getIdentifier("ONKSectionTitleUSBAudio", "string", ObmelioLibrary.getResourcePackageName())));
                    this.mUsbRoute = route;
                    this.mMediaRouter.addUserRoute(this.mUsbRoute);
                    this.mAttachedDevice = audioDevice;
                    mUsbDevice = audioDevice;
                }
            }
        } else {
            mUsbState = DisConnectUSBAudio;
            return false;
        }

        this.mUsbState = ConnectUsbAudio;
        if ((mWakeLock != null) && (mWakeLock.isHeld() == false)) {
            mWakeLock.acquire();
        }
        // Permission is requested when it is missing, req is set and no request is pending.
        // Otherwise the USB route is selected at once; this also happens when permission is
        // missing but no request is sent.
        if (!mUsbManager.hasPermission(audioDevice) && req && !isRequestedPermission()) {
            this.mUsbManager.requestPermission(audioDevice, this.mPermissionIntent);
            setRequestedPermission(true);
            executeBeginInitializingDevice();
        } else if (mUsbRoute != null) {
            mMediaRouter.selectRoute(MediaRouter.ROUTE_TYPE_USER, this.mUsbRoute);
        }
        return true;

    }

    public void setRequestedPermission(boolean requested) {
        this.mIsRequestedPermission.set(requested);
    }

    public void setUsbState(int state) {
        this.mUsbState = state;
    }

    public int getUsbState() {
        return this.mUsbState;
    }

    /**
     * Returns null while disconnected, even if mUsbDevice is still set.
     */
    public UsbDevice getConnectedDevice() {
        if (this.mUsbState != DisConnectUSBAudio) {
            return this.mUsbDevice;
        }
        return null;
    }

    public boolean isUsbDeviceDetaching() {
        return this.isdetaching;
    }

    public int getUsbDeviceType() {
        Log.d("UsbHost", "return type =" + this.mDeviceType);
        return this.mDeviceType;
    }

    @Nullable
    public String getUsbDeviceName() {
        return this.mDeviceName;
    }

    /**
     * Opens the current device, as described for setDevice(UsbDevice).
     */
    public int setDevice() {
        return this.setDevice(mUsbDevice);
    }

    /**
     * Removing a listener that was never registered only logs a warning.
     */
    protected void unregisterListener(UsbHostListener listener) {
        synchronized (this.mCallbacks) {
            if (this.mCallbacks.contains(listener)) {
                this.mCallbacks.remove(listener);
            } else {
                Log.w(TAG, "still has not register listener.");
            }
            return;
        }
    }

    /**
     * Returns the device volume position, which setUsbVolume treats as 0 to 100, with negative
     * values meaning an error.
     */
    private native int jniGetUsbVolume();

    private native int jniSetUsbVolume(int volume);

    /**
     * Receives the matched product type, or 0 when the device is not listed or is gone.
     */
    private native void jniSetUsbProductType(int productType);

    /**
     * Begin is called after each permission request is sent. End is called on denial or through
     * executeEndInitializingDevice, after the pending-request flag is cleared.
     */
    public interface UsbHostListener {

        public abstract void onBeginInitializingDevice(UsbHost usbHost);

        public abstract void onEndInitializingDevice(UsbHost usbHost);

    }

}
