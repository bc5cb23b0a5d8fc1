/*
 * Decides whether the app is unlocked by checking that a separate companion package is installed
 * and signed with the expected certificate, then binding to that package's AIDL service to get a
 * license result. The lock state lives on the native side: jniSetUnlockerState writes it and
 * isUnlocked reads it back. globalInitialize must run first, because it stores the Context that
 * verify, the binding and the preference update all use, runs the first check, and registers a
 * receiver that rechecks when the companion package is installed or removed. The connection and
 * callback classes pass service results to onLvlResultReceived, which sets the state, records the
 * purchase and re-applies USB host audio.
 */
package com.obmelio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obmelio.jp.maidenaudio_unlocker.IUnlockAppService;
import com.obmelio.jp.maidenaudio_unlocker.IUnlockerAppServiceCallbackStub;

public class UnlockerService {

    /**
     * アンロック状態
     */
    public static final int kStateLocked = 0;
    /**
     * isUnlocked compares only against kStateUnlocked, so any other native value reads as locked.
     */
    public static final int kStateUnlocked = 1;

    /**
     * Tag
     */
    private static final String TAG = "UnlockerService";

    /**
     * 管理アプリのパッケージ名
     */
    private static final String kTargetPackageName = "com.obmelio.jp.maidenaudio_unlocker";

    /**
     * 管理アプリが撒くアンロック用AIDL
     */
    static IUnlockAppService mUnlockService = null;

    /**
     * 管理アプリの署名 (Signature#toCharsString の形式)
     */
    private static final String KEY = "3082038e30820276a003020102020455792611300d06092a864886f70d0101050500308187310b3009060355040613024a50310e300c060355040813054f73616b6131123010060355040713096f73616b612d736869311a3018060355040a13114f4e4b594f20434f52504f524154494f4e311a3018060355040b13114f4e4b594f20434f52504f524154494f4e311c301a060355040313134d616964656e417564696f556e6c6f636b65723020170d3135303631313036303932315a180f32303730303331343036303932315a308187310b3009060355040613024a50310e300c060355040813054f73616b6131123010060355040713096f73616b612d736869311a3018060355040a13114f4e4b594f20434f52504f524154494f4e311a3018060355040b13114f4e4b594f20434f52504f524154494f4e311c301a060355040313134d616964656e417564696f556e6c6f636b657230820122300d06092a864886f70d01010105000382010f003082010a02820101008473e1a435d089059b21af4f7951f0615c23507eb7327f3860eab88da6af647a79985eeb52b05ae03c52c3e8e357290c6229af8692e15dcab160d49dc7bd728861b0cf1d5e5d084eb50b2e590545bcbb99e1d255c1a7941a6858b950c9fb88456bc9a742660d4e7d0b38e4e2f45fb8605d598ca971a30481a515ff3e96d3a427f6578e33577282c27870ba94f4ad8b9137cf19c6ef2e0af2566896cbbad346f24a2106739fe8546b5005299bfcb574bd9c8ca46b71a92492e9e4d9740ee513714850dbe31cf4f796e0411863b541ee6df7461cf2327769d79fd18bc62e4b042016e23cd1fd57e8c31c8b5c3ddd8eae82eda1c49d342be1f6c00c3581c0d466c50203010001300d06092a864886f70d010105050003820101001f2e90497bc377f86c800061f2e1068abdd9c4621e9c9ad7e0c1ca93d5978a9b8198ad7eeb8d604105155dcfdc2fdfa7317ff4e4f7124b4ba8f64e51f1753c74ea396cb8e6855a3eb672a752623854840f79eef0a15d8ec8a85e441c6505b5fd6bd2760065ad88b51edacc0375a4d408d53289a746dc8544a85c6029da1f5070d70e6f99d6cb8c16c34dbb94303d123f50bff37606742ce16258823aaf3de164f94f950253be25cf955e3e21778774fc3bdffc41b22ec39876ecc46aedb811c428e9e28ee5706839284a82b4d536969a0c3458c9fe93609aadf437e2e3f7f8fbad908c05adf8ce1c226d6a101228be648495c4743b87a36651ae0d37618d667d";

