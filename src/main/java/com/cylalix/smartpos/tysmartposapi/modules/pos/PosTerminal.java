/*
 * Declares the terminal-level operations: identity (SN, PN, KSN and a DeviceInformation snapshot),
 * system settings through SettingsOptions, installing and uninstalling apps, clock, APN, status
 * bar, reboot and recovery, custom-data slots, raw command exchange, system properties and files,
 * logcat capture, device lock, language, permissions and certificates. Install and uninstall each
 * come in two forms: one returns a boolean, and the other reports through InstallListener.
 */
package com.cylalix.smartpos.tysmartposapi.modules.pos;

import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCcidListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYSecurityChipStartedListener;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.DeviceInformation;
import com.cylalix.smartpos.tysmartposapi.modules.pos.logcat.LogcatFilter;
import com.cylalix.smartpos.tysmartposapi.modules.pos.settings.SettingsOptions;

import java.util.List;

/**
 * 终端 (POS terminal): system settings, apps, files, properties, identity and listeners.
 */
public interface PosTerminal {

    void setLogLevel(int level);

    String getDeviceSN();

    String getDevicePN();

    String getDeviceKSN();

    DeviceInformation getDeviceInformation();

    boolean settingsConfiguration(SettingsOptions options);

    boolean installApp(String filePath);

    /**
     * This form gives its outcome through the listener and returns nothing.
     */
    void installApp(String filePath, InstallListener listener);

    boolean uninstallApp(String packageName);

    void uninstallApp(String packageName, InstallListener listener);

    boolean setSystemClock(String time);

    boolean disableStatusBar(int[] what);

    void reboot();

    void recovery();

    boolean setAPN(String name, String apn, String userName, String password);

    /**
     * writeCustomData and readCustomData address the same storage by an int position, and the read
     * returns its data inside an OperationResult.
     */
    int writeCustomData(int position, String data);

    OperationResult readCustomData(int position);

    /**
     * The String form returns an OperationResult, and the byte[] overload below returns raw bytes.
     */
    OperationResult transceive(String cmd);

    byte[] transceive(byte[] cmd);

    boolean setProperties(String key, String value);

    String getProperties(String key, String defaultValue);

    void cancel();

    void setCcidListener(TYCcidListener ccidListener);

    boolean isForeground(String pkgName);

    boolean switchAppEnable(String pkgName, boolean enable);

    boolean setLauncherApp(String pkgName);

    boolean switchGPS(boolean enable);

    /**
     * A LogcatFilter with any tag added silences every other tag, and one with no tag captures
     * every line at its default priority or above.
     */
    boolean startLogcat(LogcatFilter logcatFilter);

    String stopLogcat(boolean needUpload);

    boolean isDebugMode();

    void setSecurityChipStartedListener(TYSecurityChipStartedListener listener);

    boolean saveSysFile(String fileName, String fileContent, boolean append);

    String loadSysFile(String fileName);

    boolean deleteSysFile(String fileName);

    boolean isFileExist(String fileName);

    boolean lockDevice(String message);

    boolean unlockDevice();

    boolean clearAppCache(String[] appPkgNames);

    /**
     * Varargs, so any number of languages may be passed, including none.
     */
    boolean setLanguage(String ... languages);

    boolean setPermissions(String pkgName, List<Permission> permissions);

    boolean updateCertificateKey(String certificateKey);

    String getCertificateRandom();

    boolean injectCertificate(int index, String path, String checkValue);
}
