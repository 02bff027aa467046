/*
 * A lazily created singleton that fronts POS terminal functions: device identity, app install and
 * uninstall, system settings, custom data slots, card command exchange, logcat, system files,
 * device locking and certificates. Most methods check their arguments here and then forward to one
 * PosTerminalHelper, built in the constructor from the device and terminal APIs that BasePos
 * supplies. Helper replies are turned into simple results. Install and uninstall count a reply
 * string that begins with "SUCCESS", in any case, as success. Card-style calls map the status word
 * DeviceApi.SW_OK to 0 and use 2 for bad parameters. The listener variants of install and
 * uninstall run on AsyncTask's background executor and report through an InstallListener.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCcidListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYSecurityChipStartedListener;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.helper.PosTerminalHelper;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.modules.pos.InstallListener;
import com.cylalix.smartpos.tysmartposapi.modules.pos.Permission;
import com.cylalix.smartpos.tysmartposapi.modules.pos.PosTerminal;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.DeviceInformation;
import com.cylalix.smartpos.tysmartposapi.modules.pos.logcat.LogcatFilter;
import com.cylalix.smartpos.tysmartposapi.modules.pos.settings.SettingsOptions;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Pos终端实现
 */

public class PosTerminalImpl extends BasePos implements PosTerminal {

    /**
     * Log tag passed to every TYLog call in this class.
     */
    private final String TAG = PosTerminalImpl.class.getSimpleName();

    /**
     * Private so that instances come only from getInstance; the helper is fetched through
     * PosTerminalHelper.getInstance with the APIs inherited from BasePos.
     */
    private PosTerminalImpl() {
        mPosTerminalHelper = PosTerminalHelper.getInstance(getDeviceApi(), getTerminalApi());
    }

    /**
     * Assigned once, in the constructor, and shared by every method below.
     */
    private final PosTerminalHelper mPosTerminalHelper;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static PosTerminalImpl posTerminal;

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test under the class lock stops two racing threads from each constructing one.
     */
    public static PosTerminalImpl getInstance() {
        if (posTerminal == null) {
            synchronized (PosTerminalImpl.class) {
                if (posTerminal == null) {
                    posTerminal = new PosTerminalImpl();
                }
            }
        }
        return posTerminal;
    }


    @Override
    public void setLogLevel(int level) {
        // Forwards straight to TYLog; the level is not kept on this object.
        TYLog.setLogLevel(level);
    }

    /**
     * The identity getters pass the helper's values through unchanged, with no caching here.
     */
    @Override
    public String getDeviceSN() {
        return mPosTerminalHelper.getDeviceSN();
    }

    @Override
    public String getDevicePN() {
        return mPosTerminalHelper.getDevicePN();
    }

    @Override
    public String getDeviceKSN() {
        return mPosTerminalHelper.getDeviceKSN();
    }

    @Override
    public DeviceInformation getDeviceInformation() {
        return mPosTerminalHelper.getDeviceInformation();
    }


    @Override
    public boolean settingsConfiguration(SettingsOptions options) {
        return mPosTerminalHelper.settingsConfiguration(options);
    }

    @Override
    public boolean installApp(String filePath) {
        // A blank or whitespace-only path fails here; for example "  " trims to length 0 and
        // returns false before the file system is touched.
        if(filePath == null || filePath.trim().length()==0){
            TYLog.e(TAG, "file path null");
            return false;
        }
        File file = new File(filePath);
        // A missing file is rejected and logged locally rather than being handed to the helper.
        if(!file.exists()){
            TYLog.e(TAG, "target file not exists");
            return false;
        }

        if (mPosTerminalHelper != null) {
            String msg = mPosTerminalHelper.appInstall(filePath);
            // The reply is upper-cased and prefix-tested, so "Success" or "SUCCESS: done" gives
            // true, while "Failure" or a null reply gives false.
            if (msg != null && msg.toUpperCase(Locale.getDefault()).startsWith("SUCCESS")) {
                return true;
            }
        }
        return false;
    }