    /**
     * LvlResult
     */
    private static final int LICENSED = 0x100;
    /**
     * Codes compared with the result reported by the companion service; UnlockerServiceConnection
     * tests the literal 0x231, which must stay equal to NOT_LICENSED.
     */
    private static final int RETRY = 0x123;
    private static final int NOT_LICENSED = 0x231;

    /**
     * The Java side keeps no copy of the state, so every isUnlocked call asks native code.
     */
    private static native int jniGetUnlockerState();
    static native void jniSetUnlockerState(int state);

    /**
     * Set only by globalInitialize. verify() dereferences it, so it must be set before verify()
     * runs.
     */
    static Context mContext = null;

    /**
     * 指定されたパッケージの状態をまとめて取得
     * 状態はグローバル変数に保持される
     */
    static void verify() {
        verify(mContext);
    }

    private static void verify(Context context) {

        // Starting locked means every path without a signature match ends in the locked branch of
        // the finally block: null manager, null info, missing package or no matching signature.
        int nextState = kStateLocked;
        try {

            String targetPackageName = kTargetPackageName;

            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {

                PackageInfo info = packageManager.getPackageInfo(
                        targetPackageName,
                        PackageManager.GET_SIGNATURES
                );
                if (info != null) {
                    Log.d(TAG, "found package:" + targetPackageName);

                    Signature[] sigs = info.signatures;
                    // One matching signature is enough. Each signature is compared as the hex text
                    // from toCharsString against KEY.
                    for (Signature sig : sigs) {
                        if (KEY.equals(sig.toCharsString())) {
                            Log.d(TAG, "unlocked!");
                            nextState = kStateUnlocked;
                            break;
                        }
                    }
                } else {
                    Log.d(TAG, "Not found package:" + targetPackageName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Not found package:" + kTargetPackageName);
        } finally {
            // The finally block runs after NameNotFoundException too, so each call ends in exactly
            // one outcome. The locked outcome sets native state at once and re-applies USB audio.
            // The unlocked outcome does not set native state here; onLvlResultReceived sets it
            // later, once the service answers.
            switch (nextState) {
                case kStateLocked:
                    jniSetUnlockerState(kStateLocked);
                    // USBホストモードを無効化にする
                    enableUsbHostAudio();
                    break;
                case kStateUnlocked:
                    bindUnlockerService(context);
                    break;
            }
        }
    }

    /**
     * アンロック済みかを返す
     */
    public static boolean isUnlocked() {
        int state = jniGetUnlockerState();
        return (state == kStateUnlocked);
    }


    /**
     * A null context is ignored completely, so no check runs and no receiver is registered. Each
     * non-null call registers a new receiver instance.
     */
    static void globalInitialize(Context context) {
        if (context != null) {
            mContext = context;

            verify();

            // パッケージ追加、削除を監視するBroadcastReceiverを設定
            // 対象はインストールと削除
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");

            UnlockerServiceReceiver unlock = new UnlockerServiceReceiver();
            context.registerReceiver(unlock, filter);
        }
    }

    private static Handler mHandler = new Handler();

    /**
     * The same connection instance must be passed to both bindService and unbindService so the
     * unbind releases the earlier bind.
     */
    private static ServiceConnection mServiceConnection = new UnlockerServiceConnection();

    static IUnlockerAppServiceCallbackStub mUnlockerAppServiceCallback = new UnlockerServiceCallback();

    private static void bindUnlockerService(Context context) {
        if (context != null) {
            // The action is the interface's fully qualified name, and setPackage limits matching
            // to the companion package. The bindService return value is ignored, so if the bind
            // fails no result ever arrives and the native state is left unchanged.
            Intent serviceIntent = new Intent(
                    IUnlockAppService.class.getName()
            );
            serviceIntent.setPackage(kTargetPackageName);
            context.bindService(
                    serviceIntent,
                    mServiceConnection,
                    Context.BIND_AUTO_CREATE
            );
        }
    }

    static void unbindUnlockerService(Context context) {
        if (context != null) {
            context.unbindService(mServiceConnection);
        }
    }

    /**
     * Example: 0x100 sets unlocked and updates preferences; 0x231, or an unknown value such as
     * 0x000, sets locked. In every case enableUsbHostAudio runs afterwards.
     */
    static void onLvlResultReceived(int result) {
        Log.d(TAG, "onLvlResultReceived(0x" + String.format("%03x", result) + ")");
        switch (result) {
            // default has no break and falls through into the NOT_LICENSED case.
            default:
                // 結果を解釈できない場合は解錠とはみなさない
            case NOT_LICENSED:
                jniSetUnlockerState(kStateLocked);
                break;
            case LICENSED:
                jniSetUnlockerState(kStateUnlocked);
                updatePurchasedPreference();
                break;
            // RETRY is handled exactly like LICENSED: the state becomes unlocked and the purchase
            // is recorded.
            case RETRY:
                jniSetUnlockerState(kStateUnlocked);
                updatePurchasedPreference();
                break;
        }
        // USBホストモードを有効/無効にする
        enableUsbHostAudio();
    }

    /**
     * USBホストモードを有効/無効にする
     */
    private static void enableUsbHostAudio() {
        MusicPlayer player = MusicPlayer.getSharedPlayer();
        if (player != null) {
            // usbホストモードの有効/無効
            player.enableUsbHostAudio();
            int usbState = player.getUsbState();
            Log.d(TAG, "USB Host State = " + usbState);
            // restartUsbHostMode runs only when getUsbState returns exactly 1 after the enable
            // call; any other value leaves the mode as it is.
            if (usbState == 1) {
                player.restartUsbHostMode();
            }
        }
    }

    /**
     * 期待通りの応答があれば、購入済みのステータスを変更する
     */
    private static final String PREFERENCE_KEY_UNLOCKER_PURCHASED = "com.obmelio.UnlockerService.preference.PURCHASED";

    private static void updatePurchasedPreference() {

        Context context = mContext;
        if (context != null) {
            // キーセットを用意
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                    context
            );
            // The stored flag makes this one-shot: once it is true, later licensed results skip
            // the preference writes and the UsbHostModeSwitch call.
            Boolean isPurchased = prefs.getBoolean(PREFERENCE_KEY_UNLOCKER_PURCHASED, false);
            if (!isPurchased) {

                // USBドライバの有効状態を示すキー
                Resources r = context.getResources();
                // The preference key's name is looked up as a string resource in the package
                // returned by ObmelioLibrary.getResourcePackageName(). If it is not found,
                // getIdentifier returns 0 and getString throws Resources.NotFoundException.
                final int kResId = r.getIdentifier(
                        "key_setting_obmelio_usb_driver",
                        "string",
                        ObmelioLibrary.getResourcePackageName()
                );
                String key = r.getString(kResId);
                Boolean isUsbPreferenceEnabled = prefs.getBoolean(key, false);

                // put ステータス更新
                SharedPreferences.Editor editor = prefs.edit();

                // 既に有効であれば変更しない
                if (!isUsbPreferenceEnabled) {
                    editor.putBoolean(key, true);
                }

                // Both flags are written in a single synchronous commit, so they are saved
                // together.
                editor.putBoolean(PREFERENCE_KEY_UNLOCKER_PURCHASED, true);

                // commit
                editor.commit();

                MusicPlayer player = MusicPlayer.getSharedPlayer();
                // Host mode is switched on only after the preferences are stored.
                player.UsbHostModeSwitch(true);

            }

        }

    }

}
