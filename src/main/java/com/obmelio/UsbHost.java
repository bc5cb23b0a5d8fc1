package com.obmelio;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
    public static final int DisConnectUSBAudio = 0;
    public static final int ConnectUsbAudio = 1;
    public static final int OpenUsbAudio = 2;
    public static final int OpenErrorUsbAudio = 3;
    public static final int kProductOther = 0;
    public static final int kProductObmelio = 1;
    public static final int kProductTeac = 2;
    public static final int kProductPioneer = 3;
    static MediaRouter mMediaRouter = null;
    public static UsbDevice mUsbDevice = null;
    private static UsbManager mUsbManager = null;
    static PowerManager.WakeLock mWakeLock = null;
    private static final String TAG = "UsbHost";
    static UsbDeviceConnection mUsbDeviceConnection = null;
    static UsbDevice mAttachedDevice = null;
    public static final String ACTION_USB_PERMISSION = "com.obmelio.usbhost.USB_PERMISSION";
    static int mUsbState = 0;
    private static int mDeviceType = 0;
    private static String mDeviceName = null;
    private static PendingIntent mPermissionIntent = null;
    static MediaRouter.UserRouteInfo mUsbRoute = null;
    static Context m_ctx = null;
    static boolean isdetaching = false;
    static boolean closeinterupt = false;
    private static int mSystemVolume = 0;
    private static AudioManager mAudioManager = null;
    private AtomicBoolean mIsRequestedPermission = new AtomicBoolean(false);
    private ArrayList mCallbacks = new ArrayList();

    public UsbHost(Context ctx) {
        Log.d("UsbHost", "get Device is Callsed ");
        MediaRouter localMediaRouter = (MediaRouter) ctx.getSystemService("media_router");
        if (localMediaRouter != null)
            this.mMediaRouter = localMediaRouter;
        PowerManager localPowerManager = (PowerManager) ctx.getSystemService("power");
        if (localPowerManager != null)
            this.mWakeLock = localPowerManager.newWakeLock(1, "UsbHost");
        this.mUsbManager = (UsbManager) ctx.getSystemService("usb");
        this.mPermissionIntent = PendingIntent.getBroadcast(ctx, 0, new Intent("com.obmelio.usbhost.USB_PERMISSION"), 0);
        this.mUsbState = 0;
        this.mUsbRoute = null;
        this.m_ctx = ctx;
        this.isdetaching = false;
        this.mUsbDeviceConnection = null;
        this.closeinterupt = false;
        this.mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

    }

    public static final boolean PREFERENCE_DEFAULT_USB_HF_AUDIO_DRIVER = false;

    private int setDevice(UsbDevice paramUsbDevice) {
        int i = -1;
        if (paramUsbDevice != null) {
            UsbDevice localUsbDevice = enumerateAudioDevice();
            if ((localUsbDevice == null) || (!paramUsbDevice.equals(localUsbDevice))) {
                Log.d("UsbHost", "USB Device cannot set!!!!");
                this.mUsbDevice = null;
                this.mUsbState = 3;
            } else {
                this.mUsbDeviceConnection = this.mUsbManager.openDevice(paramUsbDevice);
                if (this.mUsbDeviceConnection != null) {
                    i = this.mUsbDeviceConnection.getFileDescriptor();
                    if (i == -1) {
                        this.mUsbDeviceConnection.close();
                        this.mUsbDeviceConnection = null;
                    } else {
                        this.mUsbDevice = paramUsbDevice;
                        this.mUsbState = 2;
                    }
                }
            }
        }
        return i;
    }

    public void permissionRequest() {
        permissionRequest(this.mUsbDevice);
    }

    public void permissionRequest(UsbDevice paramUsbDevice) {
        if (paramUsbDevice == null)
            return;
        Log.d("UsbHost", "Permission Request device = " + paramUsbDevice.getDeviceName());
        this.mUsbManager.requestPermission(paramUsbDevice, this.mPermissionIntent);
        this.mUsbState = 1;
        setRequestedPermission(true);
        executeBeginInitializingDevice();
    }

    public void removeUsbDevice() {
        if (this.mUsbState == 0)
            return;
        mMediaRouter.removeUserRoute(mUsbRoute);
        this.mUsbRoute = null;
        this.mUsbDevice = null;
        this.mAttachedDevice = null;
        this.mUsbState = 0;
        this.mDeviceType = 0;
        if ((this.mWakeLock != null) && (this.mWakeLock.isHeld())) {
            Log.d("UsbHost", "mWakeLock release");
            this.mWakeLock.release();
        }
    }

    final boolean isEnabledObmelioDriver() {
        boolean bool1 = false;
        Context localContext = m_ctx;
        if (localContext != null) {
            Resources localResources = m_ctx.getResources();
            String str1 = localResources.getString(localResources.getIdentifier("key_setting_obmelio_usb_driver", "string", ObmelioLibrary.getResourcePackageName()));
            bool1 = PreferenceManager.getDefaultSharedPreferences(m_ctx).getBoolean(str1, false);
        }

        return bool1;
    }

    public boolean hasEntitledDevice() {
        if ((this.mDeviceType == 1) || (this.mDeviceType == 3))
            return true;
        return false;
    }

    final boolean isAudioDevice(UsbDevice paramUsbDevice) {
        int i = paramUsbDevice.getDeviceClass();
        int j = paramUsbDevice.getDeviceSubclass();
        Log.d("UsbHost", "CLASS=" + i + ", SUBCLASS=" + j + "Interface=" + paramUsbDevice.getInterfaceCount());
        if (((i != 0) && (i != 239)) || ((i == 0) && (j != 0)) || ((i == 239) && ((j != 2) || (paramUsbDevice.getDeviceProtocol() != 1))))
            return false;
        for (int k = 0; ; k++) {
            if (k >= paramUsbDevice.getInterfaceCount())
                return false;
            UsbInterface localUsbInterface = paramUsbDevice.getInterface(k);
            if ((localUsbInterface.getInterfaceClass() == 1) && (localUsbInterface.getInterfaceSubclass() == 1))
                break;
        }
        Log.d("UsbHost", "Audio Class ");
        return true;
    }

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

    public void closeUsbDevice() {
        this.removeUsbDevice();
        this.mUsbDevice = null;
        this.mAttachedDevice = null;
        this.isdetaching = false;
    }

    public void executeEndInitializingDevice() {
        setRequestedPermission(false);
        synchronized (this.mCallbacks) {
            int size = this.mCallbacks.size();
            for (int i = 0; ; i++) {
                if (i >= size)
                    return;
                ((UsbHostListener) this.mCallbacks.get(i)).onEndInitializingDevice(this);
            }
        }
    }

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

    public int setUsbVolume(int paramInt1, int paramInt2, boolean paramBoolean) {
        int i = 100 / paramInt2;
        int j = jniGetUsbVolume();
        if (j < 0) {
            Log.d("UsbHost", "jniGetUsbVolume error : " + j);
            return -1;
        }
        if (this.mSystemVolume == paramInt1) {
            Log.d("UsbHost", "System volume don't change");
            return 0;
        }
        Log.d("UsbHost", "set volume = " + paramInt1 + ", max = " + paramInt2 + ", current volume = " + j);

        // device volume position (0..100) matching the requested system volume step
        int volumePos;
        if (paramInt1 != 0) {
            volumePos = 100 - (paramInt2 - paramInt1) * i;
        } else {
            volumePos = 0;
        }
        int k;
        if (paramBoolean) {
            k = mAudioManager.getStreamVolume(3);
            Log.d("UsbHost", "stream music volume = " + k);
        } else {
            Log.d("UsbHost", "set volume_pos =" + volumePos);
            if (((j - 100) / i + paramInt2 == 1) && (paramInt1 == 0)) {
                volumePos = 0;
                k = paramInt1;
            } else if ((Math.abs(j - volumePos) > i) && ((j != 0) || (paramInt1 != 1))) {
                Log.d("UsbHost", "volume over");
                int seektmp = (j - 100) / i + paramInt2;
                volumePos = 100 - (paramInt2 - seektmp) * i;
                Log.d("UsbHost", " over volume = " + seektmp + " seekvolume=" + volumePos + " now seek volume =" + j);
                if (this.mSystemVolume > paramInt1) {
                    if (volumePos < j) {
                        Log.d("UsbHost", "volume down" + seektmp);
                        k = paramInt1;
                        paramInt1 = seektmp;
                    } else {
                        Log.d("UsbHost", "volume down" + (seektmp - 1));
                        volumePos = 100 - (paramInt2 - (seektmp - 1)) * i;
                        seektmp -= 1;
                        Log.d("UsbHost", "seek volume=" + volumePos + " system volume=" + mAudioManager.getStreamVolume(3));

                        k = paramInt1;
                        paramInt1 = seektmp;
                    }
                } else if (volumePos > j) {
                    k = paramInt1;
                    paramInt1 = seektmp;
                } else {
                    volumePos = 100 - (paramInt2 - (seektmp + 1)) * i;
                    seektmp += 1;
                    k = paramInt1;
                    paramInt1 = seektmp;
                }
            } else if (this.mSystemVolume > paramInt1) {
                if (volumePos <= j) {
                    Log.d("UsbHost", "set system volume ");
                    k = paramInt1;
                } else {
                    Log.d("UsbHost", "set system volume - 1 = " + (paramInt1 - 1));
                    volumePos = 100 - (paramInt2 - (paramInt1 - 1)) * i;
                    k = paramInt1;
                    paramInt1 -= 1;
                }
            } else if (volumePos > j) {
                k = paramInt1;
            } else {
                volumePos = 100 - (paramInt2 - (paramInt1 + 1)) * i;
                k = paramInt1;
                paramInt1 += 1;
            }
        }
        Log.d("UsbHost", "jniSetVolume : " + volumePos);

        int err = jniSetUsbVolume(volumePos);
        Log.d("UsbHost", "return err = " + err);
        if ((err == 0) && (k != paramInt1)) {
            this.mAudioManager.setStreamVolume(3, paramInt1, 0);
        }
        this.mSystemVolume = paramInt1;
        return err;
    }

    public boolean isRequestedPermission() {
        return this.mIsRequestedPermission.get();
    }

    private UsbDevice enumerateAudioDevice() {
        if (this.mUsbManager == null) {
            Log.d("UsbHost", "usb manager is null ");
            return null;
        }
        HashMap<String, UsbDevice> localHashMap = this.mUsbManager.getDeviceList();
        if (localHashMap == null)
            return null;
        Iterator localIterator = localHashMap.values().iterator();
        while (true) {
            if (!localIterator.hasNext())
                return null;
            UsbDevice localUsbDevice = (UsbDevice) localIterator.next();
            if ((localUsbDevice != null) && (isAudioDevice(localUsbDevice)))
                return localUsbDevice;
        }
    }

    private void executeBeginInitializingDevice() {
        synchronized (this.mCallbacks) {
            int size = this.mCallbacks.size();
            for (int i = 0; ; i++) {
                if (i >= size) {
                    return;
                }
                ((UsbHostListener) this.mCallbacks.get(i)).onBeginInitializingDevice(this);
            }
        }
    }

    protected void observeUsbHostEvent(Context paramContext) {
        BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                String str = intent.getAction();
                Log.d("UsbHost", "action=" + str);

                if ("com.obmelio.usbhost.USB_PERMISSION".equalsIgnoreCase(str)) {
                    synchronized (this) {
                        UsbDevice localUsbDevice1 = (UsbDevice) intent.getParcelableExtra("device");
                        boolean granted = intent.getBooleanExtra("permission", false);
                        if ((localUsbDevice1 == null) ? granted : (mUsbManager.hasPermission(localUsbDevice1) != granted)) {
                            Log.d("UsbHost", "permission result does not match usb manager state");
                            return;
                        }
                        if (granted) {
                            if ((localUsbDevice1 != null) && (mAttachedDevice != null)) {
                                Log.d("UsbHost", "permission accepted for device " + localUsbDevice1.getDeviceName() + "attached device =" + mAttachedDevice.getDeviceName());
                                if (mAttachedDevice.equals(localUsbDevice1) == false) {
                                    Log.d("UsbHost", "re-premission request attaced device = " + mAttachedDevice.getDeviceName());
                                    permissionRequest(mAttachedDevice);
                                    return;
                                }
                                if (localUsbDevice1.equals(mUsbDevice)) {
                                    mUsbDevice = localUsbDevice1;
                                }
                                if (mUsbRoute != null) {
                                    Log.d("UsbHost", "select Route USB name =" + mMediaRouter.getSelectedRoute(8388609).getName().toString());
                                    if (mMediaRouter.getSelectedRoute(8388609).getName() != mUsbRoute.getName()) {
                                        mMediaRouter.selectRoute(8388608, mUsbRoute);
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
                            Log.d("UsbHost", "Permission request returned cancel");
                            mMediaRouter.selectRoute(1, mMediaRouter.getSelectedRoute(1));
                            executeEndInitializingDevice();
                        }
                    }
                }


                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(str)) {
                    UsbDevice localUsbDevice2 = (UsbDevice) intent.getParcelableExtra("device");
                    if ((localUsbDevice2 != null) && (localUsbDevice2.equals(mUsbDevice) || localUsbDevice2.equals(mAttachedDevice))) {
                        mAttachedDevice = null;
                        Log.d("UsbHost", "Device " + localUsbDevice2.getDeviceName() + "is detached.");
                        isdetaching = true;
                        closeUsbDevice();
                    }
                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(str)) {
                    UsbDevice localUsbDevice3 = (UsbDevice) intent.getParcelableExtra("device");
                    if (localUsbDevice3 != null) {
                        Log.d("UsbHost", "Device " + localUsbDevice3.getDeviceName() + "is attached.");
                        if ((!localUsbDevice3.equals(mUsbDevice)) && (isAudioDevice(localUsbDevice3))) {
                            boolean bool = isEnabledObmelioDriver();
                            mUsbState = 1;
                            getdevicetype(localUsbDevice3);
                            Log.d("UsbHost", "mode = " + bool + "isonkyo" + isunlocked());
                            if ((bool == false) && (isunlocked() == false)) {
                                mUsbState = 0;
                            } else {
                                if (mUsbDeviceConnection != null) {
                                    closeUsbConnection();
                                    closeinterupt = true;
                                }
                                permissionRequest(localUsbDevice3);
                                mAttachedDevice = localUsbDevice3;

                                mUsbDevice = localUsbDevice3;
                                if (mUsbRoute == null) {
                                    MediaRouter.RouteCategory localRouteCategory = mMediaRouter.createRouteCategory("UsbHost", false);
                                    MediaRouter.UserRouteInfo localUserRouteInfo = mMediaRouter.createUserRoute(localRouteCategory);
                                    Resources localResources = m_ctx.getResources();
                                    localUserRouteInfo.setName(localResources.getString(localResources.getIdentifier("ONKSectionTitleUSBAudio", "string", ObmelioLibrary.getResourcePackageName())));
                                    mUsbRoute = localUserRouteInfo;
                                    Log.d("UsbHost", "Add Usb Route1");
                                    mMediaRouter.addUserRoute(mUsbRoute);
                                }
                                if (bool == false) {
                                    setEnabledObmelioDriver(true);
                                }
                                if (bool) {
                                    getdevicetype(localUsbDevice3);
                                }
                            }
                        }
                    }
                }
            }
        };
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.obmelio.usbhost.USB_PERMISSION");
        localIntentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        localIntentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        paramContext.registerReceiver(localBroadcastReceiver, localIntentFilter);
    }

    final void getdevicetype(UsbDevice paramUsbDevice) {
        if ((paramUsbDevice == null) || (mUsbState == 0)) {
            mDeviceName = null;
            mDeviceType = 0;
            jniSetUsbProductType(0);
            return;
        }

        Resources localResources = m_ctx.getResources();
        int vendorId_id = localResources.getIdentifier("VendorID", "array", ObmelioLibrary.getResourcePackageName());
        int productId_id = localResources.getIdentifier("ProductID", "array", ObmelioLibrary.getResourcePackageName());
        int productType_id = localResources.getIdentifier("ProductType", "array", ObmelioLibrary.getResourcePackageName());
        int productName_id = localResources.getIdentifier("ProductName", "array", ObmelioLibrary.getResourcePackageName());
        int[] vendorIdList = localResources.getIntArray(vendorId_id);
        int[] productIdList = localResources.getIntArray(productId_id);
        int[] productTypeList = localResources.getIntArray(productType_id);
        String[] productNameList = localResources.getStringArray(productName_id);

        Log.d(TAG, "VendorId = " + paramUsbDevice.getVendorId() + " ProductId = " + paramUsbDevice.getProductId());

        for (int i = 0; ; i++) {
            if (i >= vendorIdList.length) {
                mDeviceName = null;
                mDeviceType = 0;
                jniSetUsbProductType(0);
                break;
            }
            if ((paramUsbDevice.getVendorId() == vendorIdList[i]) && (paramUsbDevice.getProductId() == productIdList[i])) {
                mDeviceType = productTypeList[i];
                mDeviceName = productNameList[i];
                Log.d(TAG, "Devcie type =" + mDeviceType + "DeviceName=" + mDeviceName);
                jniSetUsbProductType(mDeviceType);
                break;
            }
        }
    }

    protected void registerListener(UsbHostListener paramUsbHostListener) {
        synchronized (this.mCallbacks) {
            if (this.mCallbacks.contains(paramUsbHostListener) == false) {
                this.mCallbacks.add(paramUsbHostListener);
            } else {
                Log.w("UsbHost", "already has register listener.");
            }
            return;
        }

    }

    final void setEnabledObmelioDriver(boolean paramBoolean) {
        Context localContext = m_ctx;
        if (localContext != null) {
            Resources localResources = m_ctx.getResources();
            String str1 = localResources.getString(localResources.getIdentifier("key_setting_obmelio_usb_driver", "string", ObmelioLibrary.getResourcePackageName()));
            PreferenceManager.getDefaultSharedPreferences(localContext).edit().putBoolean(str1, paramBoolean).commit();
        }
    }

    public boolean searchDevice(boolean req) {

        Log.d("UsbHost", "search Device is Called ");

        UsbDevice localUsbDevice = enumerateAudioDevice();
        if (localUsbDevice != null) {
            Log.d("UsbHost", "find Device ");
            if (localUsbDevice.equals(mUsbDevice)) {
                Log.d("UsbHost", "already searhced");
                if (!mUsbManager.hasPermission(localUsbDevice)) {
                    if (req && !isRequestedPermission()) {//for only one
                        mUsbManager.requestPermission(localUsbDevice, mPermissionIntent);
                        setRequestedPermission(true);
                        executeBeginInitializingDevice();
                    }
                }
                return false;
            } else {
                mUsbState = 1;
                getdevicetype(localUsbDevice);
                boolean isObmelioDev = isunlocked();
                boolean isEnabled = isEnabledObmelioDriver();
                Log.d("UsbHost", "isObmelioDev = " + isObmelioDev + ", isEnabled = " + isEnabled);
                if ((isEnabled == false) && (isObmelioDev == false)) {
                    mUsbState = 0;
                    return false;
                } else if (isEnabled == false) {
                    setEnabledObmelioDriver(true);
                }
                Log.d("UsbHost", "Add Usb Route");
                if (mUsbRoute == null) {
                    MediaRouter.RouteCategory localRouteCategory = this.mMediaRouter.createRouteCategory("UsbHost", false);
                    MediaRouter.UserRouteInfo localUserRouteInfo = this.mMediaRouter.createUserRoute(localRouteCategory);
                    Resources localResources = m_ctx.getResources();

                    localUserRouteInfo.setName(localResources.getString(localResources.getIdentifier("ONKSectionTitleUSBAudio", "string", ObmelioLibrary.getResourcePackageName())));
                    this.mUsbRoute = localUserRouteInfo;
                    this.mMediaRouter.addUserRoute(this.mUsbRoute);
                    this.mAttachedDevice = localUsbDevice;
                    mUsbDevice = localUsbDevice;
                }
            }
        } else {
            mUsbState = 0;
            return false;
        }

        this.mUsbState = 1;
        if ((mWakeLock != null) && (mWakeLock.isHeld() == false)) {
            mWakeLock.acquire();
        }
        if (!mUsbManager.hasPermission(localUsbDevice) && req && !isRequestedPermission()) {
            this.mUsbManager.requestPermission(localUsbDevice, this.mPermissionIntent);
            setRequestedPermission(true);
            executeBeginInitializingDevice();
        } else if (mUsbRoute != null) {
            mMediaRouter.selectRoute(8388608, this.mUsbRoute);
        }
        return true;

    }

    public void setRequestedPermission(boolean paramBoolean) {
        this.mIsRequestedPermission.set(paramBoolean);
    }

    public void setUsbState(int state) {
        this.mUsbState = state;
    }

    public int getUsbState() {
        return this.mUsbState;
    }

    public UsbDevice getConnectedDevice() {
        if (this.mUsbState != 0) {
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

    public int setDevice() {
        return this.setDevice(mUsbDevice);
    }

    protected void unregisterListener(UsbHostListener paramUsbHostListener) {
        synchronized (this.mCallbacks) {
            if (this.mCallbacks.contains(paramUsbHostListener)) {
                this.mCallbacks.remove(paramUsbHostListener);
            } else {
                Log.w(TAG, "still has not register listener.");
            }
            return;
        }
    }

    private native int jniGetUsbVolume();

    private native int jniSetUsbVolume(int paramInt);

    private native void jniSetUsbProductType(int paramInt);

    public interface UsbHostListener {

        public abstract void onBeginInitializingDevice(UsbHost paramUsbHost);

        public abstract void onEndInitializingDevice(UsbHost paramUsbHost);

    }

}