    @Override
    public void installApp(final String filePath, final InstallListener listener) {
        // The checks and the install run on AsyncTask's default background executor, so this
        // returns at once and the listener is called on that background thread, not on the
        // caller's.
        AsyncTask.execute(() -> {
            if(filePath == null || filePath.trim().length()==0){
                TYLog.e(TAG, "file path null");
                // Failures found before the helper is called report fixed texts that differ from
                // the logged ones.
                listener.onResult(false,"File path is null");
                return;
            }
            File file = new File(filePath);
            if(!file.exists()){
                TYLog.e(TAG, "target file not exists");
                listener.onResult(false,"File not exists");
                return;
            }

            if (mPosTerminalHelper != null) {
                String msg = mPosTerminalHelper.appInstall(filePath);
                if (msg != null && msg.toUpperCase(Locale.getDefault()).startsWith("SUCCESS")) {
                    // Both branches hand the helper's raw reply text to the listener unchanged.
                    listener.onResult(true,msg);
                } else {
                    listener.onResult(false,msg);
                }
            }
        });
    }




    @Override
    public boolean uninstallApp(String packageName) {
        if(packageName == null || packageName.trim().length()==0){
            TYLog.e(TAG, "packageName null");
            return false;
        }
        // The package must be known to PackageManager before an uninstall is attempted; see
        // checkPackage.
        if(!checkPackage(packageName)){
            TYLog.e(TAG, "application not exists");
            return false;
        }
        if (mPosTerminalHelper != null) {
            String msg = mPosTerminalHelper.appUninstall(packageName);
            if (msg != null && msg.toUpperCase(Locale.getDefault()).startsWith("SUCCESS")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void uninstallApp(final String packageName, final InstallListener listener) {
        // Same background pattern as the async installApp, with the same prefix test on the
        // helper's reply.
        AsyncTask.execute(() -> {
            if(packageName == null || packageName.trim().length()==0){
                TYLog.e(TAG, "packageName null");
                listener.onResult(false, "Package name is null");
                return;
            }
            if(!checkPackage(packageName)){
                listener.onResult(false, "Application not installed");
                return;
            }
            if (mPosTerminalHelper != null) {
                String msg = mPosTerminalHelper.appUninstall(packageName);
                if (msg != null && msg.toUpperCase(Locale.getDefault()).startsWith("SUCCESS")) {
                    listener.onResult(true, msg);
                } else {
                    listener.onResult(false, msg);
                }
            }
        });
    }


    @Override
    public boolean setSystemClock(String time) {
        // Only the length is checked here: a string must be exactly 14 characters. The digits and
        // the field layout are left to the helper.
        if(time == null || "".equals(time) || time.length() != 14){
            TYLog.e(TAG
                    ,"call method setSystemClock, datetime format error .");
            return false;
        }
        return mPosTerminalHelper.setSystemClock(time);
    }

    @Override
    public boolean disableStatusBar(int[] what) {
        // A null or empty array fails; otherwise the method returns true once the call is
        // forwarded, without reporting any outcome from the helper.
        if(what == null || what.length == 0){
            TYLog.e(TAG
                    ,"call method disableStatusBar, param is null .");
            return false;
        }
        mPosTerminalHelper.disableStatusBar(what);
        return true;
    }

    @Override
    public void reboot() {
        if (mPosTerminalHelper != null) {
            mPosTerminalHelper.reboot();
        }
    }

    @Override
    public void recovery() {
        if (mPosTerminalHelper != null) {
            mPosTerminalHelper.recovery();
        }
    }

    @Override
    public boolean setAPN(String name, String apn, String userName, String password) {
        // Uses the Context inherited from BasePos for the helper's APN change.
        return mPosTerminalHelper.setAPN(getContext(), name, apn, userName, password);
    }

    @Override
    public int writeCustomData(int position, String data) {
        // Only slots 0 and 1 exist. A bad slot or null data returns 2 without reaching the device.
        if((position != 0 && position != 1) || data == null){
            TYLog.e(TAG, "params error !");
            return 2;
        }
        CommandResponseData internalResponse = null;
        if (mPosTerminalHelper != null) {
            internalResponse = mPosTerminalHelper.writeCustomData(position, data);
        }
        // The result is 1 when there is no reply, 0 for SW_OK, and otherwise the raw status word;
        // for example, a reply word of 0x6A82 is returned as 27266.
        int statusCode = 1;
        if (internalResponse != null) {
            statusCode = internalResponse.getStatusCode();
            // 0x9000 means success
            if (statusCode == DeviceApi.SW_OK) {
                statusCode = 0;
            }
        }
        return statusCode;
    }

    @Override
    public OperationResult readCustomData(int position) {
        // When the helper gives no reply, this object is returned with whatever status and data
        // OperationResult starts with.
        OperationResult result = new OperationResult();
        // The same two-slot rule as writeCustomData, with 2 for a bad slot.
        if(position != 0 && position != 1){
            result.setStatusCode(2);
            return result;
        }
        CommandResponseData internalResponse = null;
        if (mPosTerminalHelper != null) {
            internalResponse = mPosTerminalHelper.readCustomData(position);
        }
        if (internalResponse != null) {
            int statusCode = internalResponse.getStatusCode();
            // 0x9000 is the same success word as in writeCustomData. It becomes 0 and the
            // reply data is copied in; any other word becomes the status with no data.
            if (statusCode == DeviceApi.SW_OK) {
                // The reply payload must be a String here; any other type would throw
                // ClassCastException.
                String data = (String) internalResponse.getData();
                result.setStatusCode(0);
                result.setData(data);
            } else {
                result.setStatusCode(statusCode);
            }
        }
        return result;
    }

    @Override
    public OperationResult transceive(String cmd) {
        // The text command is converted with GPMethods.str2bytes, then goes through transmit for
        // the empty-input check and status mapping.
        byte[] apdu = GPMethods.str2bytes(cmd);
        return transmit(apdu);
    }

    @Override
    public byte[] transceive(byte[] cmd) {
        // The byte-array overload skips transmit: the helper's raw reply comes back with no status
        // mapping and no empty-input check.
        return mPosTerminalHelper.transceive(cmd);
    }


    @Override
    public boolean setProperties(String key, String value) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.setProperties(key, value);
        }
        return false;
    }

    @Override
    public String getProperties(String key, String defaultValue) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.getProperties(key, defaultValue);
        }
        // Without a helper this returns null, not defaultValue.
        return null;
    }

    @Override
    public void cancel() {
        if (mPosTerminalHelper != null) {
            mPosTerminalHelper.cancel();
        }
    }

    @Override
    public void setCcidListener(TYCcidListener ccidListener) {
        if (mPosTerminalHelper != null) {
            mPosTerminalHelper.setCcidListener(ccidListener);
        }
    }

    /**
     * Passes the BasePos Context so the helper can query foreground state.
     */
    @Override
    public boolean isForeground(String pkgName) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.isForeground(getContext(), pkgName);
        }
        return false;

    }

    @Override
    public boolean switchAppEnable(String pkgName, boolean enable) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.switchAppEnable(pkgName, enable);
        }
        return false;
    }

    @Override
    public boolean setLauncherApp(String pkgName) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.setLauncherApp(pkgName);
        }
        return false;
    }

    @Override
    public boolean switchGPS(boolean enable) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.switchGPS(enable);
        }
        return false;
    }

    /**
     * Logcat start and stop both receive the BasePos Context. stopLogcat returns the helper's
     * string, or null when there is no helper.
     */
    @Override
    public boolean startLogcat(LogcatFilter logcatFilter) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.startLogcat(getContext(), logcatFilter);
        }
        return false;
    }

    @Override
    public String stopLogcat(boolean needUpload) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.stopLogcat(getContext(), needUpload);
        }
        return null;
    }

    @Override
    public boolean isDebugMode() {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.isDebugMode();
        }
        return false;
    }

    @Override
    public void setSecurityChipStartedListener(TYSecurityChipStartedListener listener) {
        if (mPosTerminalHelper != null) {
            mPosTerminalHelper.setSecurityChipStartedListener(listener);
        }
    }

    /**
     * The append flag is forwarded as given; the system-file calls below return false or null when
     * there is no helper.
     */
    @Override
    public boolean saveSysFile(String fileName, String fileContent, boolean append) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.saveSysFile(fileName, fileContent, append);
        }
        return false;
    }

    @Override
    public String loadSysFile(String fileName) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.loadSysFile(fileName);
        }
        return null;
    }

    @Override
    public boolean deleteSysFile(String fileName) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.deleteSysFile(fileName);
        }
        return false;
    }

    @Override
    public boolean isFileExist(String fileName) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.isFileExist(fileName);
        }
        return false;
    }

    @Override
    public boolean lockDevice(String message) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.lockDevice(message);
        }
        return false;
    }

    @Override
    public boolean unlockDevice() {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.unlockDevice();
        }
        return false;
    }

    @Override
    public boolean clearAppCache(String[] appPkgNames) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.clearAppCache(appPkgNames);
        }
        return false;
    }

    /**
     * The varargs arrive as an array, so a call with no arguments forwards an empty array.
     */
    @Override
    public boolean setLanguage(String ... languages) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.setLanguage(languages);
        }
        return false;
    }

    @Override
    public boolean setPermissions(String pkgName, List<Permission> permissions) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.setPermissions(pkgName, permissions);
        }
        return false;
    }

    @Override
    public boolean updateCertificateKey(String certificateKey) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.updateCertificateKey(certificateKey);
        }
        return false;
    }

    @Override
    public String getCertificateRandom() {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.getCertificateRandom();
        }
        return null;
    }

    /**
     * The certificate calls forward their arguments unchanged and add no checks of their own.
     */
    @Override
    public boolean injectCertificate(int index, String path, String checkValue) {
        if (mPosTerminalHelper != null) {
            return mPosTerminalHelper.injectCertificate(index, path, checkValue);
        }
        return false;
    }



    /**
     * Returns true only when a Context exists and PackageManager resolves the name; a null Context
     * also gives false.
     */
    private boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            if (getContext() != null) {
                // GET_UNINSTALLED_PACKAGES also matches packages that are uninstalled but still
                // have data directories kept.
                getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is logged as a warning and reported as false, not thrown.
            TYLog.w(TAG, e.getMessage());
        }
        return false;
    }

    private OperationResult transmit(byte[] apdu) {
        OperationResult result = new OperationResult();
        // Null or zero-length command bytes return status 2 without calling the helper.
        if(apdu== null || apdu.length==0){
            result.setStatusCode(2);
            return result;
        }
        CommandResponseData internalResponse = null;
        if (mPosTerminalHelper != null) {
            internalResponse = mPosTerminalHelper.transmit(apdu);
        }
        if (internalResponse != null) {
            int statusCode = internalResponse.getStatusCode();
            // The payload is cast before the status is tested, so a non-String payload throws even
            // on a failure word.
            String data = (String) internalResponse.getData();
            // 0x9000 maps to 0. A null or empty payload leaves the data unset rather than
            // storing an empty string.
            if (statusCode == DeviceApi.SW_OK) {
                result.setStatusCode(0);
                if(data!=null && data.length()>0){
                    result.setData(data);
                }
            } else {
                // A failure word is passed through as the status, and any payload is dropped.
                result.setStatusCode(statusCode);
            }
        }
        return result;
    }

}
