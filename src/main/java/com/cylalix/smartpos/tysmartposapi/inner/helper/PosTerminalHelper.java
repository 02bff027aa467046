/*
 * Exposes terminal operations as one singleton that forwards each call to one of two injected
 * APIs. The custom-data, raw command, certificate and key-serial calls return null or false when
 * the device API is absent. Serial and model lookups fall back to the terminal API instead.
 * System-file calls only act on names that pass a path-segment check, joined onto SYS_FILE_PATH.
 * Logcat capture keeps one TYLogcat alive from startLogcat until stopLogcat.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCcidListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYSecurityChipStartedListener;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.modules.pos.Permission;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.DeviceInformation;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.VersionInfoController;
import com.cylalix.smartpos.tysmartposapi.modules.pos.logcat.LogcatFilter;
import com.cylalix.smartpos.tysmartposapi.modules.pos.logcat.TYLogcat;
import com.cylalix.smartpos.tysmartposapi.modules.pos.settings.SettingsOptions;
import com.cylalix.smartpos.tysmartposapi.modules.pos.settings.SettingsUtils;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.util.List;

public class PosTerminalHelper {
    /**
     * The trailing slash matters because names are appended directly, so "a.txt" becomes
     * "/data/system/a.txt".
     */
    public static final String SYS_FILE_PATH = "/data/system/";
    private final String TAG = getClass().getSimpleName();
    /**
     * Set once by getInstance and shared by every caller afterwards.
     */
    private static PosTerminalHelper mPosTerminalHelper;

    /**
     * May be null, so each device-API method checks it first; mTerminalApi is used without a check
     * and must be non-null for every call that reaches it.
     */
    private final DeviceApi mDeviceApi;
    private final TerminalApi mTerminalApi;
    /**
     * Created lazily by startLogcat and reset to null by stopLogcat.
     */
    private TYLogcat mTyLogcat;

    private PosTerminalHelper(DeviceApi deviceApi, TerminalApi terminalApi) {
        this.mDeviceApi = deviceApi;
        this.mTerminalApi = terminalApi;
    }

    /**
     * Double-checked locking builds the instance once; arguments passed on later calls are ignored
     * and the first pair stays in use.
     */
    public static PosTerminalHelper getInstance(DeviceApi deviceApi, TerminalApi terminalApi) {
        if (mPosTerminalHelper == null) {
            synchronized (PosTerminalHelper.class) {
                if (mPosTerminalHelper == null) {
                    mPosTerminalHelper = new PosTerminalHelper(deviceApi, terminalApi);
                }
            }
        }
        return mPosTerminalHelper;
    }

    public String getDeviceSN() {
        if (mDeviceApi == null) {
            // Without the device API, the Android serial from the terminal's device info stands
            // in.
            return mTerminalApi.getDeviceInfo().getAndroidSN();
        }
        return mDeviceApi.getDeviceSN();
    }

    public String getDevicePN() {
        if (mDeviceApi == null) {
            // Falls back to the model system property, with null as the default when it is unset.
            return mTerminalApi.getProperties("ro.config.ty_model", null);
        }
        return mDeviceApi.getDevicePN();
    }

    public String getDeviceKSN() {
        if (mDeviceApi == null) {
            // The key serial has no terminal-API fallback.
            return null;
        }
        return mDeviceApi.getUnionDefinedTerminalSN();
    }

    public DeviceInformation getDeviceInformation() {
        // Passes both APIs on, including a possibly null device API.
        return DeviceInformation.getInstance(mDeviceApi, mTerminalApi);
    }

    public boolean settingsConfiguration(SettingsOptions options) {
        SettingsUtils su = new SettingsUtils(mTerminalApi);
        return su.settingsConfiguration(options);
    }

    public String appInstall(final String filePath) {
        return mTerminalApi.installApp(filePath);
    }

    public String appUninstall(final String packageName) {
        return mTerminalApi.appUninstall(packageName);
    }

    public boolean setSystemClock(String time) {
        return mTerminalApi.setSystemClock(time);
    }

    public void disableStatusBar(int[] what) {
        mTerminalApi.disableStatusBar(what);
    }

    public void reboot() {
        mTerminalApi.reboot();
    }

    public void recovery() {
        mTerminalApi.recovery();
    }

    public boolean setAPN(Context context, String name, String apn, String userName, String password) {
        return mTerminalApi.setAPN(context, name, apn, userName, password);
    }

    public CommandResponseData writeCustomData(int position, String data) {
        if (mDeviceApi == null) {
            return null;
        }
        return mDeviceApi.writeCustomData(position, data);
    }

    public CommandResponseData readCustomData(int position) {
        if (mDeviceApi == null) {
            return null;
        }
        return mDeviceApi.readCustomData(position);
    }

    public CommandResponseData transmit(byte[] cmd) {
        if (mDeviceApi == null) {
            return null;
        }
        return mDeviceApi.transmit(cmd);
    }

    public byte[] transceive(byte[] cmd) {
        if (mDeviceApi == null) {
            return null;
        }
        return mDeviceApi.transceive(cmd);
    }

    public boolean setProperties(String key, String value) {
        return mTerminalApi.setProperties(key, value);
    }

    public String getProperties(String key, String defaultValue) {
        return mTerminalApi.getProperties(key, defaultValue);
    }

    public void cancel() {
        // A no-op when there is no device API.
        if (mDeviceApi != null) {
            mDeviceApi.cancel();
        }
    }

    public void setCcidListener(TYCcidListener ccidListener) {
        mTerminalApi.setCcidListener(ccidListener);
    }

    public void setSecurityChipStartedListener(TYSecurityChipStartedListener listener) {
        mTerminalApi.setSecurityChipStartedListener(listener);
    }

    public boolean isForeground(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return false;
        }
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, and compares its top activity's package; a
        // null or empty list yields false.
        List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(1);
        if (list != null && !list.isEmpty()) {
            ActivityManager.RunningTaskInfo rti = list.get(0);
            ComponentName cn = rti.topActivity;
            return pkgName.equals(cn.getPackageName());
        }
        return false;
    }

    public boolean switchAppEnable(String pkgName, boolean enable) {
        return mTerminalApi.switchAppEnable(pkgName, enable);
    }

    public boolean setLauncherApp(String pkgName) {
        // Null or empty resets the home property to com.android.launcher3. The result of
        // setProperties is not checked, so this method returns true either way.
        if (TextUtils.isEmpty(pkgName)) {
            setProperties("persist.sys.default.home", "com.android.launcher3");
        } else {
            setProperties("persist.sys.default.home", pkgName);
        }
        return true;
    }

    public boolean switchGPS(boolean enable) {
        return mTerminalApi.switchGPS(enable);
    }

    public boolean startLogcat(Context context, LogcatFilter logcatFilter) {
        // A second start reuses the existing TYLogcat rather than creating another.
        if (mTyLogcat == null) {
            mTyLogcat = new TYLogcat();
        }
        return mTyLogcat.startLogcat(context, logcatFilter);
    }

    public String stopLogcat(Context context, boolean needUpload) {
        try {
            if (mTyLogcat == null) {
                TYLog.e(TAG, "need start logcat first!");
                return null;
            }
            return mTyLogcat.stopLogcat(context, mTerminalApi, needUpload);
        } finally {
            mTyLogcat = null;
        }
    }

    public boolean isDebugMode() {
        VersionInfoController controller = new VersionInfoController(mDeviceApi, mTerminalApi);
        // Treated as debug mode when the inner version string contains "userdebug", e.g. a build
        // tagged "userdebug" returns true and "user" returns false.
        return controller.getInner_Ver().contains("userdebug");
    }

    public boolean saveSysFile(String fileName, String fileContent, boolean append) {
        // The name is validated before it is joined to the directory; the same guard opens each of
        // the four system-file methods.
        if (!isWithinSysDir(fileName)) {
            TYLog.e(TAG, "invalid file name: " + fileName);
            return false;
        }
        String filePath = SYS_FILE_PATH + fileName;
        return mTerminalApi.saveSystemFile(filePath, fileContent, append);
    }

    public String loadSysFile(String fileName) {
        if (!isWithinSysDir(fileName)) {
            TYLog.e(TAG, "invalid file name: " + fileName);
            return null;
        }
        String filePath = SYS_FILE_PATH + fileName;
        return mTerminalApi.loadSystemFile(filePath);
    }

    public boolean deleteSysFile(String fileName) {
        if (!isWithinSysDir(fileName)) {
            TYLog.e(TAG, "invalid file name: " + fileName);
            return false;
        }
        String filePath = SYS_FILE_PATH + fileName;
        return mTerminalApi.deleteSystemFile(filePath);
    }

    public boolean isFileExist(String fileName) {
        if (!isWithinSysDir(fileName)) {
            TYLog.e(TAG, "invalid file name: " + fileName);
            return false;
        }
        String filePath = SYS_FILE_PATH + fileName;
        return mTerminalApi.isFileExist(filePath);
    }

    /**
     * Splits on both '/' and '\' and rejects null and any segment that is exactly "..". "x/../y"
     * fails, while "..x" or "x..y" pass.
     */
    private static boolean isWithinSysDir(String fileName) {
        // Null is rejected so split below cannot fail.
        if (fileName == null) {
            return false;
        }
        // The regex splits on either slash, so "logs\..\x" yields "logs", "..", "x" and is
        // rejected. A leading slash only adds an empty first segment, so "/a.txt" passes and joins
        // to "/data/system//a.txt".
        for (String segment : fileName.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    public boolean lockDevice(String message) {
        return mTerminalApi.lockDevice(message);
    }

    public boolean unlockDevice() {
        return mTerminalApi.unlockDevice();
    }

    public boolean clearAppCache(final String[] appPkgNames) {
        return mTerminalApi.clearAppCache(appPkgNames);
    }

    public boolean setLanguage(String... languages) {
        return mTerminalApi.setLanguage(languages);
    }

    public boolean setPermissions(String pkgName, List<Permission> permissions) {
        return mTerminalApi.setPermissions(pkgName, permissions);
    }

    public boolean updateCertificateKey(String certificateKey) {
        // The three certificate methods report false or null without the device API, never falling
        // back to the terminal API.
        if (mDeviceApi == null) {
            return false;
        }
        return mDeviceApi.updateCertificateKey(certificateKey);
    }

    public String getCertificateRandom() {
        if (mDeviceApi == null) {
            return null;
        }
        return mDeviceApi.getCertificateRandom();
    }

    public boolean injectCertificate(int index, String path, String checkValue) {
        if (mDeviceApi == null) {
            return false;
        }
        return mDeviceApi.injectCertificate(index, path, checkValue);
    }
}
