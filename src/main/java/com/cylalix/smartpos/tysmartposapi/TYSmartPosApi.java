/*
 * Gathers the terminal's features behind one object by forwarding each call to one of ten device
 * modules: terminal, card reader, EMV, LED, PIN pad, printer, beeper, scanner, upgrade and tag. A
 * BasePos built from the Context hands out these modules once, at construction. Each method
 * follows the same shape: log an entry marker and its arguments to TYLog under TAG, make exactly
 * one call on the matching module, usually log the result, log an exit marker, and return the
 * result unchanged. The class keeps no state beyond the module references, so call order,
 * threading and error codes all come from the modules. A missing exit marker in the log means the
 * delegated call threw. A few arguments, such as PINs, the APN password, MIFARE keys and some
 * keys, are logged only as null or six asterisks.
 */
package com.cylalix.smartpos.tysmartposapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCcidListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYSecurityChipStartedListener;
import com.cylalix.smartpos.tysmartposapi.inner.model.Balance;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVCardLog;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTermConfig;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTransData;
import com.cylalix.smartpos.tysmartposapi.inner.model.GetSignResponseEntity;
import com.cylalix.smartpos.tysmartposapi.inner.model.X500Principal;
import com.cylalix.smartpos.tysmartposapi.modules.beeper.BeeperDevice;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardInfo;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardReaderDevice;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardReaderListener;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVDevice;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;
import com.cylalix.smartpos.tysmartposapi.modules.led.LedDevice;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadConfig;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadDevice;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadResultListener;
import com.cylalix.smartpos.tysmartposapi.modules.pos.InstallListener;
import com.cylalix.smartpos.tysmartposapi.modules.pos.Permission;
import com.cylalix.smartpos.tysmartposapi.modules.pos.PosTerminal;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.DeviceInformation;
import com.cylalix.smartpos.tysmartposapi.modules.pos.logcat.LogcatFilter;
import com.cylalix.smartpos.tysmartposapi.modules.pos.settings.SettingsOptions;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrintElement;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterDevice;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterListener;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScanResultListener;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScannerConfig;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScannerDevice;
import com.cylalix.smartpos.tysmartposapi.modules.tag.TagDevice;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeListener;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.UpgradeDevice;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;
import com.cylalix.tysecuritypin.customkeyboard.model.KeyInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 统一对外接口类
 */

public class TYSmartPosApi extends ITYSmartPosApi {

    /**
     * Computed per instance from the runtime class, so a subclass would log under its own simple
     * name. Every entry, argument, result and exit line in this class is tagged with it, which
     * keeps one call's lines together in the log.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Used only as the source of the module references below; no method in this class calls it
     * after the constructor has finished.
     */
    private final BasePos mBasePos;

    /**
     * These module references are fetched once and are final, so for the lifetime of this instance
     * each facade method always reaches the same module object. No method reassigns them or
     * fetches a module again.
     */
    private final PosTerminal mPosTerminal;
    private final CardReaderDevice mCardReaderDevice;
    private final EMVDevice mEmvDevice;
    private final LedDevice mLedDevice;
    private final PinPadDevice mPinPadDevice;
    private final PrinterDevice mPrinterDevice;
    private final BeeperDevice mBeeperDevice;
    private final ScannerDevice mScannerDevice;
    private final UpgradeDevice mUpgradeDevice;
    private final TagDevice mTagDevice;

    /**
     * Package-private, so only code in this package can create the facade. The BasePos must be
     * built first because every module field is read from it; each getter is called exactly once,
     * in the order the fields are declared.
     */
    TYSmartPosApi(Context context) {

        mBasePos = new BasePos(context);

        mPosTerminal = mBasePos.getPosTerminal();
        mCardReaderDevice = mBasePos.getCardReaderDevice();
        mEmvDevice = mBasePos.getEMVDevice();
        mLedDevice = mBasePos.getLedDevice();
        mPinPadDevice = mBasePos.getPinPadDevice();
        mPrinterDevice = mBasePos.getPrinterDevice();
        mBeeperDevice = mBasePos.getBeeperDevice();
        mScannerDevice = mBasePos.getScannerDevice();
        mUpgradeDevice = mBasePos.getUpgradeDevice();
        mTagDevice = mBasePos.getTagDevice();

    }

    /**
     * Forwards the raw level to the terminal module with no range check here; valid values and
     * their effect are decided there.
     */
    @Override
    public void setLogLevel(int level) {

        TYLog.d(TAG, "--->>> setLogLevel in");
        TYLog.d(TAG, "level : " + level);

        mPosTerminal.setLogLevel(level);

        TYLog.d(TAG, "--->>> setLogLevel out");

    }

    /**
     * light selects which LED and isOn its state; both are forwarded unchecked, and the boolean
     * comes straight from the LED module.
     */
    @Override
    public boolean setLed(int light, boolean isOn) {

        TYLog.d(TAG, "--->>> setLed in");
        TYLog.d(TAG, "light : " + light);
        TYLog.d(TAG, "isOn : " + isOn);

        boolean res = mLedDevice.setLed(light, isOn);

        TYLog.d(TAG, "--->>> setLed out");

        return res;
    }

    /**
     * Returns the serial number string exactly as the terminal module gives it; a null passes
     * through and is logged as the text null by string concatenation.
     */
    @Override
    public String getDeviceSN() {

        TYLog.d(TAG, "--->>> getDeviceSN in");

        String sn = mPosTerminal.getDeviceSN();

        TYLog.d(TAG, "sn : " + sn);

        TYLog.d(TAG, "--->>> getDeviceSN out");

        return sn;
    }

    /**
     * Same pass-through as getDeviceSN, for the PN string; null is returned unchanged.
     */
    @Override
    public String getDevicePN() {

        TYLog.d(TAG, "--->>> getDevicePN in");

        String pn = mPosTerminal.getDevicePN();

        TYLog.d(TAG, "pn : " + pn);

        TYLog.d(TAG, "--->>> getDevicePN out");

        return pn;

    }

    /**
     * Same pass-through as getDeviceSN, for the KSN string read from the terminal module rather
     * than from the DUKPT methods of the PIN pad.
     */
    @Override
    public String getDeviceKSN() {

        TYLog.d(TAG, "--->>> getDeviceKSN in");

        String ksn = mPosTerminal.getDeviceKSN();

        TYLog.d(TAG, "ksn : " + ksn);

        TYLog.d(TAG, "--->>> getDeviceKSN out");

        return ksn;

    }

    /**
     * The result is dereferenced by toString for the log line, so the terminal module must return
     * a non-null DeviceInformation; a null would throw NullPointerException before the exit
     * marker, and nothing would be returned.
     */
    @Override
    public DeviceInformation getDeviceInformation() {

        TYLog.d(TAG, "--->>> getDeviceInformation in");

        DeviceInformation information = mPosTerminal.getDeviceInformation();

        TYLog.d(TAG, "Device Information : " + information.toString());

        TYLog.d(TAG, "--->>> getDeviceInformation out");

        return information;
    }

    /**
     * The options object is forwarded without being logged; only the boolean result appears in the
     * log.
     */
    @Override
    public boolean settingsConfiguration(SettingsOptions options) {

        TYLog.d(TAG, "--->>> settingsConfiguration in");

        boolean res = mPosTerminal.settingsConfiguration(options);

        TYLog.d(TAG, "res : " + res);

        TYLog.d(TAG, "--->>> settingsConfiguration out");

        return res;
    }

    /**
     * Synchronous form: the boolean is produced by the terminal module before this method returns.
     * The listener overload below returns nothing and hands an InstallListener to the module
     * instead.
     */
    @Override
    public boolean installApp(String filePath) {

        TYLog.d(TAG, "--->>> installApp in");
        TYLog.d(TAG, "filePath : " + filePath);
        boolean res = mPosTerminal.installApp(filePath);
        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> installApp out");

        return res;

    }

    /**
     * Returns as soon as the terminal module's call returns, so anything reported later reaches
     * the caller only through the listener. The listener is logged through string concatenation,
     * so a null listener is logged as null and still forwarded.
     */
    @Override
    public void installApp(String filePath, InstallListener listener) {

        TYLog.d(TAG, "--->>> installApp in");
        TYLog.d(TAG, "filePath : " + filePath);
        TYLog.d(TAG, "listener : " + listener);
        mPosTerminal.installApp(filePath, listener);
        TYLog.d(TAG, "--->>> installApp out");
    }

    /**
     * Takes a package name rather than a file path; the boolean result comes from the terminal
     * module.
     */
    @Override
    public boolean uninstallApp(String packageName) {

        TYLog.d(TAG, "--->>> uninstallApp in");
        TYLog.d(TAG, "packageName : " + packageName);

        boolean res = mPosTerminal.uninstallApp(packageName);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> uninstallApp out");

        return res;

    }

    /**
     * Listener overload of uninstallApp; void, like the listener overload of installApp, so the
     * outcome is not returned here.
     */
    @Override
    public void uninstallApp(String packageName, InstallListener listener) {

        TYLog.d(TAG, "--->>> uninstallApp in");
        TYLog.d(TAG, "packageName : " + packageName);
        TYLog.d(TAG, "listener : " + listener);

        mPosTerminal.uninstallApp(packageName, listener);

        TYLog.d(TAG, "--->>> uninstallApp out");

    }

    /**
     * Routed to the upgrade module, not the terminal module. Both paths and the listener are
     * forwarded as given. The boolean is what upgradeFirmware returned synchronously; anything
     * reported afterwards reaches only the listener.
     */
    @Override
    public boolean upgradeFirmware(String mainFilePath, String childFilePath, FirmwareUpgradeListener listener) {

        TYLog.d(TAG, "--->>> upgradeFirmware in");
        TYLog.d(TAG, "mainFilePath : " + mainFilePath);
        TYLog.d(TAG, "childFilePath : " + childFilePath);
        TYLog.d(TAG, "listener : " + listener);

        boolean res = mUpgradeDevice.upgradeFirmware(mainFilePath, childFilePath, listener);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> upgradeFirmware out");

        return res;
    }

    /**
     * Also routed to the upgrade module; it takes a single file path and no listener, so the
     * boolean is the only outcome seen here.
     */
    @Override
    public boolean upgradeAndroidOS(String filePath) {

        TYLog.d(TAG, "--->>> upgradeAndroidOS in");
        TYLog.d(TAG, "filePath : " + filePath);

        boolean res = mUpgradeDevice.upgradeAndroidOS(filePath);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> upgradeAndroidOS out");

        return res;
    }

    /**
     * time is forwarded as a string with no parsing or format check here, so its expected format
     * is whatever the terminal module accepts.
     */
    @Override
    public boolean setSystemClock(String time) {

        TYLog.d(TAG, "--->>> setSystemClock in");
        TYLog.d(TAG, "time : " + time);

        boolean res = mPosTerminal.setSystemClock(time);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> setSystemClock out");

        return res;
    }

    /**
     * what is an int array logged with Arrays.toString; for example {1, 2} appears as [1, 2], and
     * a null array logs as null and is still forwarded.
     */
    @Override
    public boolean disableStatusBar(int[] what) {

        TYLog.d(TAG, "--->>> disableStatusBar in");
        TYLog.d(TAG, "what : " + Arrays.toString(what));

        boolean res = mPosTerminal.disableStatusBar(what);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> disableStatusBar out");

        return res;
    }

    /**
     * The exit marker is written only after the terminal module's reboot call returns; if the
     * device restarts before then, the log ends at the entry marker.
     */
    @Override
    public void reboot() {

        TYLog.d(TAG, "--->>> reboot in");

        mPosTerminal.reboot();

        TYLog.d(TAG, "--->>> reboot out");


    }

    /**
     * Same as reboot: the exit marker appears only if the terminal module's recovery call returns
     * control.
     */
    @Override
    public void recovery() {

        TYLog.d(TAG, "--->>> recovery in");

        mPosTerminal.recovery();

        TYLog.d(TAG, "--->>> recovery out");

    }

    /**
     * Key and value are both logged in full before being forwarded. The boolean is the terminal
     * module's result.
     */
    @Override
    public boolean setProperties(String key, String value) {

        TYLog.d(TAG, "--->>> setProperties in");
        TYLog.d(TAG, "key : " + key);
        TYLog.d(TAG, "value : " + value);

        boolean res = mPosTerminal.setProperties(key, value);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> setProperties out");


        return res;
    }

    /**
     * defaultValue is forwarded to the terminal module, which decides when to return it. This
     * method adds no fallback of its own, so a null from the module is returned as null.
     */
    @Override
    public String getProperties(String key, String defaultValue) {

        TYLog.d(TAG, "--->>> getProperties in");
        TYLog.d(TAG, "key : " + key);
        TYLog.d(TAG, "defaultValue : " + defaultValue);

        String value = mPosTerminal.getProperties(key, defaultValue);

        TYLog.d(TAG, "value : " + value);
        TYLog.d(TAG, "--->>> getProperties out");

        return value;
    }

    /**
     * Routed to the terminal module's cancel. Card reading, EMV and PIN entry each have their own
     * cancel entry points, and this method calls none of them.
     */
    @Override
    public void cancel() {

        TYLog.d(TAG, "--->>> cancel in");

        mPosTerminal.cancel();

        TYLog.d(TAG, "--->>> cancel out");

    }

    /**
     * Registers the listener with the terminal module; the listener object itself is not logged.
     */
    @Override
    public void setCcidListener(TYCcidListener ccidListener) {

        TYLog.d(TAG, "--->>> setCcidListener in");

        mPosTerminal.setCcidListener(ccidListener);

        TYLog.d(TAG, "--->>> setCcidListener out");

    }

    /**
     * Registers the listener with the terminal module, in the same way as setCcidListener; nothing
     * is logged about it.
     */
    @Override
    public void setSecurityChipStartedListener(TYSecurityChipStartedListener listener) {

        TYLog.d(TAG, "--->>> setSecurityChipStartedListener in");

        mPosTerminal.setSecurityChipStartedListener(listener);

        TYLog.d(TAG, "--->>> setSecurityChipStartedListener out");

    }

    /**
     * append is forwarded to choose between adding to and replacing the content, as the terminal
     * module interprets it. The whole content string is logged, so large content produces a large
     * log line.
     */
    @Override
    public boolean saveSysFile(String fileName, String fileContent, boolean append) {

        TYLog.d(TAG, "--->>> saveSysFile in");
        TYLog.d(TAG, "fileName : " + fileName);
        TYLog.d(TAG, "fileContent : " + fileContent);
        TYLog.d(TAG, "append : " + append);

        boolean res = mPosTerminal.saveSysFile(fileName, fileContent, append);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> saveSysFile out");

        return res;
    }

    /**
     * Returns the content string unchanged; a null from the module is logged as null and returned.
     */
    @Override
    public String loadSysFile(String fileName) {

        TYLog.d(TAG, "--->>> loadSysFile in");
        TYLog.d(TAG, "fileName : " + fileName);

        String content = mPosTerminal.loadSysFile(fileName);

        TYLog.d(TAG, "content : " + content);
        TYLog.d(TAG, "--->>> loadSysFile out");

        return content;
    }

    /**
     * Takes only the file name, as loadSysFile does; the boolean comes from the terminal module.
     */
    @Override
    public boolean deleteSysFile(String fileName){

        TYLog.d(TAG, "--->>> deleteSysFile in");
        TYLog.d(TAG, "fileName : " + fileName);

        boolean res = mPosTerminal.deleteSysFile(fileName);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> deleteSysFile out");

        return res;
    }

    /**
     * Existence check by file name; nothing is read or created here.
     */
    @Override
    public boolean isFileExist(String fileName) {

        TYLog.d(TAG, "--->>> isFileExist in");
        TYLog.d(TAG, "fileName : " + fileName);

        boolean res = mPosTerminal.isFileExist(fileName);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> isFileExist out");

        return res;
    }

    /**
     * message is forwarded with the lock request; the matching unlockDevice takes no argument.
     */
    @Override
    public boolean lockDevice(String message) {

        TYLog.d(TAG, "--->>> lockDevice in");
        TYLog.d(TAG, "message : " + message);

        boolean res = mPosTerminal.lockDevice(message);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> lockDevice out");

        return res;

    }

    /**
     * Counterpart of lockDevice; the boolean result comes straight from the terminal module.
     */
    @Override
    public boolean unlockDevice() {

        TYLog.d(TAG, "--->>> unlockDevice in");

        boolean res = mPosTerminal.unlockDevice();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> unlockDevice out");

        return res;
    }

    /**
     * All package names go in one call and come back as a single boolean, so a false result does
     * not say which package failed.
     */
    @Override
    public boolean clearAppCache(String[] appPkgNames) {

        TYLog.d(TAG, "--->>> clearAppCache in");
        TYLog.d(TAG, "appPkgNames : " + Arrays.toString(appPkgNames));

        boolean res = mPosTerminal.clearAppCache(appPkgNames);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> clearAppCache out");

        return res;
    }

    /**
     * Calling with no arguments passes an empty array, which is logged as []. The array is
     * forwarded as one object, not one language at a time.
     */
    @Override
    public boolean setLanguage(String... languages) {

        TYLog.d(TAG, "--->>> setLanguage in");
        TYLog.d(TAG, "languages : " + Arrays.toString(languages));

        boolean res = mPosTerminal.setLanguage(languages);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> setLanguage out");

        return res;
    }

    /**
     * The list is logged through List.toString, which calls toString on each Permission; the
     * boolean covers the whole list for pkgName.
     */
    @Override
    public boolean setPermissions(String pkgName, List<Permission> permissions) {

        TYLog.d(TAG, "--->>> setPermissions in");
        TYLog.d(TAG, "pkgName : " + pkgName);
        TYLog.d(TAG, "permissions : " + permissions);

        boolean res = mPosTerminal.setPermissions(pkgName, permissions);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> setPermissions out");

        return res;
    }

    /**
     * The key string is logged in full and then forwarded; the boolean comes from the terminal
     * module.
     */
    @Override
    public boolean updateCertificateKey(String certificateKey) {

        TYLog.d(TAG, "--->>> updateCertificateKey in");
        TYLog.d(TAG, "certificateKey : " + certificateKey);

        boolean res = mPosTerminal.updateCertificateKey(certificateKey);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> updateCertificateKey out");

        return res;
    }

    /**
     * Returns the random string from the terminal module as is; null is returned unchanged.
     */
    @Override
    public String getCertificateRandom() {

        TYLog.d(TAG, "--->>> getCertificateRandom in");

        String res = mPosTerminal.getCertificateRandom();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> getCertificateRandom out");

        return res;
    }

    /**
     * index and path are logged, and checkValue is forwarded without being logged.
     */
    @Override
    public boolean injectCertificate(int index, String path, String checkValue) {

        TYLog.d(TAG, "--->>> injectCertificate in");
        TYLog.d(TAG, "index : " + index);
        TYLog.d(TAG, "path : " + path);

        boolean res = mPosTerminal.injectCertificate(index, path, checkValue);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> injectCertificate out");

        return res;
    }

    /**
     * password appears in the log only as null or six asterisks, while name, apn and userName
     * appear in full.
     */
    @Override
    public boolean setAPN(String name, String apn, String userName, String password) {

        TYLog.d(TAG, "--->>> setAPN in");
        TYLog.d(TAG, "name : " + name);
        TYLog.d(TAG, "apn : " + apn);
        TYLog.d(TAG, "userName : " + userName);
        TYLog.d(TAG, "password : " + (password == null ? null : "******"));

        boolean res = mPosTerminal.setAPN(name, apn, userName, password);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> setAPN out");

        return res;
    }

    /**
     * Returns an int status code rather than a boolean; its values come from the terminal module.
     */
    @Override
    public int writeCustomData(int position, String data) {

        TYLog.d(TAG, "--->>> writeCustomData in");
        TYLog.d(TAG, "position : " + position);
        TYLog.d(TAG, "data : " + data);

        int res = mPosTerminal.writeCustomData(position, data);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> writeCustomData out");

        return res;
    }

    /**
     * The result is dereferenced for its status code and data, so the module must return a
     * non-null OperationResult, or a NullPointerException is thrown here.
     */
    @Override
    public OperationResult readCustomData(int position) {

        TYLog.d(TAG, "--->>> readCustomData in");
        TYLog.d(TAG, "position : " + position);

        OperationResult or = mPosTerminal.readCustomData(position);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> readCustomData out");

        return or;
    }

    /**
     * String overload: returns an OperationResult carrying both a status code and data. The byte[]
     * overload below returns only raw reply bytes, with no separate status.
     */
    @Override
    public OperationResult transceive(String cmd) {

        TYLog.d(TAG, "--->>> transceive in");
        TYLog.d(TAG, "cmd : " + cmd);

        OperationResult or = mPosTerminal.transceive(cmd);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> transceive out");

        return or;
    }

    /**
     * Command and reply are both logged as hex through GPMethods.bytesToHexString. The reply array
     * is returned unchanged, with no status wrapper.
     */
    @Override
    public byte[] transceive(byte[] cmd) {

        TYLog.d(TAG, "--->>> transceive in");
        TYLog.d(TAG, "cmd : " + GPMethods.bytesToHexString(cmd));

        byte[] data = mPosTerminal.transceive(cmd);

        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));
        TYLog.d(TAG, "--->>> transceive out");

        return data;
    }

    /**
     * Checks a single package name; the boolean is the terminal module's answer.
     */
    @Override
    public boolean isForeground(String pkgName) {

        TYLog.d(TAG, "--->>> isForeground in");
        TYLog.d(TAG, "pkgName : " + pkgName);

        boolean res = mPosTerminal.isForeground(pkgName);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> isForeground out");

        return res;
    }

    /**
     * enable is forwarded for pkgName; the boolean reports the terminal module's result.
     */
    @Override
    public boolean switchAppEnable(String pkgName, boolean enable) {

        TYLog.d(TAG, "--->>> switchAppEnable in");
        TYLog.d(TAG, "pkgName : " + pkgName);
        TYLog.d(TAG, "enable : " + enable);

        boolean res = mPosTerminal.switchAppEnable(pkgName, enable);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> switchAppEnable out");

        return res;
    }

    /**
     * Takes a package name only; the boolean reports the terminal module's result.
     */
    @Override
    public boolean setLauncherApp(String pkgName) {

        TYLog.d(TAG, "--->>> setLauncherApp in");
        TYLog.d(TAG, "pkgName : " + pkgName);

        boolean res = mPosTerminal.setLauncherApp(pkgName);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> setLauncherApp out");

        return res;
    }

  /**
   * enable is forwarded to the terminal module; the boolean is its result.
   */
  @Override
    public boolean switchGPS(boolean enable) {

        TYLog.d(TAG, "--->>> switchGPS in");
        TYLog.d(TAG, "enable : " + enable);

        boolean res = mPosTerminal.switchGPS(enable);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> switchGPS out");

        return res;
    }

    /**
     * logcatFilter.toString is called for the log line, so a null filter throws
     * NullPointerException before the terminal module sees it.
     */
    @Override
    public boolean startLogcat(LogcatFilter logcatFilter) {

        TYLog.d(TAG, "--->>> startLogcat in");
        TYLog.d(TAG, "--->>> logcatFilter ： " + logcatFilter.toString());

        boolean res = mPosTerminal.startLogcat(logcatFilter);


        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> startLogcat out");

        return res;

    }

    /**
     * needUpload is forwarded as is; the returned string is the path from the terminal module,
     * logged and returned unchanged.
     */
    @Override
    public String stopLogcat(boolean needUpload) {

        TYLog.d(TAG, "--->>> stopLogcat in");
        TYLog.d(TAG, "--->>> needUpload ： " + needUpload);

        String path = mPosTerminal.stopLogcat(needUpload);

        TYLog.d(TAG, "path : " + path);
        TYLog.d(TAG, "--->>> stopLogcat out");

        return path;

    }

    /**
     * The boolean is returned straight from the terminal module.
     */
    @Override
    public boolean isDebugMode() {

        TYLog.d(TAG, "--->>> isDebugMode in");

        boolean res = mPosTerminal.isDebugMode();

        TYLog.d(TAG, "--->>> isDebugMode out");

        return res;


    }

    /**
     * The three beep overloads all go to the beeper module: no arguments, then loop, rate and
     * voice, then those plus a sourceId.
     */
    @Override
    public void beep() {

        TYLog.d(TAG, "--->>> beep in");

        mBeeperDevice.beep();

        TYLog.d(TAG, "--->>> beep out");
    }

    /**
     * loop, rate and voice are forwarded unchanged, with no range checks here.
     */
    @Override
    public void beep(int loop, float rate, float voice) {

        TYLog.d(TAG, "--->>> beep in");
        TYLog.d(TAG, "loop : " + loop);
        TYLog.d(TAG, "rate : " + rate);
        TYLog.d(TAG, "voice : " + voice);

        mBeeperDevice.beep(loop, rate, voice);

        TYLog.d(TAG, "--->>> beep out");
    }

    /**
     * Same as the three-argument form, with sourceId forwarded first.
     */
    @Override
    public void beep(int sourceId, int loop, float rate, float voice) {

        TYLog.d(TAG, "--->>> beep in");
        TYLog.d(TAG, "sourceId : " + sourceId);
        TYLog.d(TAG, "loop : " + loop);
        TYLog.d(TAG, "rate : " + rate);
        TYLog.d(TAG, "voice : " + voice);

        mBeeperDevice.beep(sourceId, loop, rate, voice);

        TYLog.d(TAG, "--->>> beep out");

    }

    /**
     * Forwards to the beeper module's release; no state is cleared in this class.
     */
    @Override
    public void releaseBeeper() {

        TYLog.d(TAG, "--->>> releaseBeeper in");

        mBeeperDevice.releaseBeeper();

        TYLog.d(TAG, "--->>> releaseBeeper out");

    }

    /**
     * The three flags are forwarded unchanged. startSearchCard takes the same three flags on each
     * call instead.
     */
    @Override
    public void setReadCardConfig(boolean msr, boolean ic, boolean rf) {

        TYLog.d(TAG, "--->>> setReadCardConfig in");

        TYLog.d(TAG, "msr : " + msr);
        TYLog.d(TAG, "ic : " + ic);
        TYLog.d(TAG, "rf : " + rf);

        mCardReaderDevice.setReadCardConfig(msr, ic, rf);

        TYLog.d(TAG, "--->>> setReadCardConfig out");

    }

    /**
     * tradeType and swipeTimeout are bytes, so a timeout above 127 has to be passed as a negative
     * value; for example (byte) 200 arrives as -56 and is logged that way. cardInfo.toString is
     * called for logging, so a null result throws NullPointerException.
     */
    @Override
    public CardInfo readCard(String amount, String tradeTime, byte tradeType, byte swipeTimeout, CardReaderListener listener, Object... otherParams) {

        TYLog.d(TAG, "--->>> readCard in");

        TYLog.d(TAG, "amount : " + amount);
        TYLog.d(TAG, "tradeTime : " + tradeTime);
        TYLog.d(TAG, "tradeType : " + tradeType);
        TYLog.d(TAG, "swipeTimeout : " + swipeTimeout);
        TYLog.d(TAG, "otherParams : " + Arrays.toString(otherParams));

        CardInfo cardInfo = mCardReaderDevice.readCard(amount, tradeTime, tradeType, swipeTimeout, listener, otherParams);

        TYLog.d(TAG, "cardInfo : " + cardInfo.toString());

        TYLog.d(TAG, "--->>> readCard out");

        return cardInfo;
    }

    /**
     * Card reader module's cancel, separate from the terminal cancel and emvCancel.
     */
    @Override
    public boolean cancelReadCard() {

        TYLog.d(TAG, "--->>> cancelReadCard in");

        boolean res = mCardReaderDevice.cancelReadCard();

        TYLog.d(TAG, "res : " + res);

        TYLog.d(TAG, "--->>> cancelReadCard out");

        return res;
    }

    /**
     * timeout is an int here, unlike readCard's byte timeout; the int result is the card reader
     * module's status.
     */
    @Override
    public int startSearchCard(boolean msr, boolean ic, boolean rf, int timeout) {

        TYLog.d(TAG, "--->>> startSearchCard in");
        TYLog.d(TAG, "msr : " + msr);
        TYLog.d(TAG, "ic : " + ic);
        TYLog.d(TAG, "rf : " + rf);
        TYLog.d(TAG, "timeout : " + timeout);

        int res = mCardReaderDevice.startSearchCard(msr, ic, rf, timeout);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> startSearchCard out");

        return res;
    }

    /**
     * Returns the ATR string from the card reader module unchanged.
     */
    @Override
    public String getAtr() {

        TYLog.d(TAG, "--->>> getAtr in");

        String atr = mCardReaderDevice.getAtr();

        TYLog.d(TAG, "atr : " + atr);
        TYLog.d(TAG, "--->>> getAtr out");


        return atr;
    }

    /**
     * The int status comes from the card reader module.
     */
    @Override
    public int stopSearchCard() {

        TYLog.d(TAG, "--->>> stopSearchCard in");

        int res = mCardReaderDevice.stopSearchCard();

        TYLog.d(TAG, "--->>> stopSearchCard out");

        return res;
    }

    /**
     * cardInfo.toString is called for the log, so, as with readCard, a null result throws before
     * returning.
     */
    @Override
    public CardInfo getMagCardData() {

        TYLog.d(TAG, "--->>> getMagCardData in");

        CardInfo cardInfo = mCardReaderDevice.getMagCardData();

        TYLog.d(TAG, "cardInfo : " + cardInfo.toString());

        TYLog.d(TAG, "--->>> getMagCardData out");

        return cardInfo;

    }

    /**
     * Same as the no-argument form, with keyIndex forwarded; the same non-null requirement
     * applies.
     */
    @Override
    public CardInfo getMagCardData(int keyIndex) {

        TYLog.d(TAG, "--->>> getMagCardData in");
        TYLog.d(TAG, "keyIndex : " + keyIndex);

        CardInfo cardInfo = mCardReaderDevice.getMagCardData(keyIndex);

        TYLog.d(TAG, "cardInfo : " + cardInfo.toString());

        TYLog.d(TAG, "--->>> getMagCardData out");

        return cardInfo;

    }

    /**
     * Passes the requested isEncrypt flag to the card reader module and returns that module's
     * boolean result.
     */
    @Override
    public boolean isTrackEncrypt(boolean isEncrypt) {

        TYLog.d(TAG, "--->>> isTrackEncrypt in");
        TYLog.d(TAG, "--->>> isEncrypt : " + isEncrypt);

        boolean res = mCardReaderDevice.isTrackEncrypt(isEncrypt);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> isTrackEncrypt out");

        return res;
    }

    /**
     * Returns an OperationResult, whose status and data are both logged; it must be non-null.
     */
    @Override
    public OperationResult powerOn() {

        TYLog.d(TAG, "--->>> powerOn in");

        OperationResult or = mCardReaderDevice.powerOn();

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> powerOn out");

        return or;
    }

    /**
     * int status from the card reader module.
     */
    @Override
    public int powerOff() {

        TYLog.d(TAG, "--->>> powerOff in");

        int res = mCardReaderDevice.powerOff();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> powerOff out");

        return res;
    }

    /**
     * int status from the card reader module.
     */
    @Override
    public int halt() {

        TYLog.d(TAG, "--->>> halt in");

        int res = mCardReaderDevice.halt();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> halt out");

        return res;
    }

    /**
     * int status from the card reader module.
     */
    @Override
    public int active() {

        TYLog.d(TAG, "--->>> active in");

        int res = mCardReaderDevice.active();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> active out");

        return res;
    }

    /**
     * Returns an int, not a boolean, so callers compare against the card reader module's codes.
     */
    @Override
    public int isCardExists() {

        TYLog.d(TAG, "--->>> isCardExists in");

        int res = mCardReaderDevice.isCardExists();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> isCardExists out");

        return res;
    }

    /**
     * Same int-result form as isCardExists, answered by a separate card reader call.
     */
    @Override
    public int isRfCardExists() {

        TYLog.d(TAG, "--->>> isRfCardExists in");

        int res = mCardReaderDevice.isRfCardExists();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> isRfCardExists out");

        return res;
    }

    /**
     * The APDU bytes are logged as hex, and the reply status and data are logged from the
     * OperationResult, which must be non-null.
     */
    @Override
    public OperationResult transmitIC(byte[] data) {

        TYLog.d(TAG, "--->>> transmitIC in");
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));

        OperationResult or = mCardReaderDevice.transmitIC(data);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> transmitIC out");

        return or;
    }

    /**
     * Same pattern as transmitIC, sent through the card reader module's transmitRF.
     */
    @Override
    public OperationResult transmitRF(byte[] data) {

        TYLog.d(TAG, "--->>> transmitRF in");
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));

        OperationResult or = mCardReaderDevice.transmitRF(data);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> transmitRF out");

        return or;
    }

    /**
     * id is the same value later given to transmitPSAM and closePSAMCard.
     */
    @Override
    public int openPSAMCard(int id) {

        TYLog.d(TAG, "--->>> openPSAMCard in");
        TYLog.d(TAG, "id : " + id);

        int res = mCardReaderDevice.openPSAMCard(id);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> openPSAMCard out");

        return res;
    }

    /**
     * Uses the same id as openPSAMCard; returns the int status.
     */
    @Override
    public int closePSAMCard(int id) {

        TYLog.d(TAG, "--->>> closePSAMCard in");
        TYLog.d(TAG, "id : " + id);

        int res = mCardReaderDevice.closePSAMCard(id);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> closePSAMCard out");

        return res;
    }

    /**
     * id is forwarded alongside the data; input is logged as hex and the result must be non-null.
     */
    @Override
    public OperationResult transmitPSAM(int id, byte[] data) {

        TYLog.d(TAG, "--->>> transmitPSAM in");
        TYLog.d(TAG, "id : " + id);
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));

        OperationResult or = mCardReaderDevice.transmitPSAM(id, data);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());

        TYLog.d(TAG, "--->>> transmitPSAM out");

        return or;
    }

    /**
     * key bytes appear in the log only as null or six asterisks, while sectorIndex is shown.
     */
    @Override
    public int verifyKeyA(int sectorIndex, byte[] key) {

        TYLog.d(TAG, "--->>> verifyKeyA in");
        TYLog.d(TAG, "sectorIndex : " + sectorIndex);
        TYLog.d(TAG, "key : " + (key == null ? null : "******"));

        int res = mCardReaderDevice.verifyKeyA(sectorIndex, key);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> verifyKeyA out");

        return res;
    }

    /**
     * Same as verifyKeyA, forwarded to verifyKeyB with the same masking.
     */
    @Override
    public int verifyKeyB(int sectorIndex, byte[] key) {

        TYLog.d(TAG, "--->>> verifyKeyB in");
        TYLog.d(TAG, "sectorIndex : " + sectorIndex);
        TYLog.d(TAG, "key : " + (key == null ? null : "******"));

        int res = mCardReaderDevice.verifyKeyB(sectorIndex, key);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> verifyKeyB out");

        return res;
    }

    /**
     * Block is addressed by sector and block-within-sector; the result must be non-null for the
     * log lines.
     */
    @Override
    public OperationResult readBlock(int sectorIndex, int blockOfSector) {

        TYLog.d(TAG, "--->>> readBlock in");
        TYLog.d(TAG, "sectorIndex : " + sectorIndex);
        TYLog.d(TAG, "blockOfSector : " + blockOfSector);

        OperationResult or = mCardReaderDevice.readBlock(sectorIndex, blockOfSector);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> readBlock out");

        return or;
    }

    /**
     * buffer is logged in full as hex before it is written.
     */
    @Override
    public int writeBlock(int sectorIndex, int blockOfSector, byte[] buffer) {

        TYLog.d(TAG, "--->>> writeBlock in");
        TYLog.d(TAG, "sectorIndex : " + sectorIndex);
        TYLog.d(TAG, "blockOfSector : " + blockOfSector);
        TYLog.d(TAG, "buffer : " + GPMethods.bytesToHexString(buffer));

        int res = mCardReaderDevice.writeBlock(sectorIndex, blockOfSector, buffer);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> writeBlock out");

        return res;
    }

    /**
     * money is a byte array, logged as hex and forwarded unchanged.
     */
    @Override
    public int writeValue(int sectorIndex, int blockOfSector, byte[] money) {

        TYLog.d(TAG, "--->>> writeValue in");
        TYLog.d(TAG, "sectorIndex : " + sectorIndex);
        TYLog.d(TAG, "blockOfSector : " + blockOfSector);
        TYLog.d(TAG, "money : " + GPMethods.bytesToHexString(money));

        int res = mCardReaderDevice.writeValue(sectorIndex, blockOfSector, money);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> writeValue out");

        return res;
    }

    /**
     * Same addressing as readBlock; returns an OperationResult that must be non-null.
     */
    @Override
    public OperationResult readValue(int sectorIndex, int blockOfSector) {

        TYLog.d(TAG, "--->>> readValue in");
        TYLog.d(TAG, "sectorIndex : " + sectorIndex);
        TYLog.d(TAG, "blockOfSector : " + blockOfSector);

        OperationResult or = mCardReaderDevice.readValue(sectorIndex, blockOfSector);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> readValue out");

        return or;
    }

    /**
     * value is an int, unlike writeValue's byte array.
     */
    @Override
    public int increaseValue(int sectorIndex, int blockOfSector, int value) {

        TYLog.d(TAG, "--->>> increaseValue in");
        TYLog.d(TAG, "sectorIndex : " + sectorIndex);
        TYLog.d(TAG, "blockOfSector : " + blockOfSector);
        TYLog.d(TAG, "value : " + value);

        int res = mCardReaderDevice.increaseValue(sectorIndex, blockOfSector, value);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> increaseValue out");

        return res;
    }

    /**
     * Mirror of increaseValue, forwarded to decreaseValue.
     */
    @Override
    public int decreaseValue(int sectorIndex, int blockOfSector, int value) {

        TYLog.d(TAG, "--->>> decreaseValue in");
        TYLog.d(TAG, "sectorIndex : " + sectorIndex);
        TYLog.d(TAG, "blockOfSector : " + blockOfSector);
        TYLog.d(TAG, "value : " + value);

        int res = mCardReaderDevice.decreaseValue(sectorIndex, blockOfSector, value);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> decreaseValue out");

        return res;
    }

    /**
     * Addressed by a single blockIndex rather than sector and block; the result must be non-null.
     */
    @Override
    public OperationResult readMifareUltralightCard(int blockIndex) {

        TYLog.d(TAG, "--->>> readMifareUltralightCard in");
        TYLog.d(TAG, "blockIndex : " + blockIndex);

        OperationResult or = mCardReaderDevice.readMifareUltralightCard(blockIndex);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> readMifareUltralightCard out");

        return or;
    }

    /**
     * data is logged as hex before it is forwarded.
     */
    @Override
    public int writeMifareUltralightCard(int blockIndex, byte[] data) {

        TYLog.d(TAG, "--->>> writeMifareUltralightCard in");
        TYLog.d(TAG, "blockIndex : " + blockIndex);
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));

        int res = mCardReaderDevice.writeMifareUltralightCard(blockIndex, data);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> writeMifareUltralightCard out");

        return res;
    }

    /**
     * Only toggles the EMV module's switch; nothing is returned.
     */
    @Override
    public void setEmvLogSwitch(boolean isOn) {

        TYLog.d(TAG, "--->>> setEmvLogSwitch in");
        TYLog.d(TAG, "isOn : " + isOn);

        mEmvDevice.setEmvLogSwitch(isOn);

        TYLog.d(TAG, "--->>> setEmvLogSwitch out");

    }

    /**
     * config.toString is called for logging, so a null config throws before it reaches the EMV
     * module.
     */
    @Override
    public boolean setTermConfig(EMVTermConfig config) {

        TYLog.d(TAG, "--->>> setTermConfig in");
        TYLog.d(TAG, "config : " + config.toString());

        boolean res = mEmvDevice.setTermConfig(config);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> setTermConfig out");

        return res;
    }

    /**
     * The returned config is dereferenced for the log, so the EMV module must not return null.
     */
    @Override
    public EMVTermConfig getTermConfig() {

        TYLog.d(TAG, "--->>> getTermConfig in");

        EMVTermConfig emvTermConfig =  mEmvDevice.getTermConfig();

        TYLog.d(TAG, "emvTermConfig : " + emvTermConfig.toString());
        TYLog.d(TAG, "--->>> getTermConfig out");

        return emvTermConfig;
    }

    /**
     * Only the EMV module's clearAID is called; the IC and RF variants below are not triggered
     * from here.
     */
    @Override
    public boolean clearAID() {

        TYLog.d(TAG, "--->>> clearAID in");

        boolean res = mEmvDevice.clearAID();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> clearAID out");

        return res;
    }

    /**
     * Clears only the IC AID store through the EMV module.
     */
    @Override
    public boolean clearIcAID() {

        TYLog.d(TAG, "--->>> clearIcAID in");

        boolean res = mEmvDevice.clearIcAID();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> clearIcAID out");

        return res;
    }

    /**
     * Clears only the RF AID store through the EMV module.
     */
    @Override
    public boolean clearRfAID() {

        TYLog.d(TAG, "--->>> clearRfAID in");

        boolean res = mEmvDevice.clearRfAID();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> clearRfAID out");

        return res;
    }

    /**
     * The boolean comes straight from the EMV module.
     */
    @Override
    public boolean clearCAPK() {

        TYLog.d(TAG, "--->>> clearCAPK in");

        boolean res = mEmvDevice.clearCAPK();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> clearCAPK out");

        return res;
    }

    /**
     * One AID record arrives as raw bytes, logged as hex; its layout is parsed by the EMV module.
     */
    @Override
    public boolean updateAID(byte[] AID) {

        TYLog.d(TAG, "--->>> updateAID in");
        TYLog.d(TAG, "AID : " + GPMethods.bytesToHexString(AID));

        boolean res = mEmvDevice.updateAID(AID);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> updateAID out");

        return res;
    }

    /**
     * Same as updateAID, for the IC store.
     */
    @Override
    public boolean updateIcAID(byte[] AID) {

        TYLog.d(TAG, "--->>> updateIcAID in");
        TYLog.d(TAG, "AID : " + GPMethods.bytesToHexString(AID));

        boolean res = mEmvDevice.updateIcAID(AID);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> updateIcAID out");

        return res;
    }

    /**
     * Same as updateAID, for the RF store.
     */
    @Override
    public boolean updateRfAID(byte[] AID) {

        TYLog.d(TAG, "--->>> updateRfAID in");
        TYLog.d(TAG, "AID : " + GPMethods.bytesToHexString(AID));

        boolean res = mEmvDevice.updateRfAID(AID);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> updateRfAID out");

        return res;
    }

    /**
     * One CAPK record as raw bytes, logged as hex.
     */
    @Override
    public boolean updateCAPK(byte[] CAPK) {

        TYLog.d(TAG, "--->>> updateCAPK in");
        TYLog.d(TAG, "CAPK : " + GPMethods.bytesToHexString(CAPK));

        boolean res = mEmvDevice.updateCAPK(CAPK);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> updateCAPK out");

        return res;
    }

    /**
     * Each returned entry is logged as hex, so the list must be non-null; an empty list logs only
     * the two markers.
     */
    @Override
    public List<byte[]> getAID() {

        TYLog.d(TAG, "--->>> getAID in");

        List<byte[]> list = mEmvDevice.getAID();

        for(byte[] aid : list) {
            TYLog.d(TAG, "aid : " + GPMethods.bytesToHexString(aid));
        }
        TYLog.d(TAG, "--->>> getAID out");

        return list;

    }

    /**
     * Same as getAID for the IC store; the list must be non-null.
     */
    @Override
    public List<byte[]> getIcAID() {

        TYLog.d(TAG, "--->>> getIcAID in");

        List<byte[]> list = mEmvDevice.getIcAID();

        for(byte[] aid : list) {
            TYLog.d(TAG, "aid : " + GPMethods.bytesToHexString(aid));
        }
        TYLog.d(TAG, "--->>> getIcAID out");

        return list;
    }

    /**
     * Same as getAID for the RF store; the list must be non-null.
     */
    @Override
    public List<byte[]> getRfAID() {

        TYLog.d(TAG, "--->>> getRfAID in");

        List<byte[]> list = mEmvDevice.getRfAID();

        for(byte[] aid : list) {
            TYLog.d(TAG, "aid : " + GPMethods.bytesToHexString(aid));
        }
        TYLog.d(TAG, "--->>> getRfAID out");

        return list;
    }

    /**
     * Each key record is logged as hex; the list must be non-null.
     */
    @Override
    public List<byte[]> getCAPK() {

        TYLog.d(TAG, "--->>> getCAPK in");

        List<byte[]> list = mEmvDevice.getCAPK();

        for(byte[] capk: list) {
            TYLog.d(TAG, "capk : " + GPMethods.bytesToHexString(capk));
        }

        TYLog.d(TAG, "--->>> getCAPK out");

        return list;
    }

    /**
     * Hands the whole transaction to the EMV module with a listener. This method returns when
     * emvProcess returns, and anything reported after that reaches the caller only through
     * listener. transData must be non-null because toString is called first.
     */
    @Override
    public void emvProcess(EMVTransData transData, EMVTransListener listener) {

        TYLog.d(TAG, "--->>> emvProcess in");
        TYLog.d(TAG, "transData : " + transData.toString());

        mEmvDevice.emvProcess(transData, listener);

        TYLog.d(TAG, "--->>> emvProcess out");

    }

    /**
     * field39 and field55 are forwarded as strings; this class does not check that emvProcess ran
     * first.
     */
    @Override
    public int tradeResponse(String field39, String field55) {

        TYLog.d(TAG, "--->>> tradeResponse in");
        TYLog.d(TAG, "field39 : " + field39);
        TYLog.d(TAG, "field55 : " + field55);

        int res = mEmvDevice.tradeResponse(field39, field55);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> tradeResponse out");

        return res;
    }

    /**
     * Only the EMV module's cancel is called.
     */
    @Override
    public void emvCancel() {

        TYLog.d(TAG, "--->>> emvCancel in");

        mEmvDevice.emvCancel();

        TYLog.d(TAG, "--->>> emvCancel out");

    }

    /**
     * Returns the int from the EMV module unchanged.
     */
    @Override
    public int getEmvHashCode() {

        TYLog.d(TAG, "--->>> getEmvHashCode in");

        int emvHashCode = mEmvDevice.getEmvHashCode();

        TYLog.d(TAG, "emvHashCode : " + emvHashCode);
        TYLog.d(TAG, "--->>> getEmvHashCode out");

        return emvHashCode;
    }

    /**
     * tag is logged in decimal here, while getTlvList logs tags in hex; for example tag 0x9F02
     * appears as 40706 in this log and as 9f02 in getTlvList's.
     */
    @Override
    public byte[] getTlv(int tag) {

        TYLog.d(TAG, "--->>> getTlv in");
        TYLog.d(TAG, "tag : " + tag);

        byte[] tlv = mEmvDevice.getTlv(tag);

        TYLog.d(TAG, "tlv : " + GPMethods.bytesToHexString(tlv));

        TYLog.d(TAG, "--->>> getTlv out");

        return tlv;
    }

    /**
     * The value bytes are logged under the label tlv, though they are what getTlvValue returned.
     */
    @Override
    public byte[] getTlvValue(int tag) {

        TYLog.d(TAG, "--->>> getTlvValue in");
        TYLog.d(TAG, "tag : " + tag);

        byte[] value = mEmvDevice.getTlvValue(tag);

        TYLog.d(TAG, "tlv : " + GPMethods.bytesToHexString(value));

        TYLog.d(TAG, "--->>> getTlvValue out");

        return value;
    }

    /**
     * All tags go in one array and come back as one byte array. tags must be non-null because the
     * logging loop walks it first, and Integer.toHexString writes lowercase without leading zeros,
     * so 0x5A logs as 5a.
     */
    @Override
    public byte[] getTlvList(int[] tags) {

        TYLog.d(TAG, "--->>> getTlvList in");
        for (int tag: tags) {
            TYLog.d(TAG, "tag : " + Integer.toHexString(tag));
        }

        byte[] tlvs = mEmvDevice.getTlvList(tags);

        TYLog.d(TAG, "tlvs : " + GPMethods.bytesToHexString(tlvs));

        TYLog.d(TAG, "--->>> getTlvList out");

        return tlvs;
    }

    /**
     * tag is logged in decimal and value in hex; the int result is the EMV module's status.
     */
    @Override
    public int setTlv(int tag, byte[] value) {

        TYLog.d(TAG, "--->>> setTlv in");
        TYLog.d(TAG, "tag : " + tag);
        TYLog.d(TAG, "value :" + GPMethods.bytesToHexString(value));

        int res = mEmvDevice.setTlv(tag, value);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> setTlv out");

        return res;
    }

    /**
     * balance.toString is called for the log, so the EMV module must return a non-null Balance.
     */
    @Override
    public Balance queryECBalance(int channelType) {

        TYLog.d(TAG, "--->>> queryECBalance in");
        TYLog.d(TAG, "channelType : " + channelType);

        Balance balance = mEmvDevice.queryECBalance(channelType);

        TYLog.d(TAG, "balance : " + balance.toString());

        TYLog.d(TAG, "--->>> queryECBalance out");

        return balance;
    }

    /**
     * Each log entry is printed by iterating the list, so a null list throws; an empty one logs
     * only the markers.
     */
    @Override
    public List<EMVCardLog> getEmvCardLog(int channelType, EMVTransListener emvTransListener) {

        TYLog.d(TAG, "--->>> getEmvCardLog in");
        TYLog.d(TAG, "channelType : " + channelType);

        List<EMVCardLog> logs = mEmvDevice.getEmvCardLog(channelType, emvTransListener);

        for (EMVCardLog log : logs) {
            TYLog.d(TAG, "log : " + log.toString());
        }

        TYLog.d(TAG, "--->>> getEmvCardLog out");

        return logs;
    }

    /**
     * With no vector given, vector is an empty array and logs as []. Arrays.deepToString prints
     * bytes as signed decimals, so a vector {0x01, (byte) 0xFF} logs as [[1, -1]]. The result is a
     * String, unlike getTlv's byte array.
     */
    @Override
    public String getTlvEncrypted(int tag, int keyId, byte[]... vector) {

        TYLog.d(TAG, "--->>> getTlvEncrypted in");
        TYLog.d(TAG, "tag : " + tag);
        TYLog.d(TAG, "keyId : " + keyId);
        TYLog.d(TAG, "vector : " + Arrays.deepToString(vector));

        String data = mEmvDevice.getTlvEncrypted(tag, keyId, vector);

        TYLog.d(TAG, "data : " + data);
        TYLog.d(TAG, "--->>> getTlvEncrypted out");

        return data;
    }

    /**
     * Same argument handling as getTlvEncrypted, forwarded to getTlvValueEncrypted.
     */
    @Override
    public String getTlvValueEncrypted(int tag, int keyId, byte[]... vector) {

        TYLog.d(TAG, "--->>> getTlvValueEncrypted in");
        TYLog.d(TAG, "tag : " + tag);
        TYLog.d(TAG, "keyId : " + keyId);
        TYLog.d(TAG, "vector : " + Arrays.deepToString(vector));

        String data = mEmvDevice.getTlvValueEncrypted(tag, keyId, vector);

        TYLog.d(TAG, "data : " + data);
        TYLog.d(TAG, "--->>> getTlvValueEncrypted out");

        return data;
    }

    /**
     * tags must be non-null for the logging loop; keyId and vector are handled as in
     * getTlvEncrypted.
     */
    @Override
    public String getTlvListEncrypted(int[] tags, int keyId, byte[]... vector) {

        TYLog.d(TAG, "--->>> getTlvListEncrypted in");
        for (int tag : tags) {
            TYLog.d(TAG, "tag : " + Integer.toHexString(tag));
        }
        TYLog.d(TAG, "keyId : " + keyId);
        TYLog.d(TAG, "vector : " + Arrays.deepToString(vector));

        String data = mEmvDevice.getTlvListEncrypted(tags, keyId, vector);

        TYLog.d(TAG, "data : " + data);
        TYLog.d(TAG, "--->>> getTlvListEncrypted out");

        return data;
    }

    /**
     * First of the stepwise EMV calls that follow, each a single forward named after an EMV
     * transaction stage. This class keeps nothing between them and does not check their order, so
     * the caller sequences them.
     */
    @Override
    public int emvApplicationSelection(EMVTransData transData, EMVTransListener listener) {

        TYLog.d(TAG, "--->>> emvApplicationSelection in");
        TYLog.d(TAG, "transData : "+transData.toString());

        int res = mEmvDevice.emvApplicationSelection(transData, listener);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> emvApplicationSelection out");

        return res;
    }

    /**
     * int status from the EMV module's emvApplicationInit.
     */
    @Override
    public int emvApplicationInit() {

        TYLog.d(TAG, "--->>> emvApplicationInit in");

        int res = mEmvDevice.emvApplicationInit();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> emvApplicationInit out");

        return res;
    }

    /**
     * int status from emvReadApplicationData.
     */
    @Override
    public int emvReadApplicationData() {

        TYLog.d(TAG, "--->>> emvReadApplicationData in");

        int res = mEmvDevice.emvReadApplicationData();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> emvReadApplicationData out");

        return res;
    }

    /**
     * int status from emvOfflineDataAuthentication.
     */
    @Override
    public int emvOfflineDataAuthentication() {

        TYLog.d(TAG, "--->>> emvOfflineDataAuthentication in");

        int res = mEmvDevice.emvOfflineDataAuthentication();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> emvOfflineDataAuthentication out");

        return res;
    }

    /**
     * int status from emvProcessingRestrictions.
     */
    @Override
    public int emvProcessingRestrictions() {

        TYLog.d(TAG, "--->>> emvProcessingRestrictions in");

        int res = mEmvDevice.emvProcessingRestrictions();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> emvProcessingRestrictions out");

        return res;
    }

    /**
     * int status from emvCardholderVerification.
     */
    @Override
    public int emvCardholderVerification() {

        TYLog.d(TAG, "--->>> emvCardholderVerification in");

        int res = mEmvDevice.emvCardholderVerification();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> emvCardholderVerification out");

        return res;
    }

    /**
     * int status from emvTerminalRiskManagement.
     */
    @Override
    public int emvTerminalRiskManagement() {

        TYLog.d(TAG, "--->>> emvTerminalRiskManagement in");

        int res = mEmvDevice.emvTerminalRiskManagement();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> emvTerminalRiskManagement out");

        return res;
    }

    /**
     * int status from emvTerminalActionAnalysis.
     */
    @Override
    public int emvTerminalActionAnalysis() {

        TYLog.d(TAG, "--->>> emvTerminalActionAnalysis in");

        int res = mEmvDevice.emvTerminalActionAnalysis();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> emvTerminalActionAnalysis out");

        return res;
    }

    /**
     * Takes the same two strings as tradeResponse, but as one stage of the stepwise flow.
     */
    @Override
    public int emvIssuerAuthentication(String field39, String field55) {

        TYLog.d(TAG, "--->>> emvIssuerAuthentication in");
        TYLog.d(TAG, "field39 : " + field39);
        TYLog.d(TAG, "field55 : " + field55);

        int res = mEmvDevice.emvIssuerAuthentication(field39, field55);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> emvIssuerAuthentication out");

        return res;
    }

    /**
     * Declared before emvCompletion, while emvScriptProcessing2 follows it; both are plain
     * forwards.
     */
    @Override
    public int emvScriptProcessing1() {

        TYLog.d(TAG, "--->>> emvScriptProcessing1 in");

        int res = mEmvDevice.emvScriptProcessing1();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> emvScriptProcessing1 out");

        return res;
    }

    /**
     * int status from emvCompletion.
     */
    @Override
    public int emvCompletion() {

        TYLog.d(TAG, "--->>> emvCompletion in");

        int res = mEmvDevice.emvCompletion();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> emvCompletion out");

        return res;
    }

    /**
     * Second script step, declared after emvCompletion.
     */
    @Override
    public int emvScriptProcessing2() {

        TYLog.d(TAG, "--->>> emvScriptProcessing2 in");

        int res = mEmvDevice.emvScriptProcessing2();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> emvScriptProcessing2 out");

        return res;
    }

    /**
     * The version string is returned unchanged.
     */
    @Override
    public String getEmvKernelVersion() {

        TYLog.d(TAG, "--->>> getEmvKernelVersion in");

        String data = mEmvDevice.getEmvKernelVersion();

        TYLog.d(TAG, "data : " + data);
        TYLog.d(TAG, "--->>> getEmvKernelVersion out");

        return data;
    }

    /**
     * Routed to the PIN pad module, like the key, MAC, PIN block and certificate methods below.
     */
    @Override
    public int selectKeyGroup(int index) {

        TYLog.d(TAG, "--->>> selectKeyGroup in");
        TYLog.d(TAG, "index : " + index);

        int res = mPinPadDevice.selectKeyGroup(index);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> selectKeyGroup out");

        return res;
    }

    /**
     * Two-argument form without indices; the overloads further down also take a transfer key index
     * and a main key index.
     */
    @Override
    public int updateMainKey(String mainKey, String checkValue) {

        TYLog.d(TAG, "--->>> updateMainKey in");
        TYLog.d(TAG, "mainKey : " + mainKey);
        TYLog.d(TAG, "checkValue : " + checkValue);

        int res = mPinPadDevice.updateMainKey(mainKey, checkValue);

        TYLog.d(TAG, "res : " + res);

        TYLog.d(TAG, "--->>> updateMainKey out");

        return res;
    }

    /**
     * The key is logged only as null or six asterisks.
     */
    @Override
    public int updatePlainMainKey(String mainKey) {

        TYLog.d(TAG, "--->>> updatePlainMainKey in");
        TYLog.d(TAG, "mainKey : " + (mainKey == null ? null : "******"));

        int res = mPinPadDevice.updatePlainMainKey(mainKey);

        TYLog.d(TAG, "res : " + res);

        TYLog.d(TAG, "--->>> updatePlainMainKey out");

        return res;
    }

    /**
     * type selects which work key is updated; key and checkValue are forwarded as strings.
     */
    @Override
    public int updateWorkKey(int type, String key, String checkValue) {

        TYLog.d(TAG, "--->>> updateWorkKey in");
        TYLog.d(TAG, "type : " + type);
        TYLog.d(TAG, "key : " + key);
        TYLog.d(TAG, "checkValue : " + checkValue);

        int res = mPinPadDevice.updateWorkKey(type, key, checkValue);

        TYLog.d(TAG, "res : " + res);

        TYLog.d(TAG, "--->>> updateWorkKey out");

        return res;
    }

    /**
     * transKey is masked in the log; an indexed overload appears further down.
     */
    @Override
    public int updateTransKey(String transKey) {

        TYLog.d(TAG, "--->>> updateTransKey in");
        TYLog.d(TAG, "transKey : " + (transKey == null ? null : "******"));

        int res = mPinPadDevice.updateTransKey(transKey);

        TYLog.d(TAG, "res : " + res);

        TYLog.d(TAG, "--->>> updateTransKey out");

        return res;
    }

    /**
     * The entry and exit markers use the name setAlgorithm, so search the log for that name.
     */
    @Override
    public int setEnAlgorithm(int algorithm) {

        TYLog.d(TAG, "--->>> setAlgorithm in");
        TYLog.d(TAG, "algorithm : " + algorithm);

        int res = mPinPadDevice.setEnAlgorithm(algorithm);

        TYLog.d(TAG, "res : " + res);

        TYLog.d(TAG, "--->>> setAlgorithm out");

        return res;
    }

    /**
     * otherParams is logged through Arrays.toString and forwarded as one array alongside data and
     * calMode.
     */
    @Override
    public OperationResult calculateMac(byte[] data, int calMode, Object... otherParams) {

        TYLog.d(TAG, "--->>> calculateMac in");
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));
        TYLog.d(TAG, "calMode : " + calMode);
        TYLog.d(TAG, "otherParams : " + Arrays.toString(otherParams));

        OperationResult or = mPinPadDevice.calculateMac(data, calMode, otherParams);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());

        TYLog.d(TAG, "--->>> calculateMac out");

        return or;
    }

    /**
     * status and data are read from the result for logging, so it must be non-null.
     */
    @Override
    public OperationResult getRandom() {

        TYLog.d(TAG, "--->>> getRandom in");

        OperationResult or = mPinPadDevice.getRandom();

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());

        TYLog.d(TAG, "--->>> getRandom out");

        return or;
    }

    /**
     * keyId is forwarded but not logged, and vector is printed with Arrays.deepToString.
     */
    @Override
    public OperationResult encryptData(int keyId, byte[] data, int calMode, byte[]... vector) {

        TYLog.d(TAG, "--->>> encryptData in");
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));
        TYLog.d(TAG, "calMode : " + calMode);
        TYLog.d(TAG, "vector : " + Arrays.deepToString(vector));

        OperationResult or = mPinPadDevice.encryptData(keyId, data,  calMode, vector);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());

        TYLog.d(TAG, "--->>> encryptData out");

        return or;
    }

    /**
     * KSN and scatterFactor are strings; the result must be non-null.
     */
    @Override
    public OperationResult encryptKSN(String KSN, String scatterFactor) {

        TYLog.d(TAG, "--->>> encryptKSN in");
        TYLog.d(TAG, "KSN : " + KSN);
        TYLog.d(TAG, "scatterFactor : " + scatterFactor);

        OperationResult or = mPinPadDevice.encryptKSN(KSN, scatterFactor);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());

        TYLog.d(TAG, "--->>> encryptKSN out");

        return or;
    }

    /**
     * Void, so PIN entry results reach the caller only through listener. pinPadConfig is logged by
     * concatenation, so a null value is logged as null and forwarded.
     */
    @Override
    public void startPinPad(PinPadConfig pinPadConfig, PinPadResultListener listener) {

        TYLog.d(TAG, "--->>> startPinPad in");
        TYLog.d(TAG, "pinPadConfig : " + pinPadConfig);
        TYLog.d(TAG, "listener : " + listener);

        mPinPadDevice.startPinPad(pinPadConfig, listener);

        TYLog.d(TAG, "--->>> startPinPad out");

    }

    /**
     * Same as the two-argument form, with an ArrayList of KeyInfo forwarded between config and
     * listener.
     */
    @Override
    public void startPinPad(PinPadConfig pinPadConfig, ArrayList<KeyInfo> keyInfos, PinPadResultListener listener) {

        TYLog.d(TAG, "--->>> startPinPad in");
        TYLog.d(TAG, "pinPadConfig : " + pinPadConfig);
        TYLog.d(TAG, "keyInfos : " + keyInfos);
        TYLog.d(TAG, "listener : " + listener);

        mPinPadDevice.startPinPad(pinPadConfig, keyInfos, listener);

        TYLog.d(TAG, "--->>> startPinPad out");


    }

    /**
     * PIN pad module's own cancel, separate from the terminal cancel.
     */
    @Override
    public void cancelPinPad() {
        TYLog.d(TAG, "--->>> cancelPinPad in");

        mPinPadDevice.cancelPinPad();

        TYLog.d(TAG, "--->>> cancelPinPad out");
    }

    /**
     * Void, so success is not reported here. aliasPrivateKey is the same parameter name that
     * generateCSR, encrypt, decrypt and deleteKeyPair take.
     */
    @Override
    public void generateKeyPair(String aliasPrivateKey, int algorithm, int keySize) {

        TYLog.d(TAG, "--->>> generateKeyPair in");
        TYLog.d(TAG, "aliasPrivateKey : " + aliasPrivateKey);
        TYLog.d(TAG, "algorithm : " + algorithm);
        TYLog.d(TAG, "keySize : " + keySize);

        mPinPadDevice.generateKeyPair(aliasPrivateKey, algorithm, keySize);

        TYLog.d(TAG, "--->>> generateKeyPair out");

    }

    /**
     * bufCert is logged in full as hex; alias and aliasPrivateKey are forwarded together.
     */
    @Override
    public boolean injectPublicKeyCertificate(String alias, String aliasPrivateKey, byte[] bufCert,
                                              int dataFormat) {

        TYLog.d(TAG, "--->>> injectPublicKeyCertificate in");
        TYLog.d(TAG, "alias : " + alias);
        TYLog.d(TAG, "aliasPrivateKey : " + aliasPrivateKey);
        TYLog.d(TAG, "bufCert : " + GPMethods.bytesToHexString(bufCert));
        TYLog.d(TAG, "dataFormat : " + dataFormat);

        boolean res = mPinPadDevice.injectPublicKeyCertificate(alias,
                aliasPrivateKey, bufCert, dataFormat);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> injectPublicKeyCertificate out");

        return res;

    }

    /**
     * keyBuffer is logged only as null or six asterisks, and dataFormat is shown.
     */
    @Override
    public boolean injectPrivateKey(byte[] keyBuffer, int dataFormat) {

        TYLog.d(TAG, "--->>> injectPrivateKey in");
        TYLog.d(TAG, "keyBuffer : " + (keyBuffer == null ? null : "******"));
        TYLog.d(TAG, "dataFormat : " + dataFormat);

        boolean res = mPinPadDevice.injectPrivateKey(keyBuffer, dataFormat);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> injectPrivateKey out");

        return res;
    }

    /**
     * certType, alias and dataFormat are forwarded with the certificate bytes.
     */
    @Override
    public boolean injectRootCertificate(int certType, String alias, byte[] bufCert,
                                         int dataFormat) {

        TYLog.d(TAG, "--->>> injectRootCertificate in");
        TYLog.d(TAG, "certType : " + certType);
        TYLog.d(TAG, "alias : " + alias);
        TYLog.d(TAG, "bufCert : " + GPMethods.bytesToHexString(bufCert));
        TYLog.d(TAG, "dataFormat : " + dataFormat);

        boolean res = mPinPadDevice.injectRootCertificate(certType, alias,
                bufCert, dataFormat);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> injectRootCertificate out");

        return res;
    }

    /**
     * Returns certificate bytes selected by certType and alias, encoded per dataFormat; logged as
     * hex.
     */
    @Override
    public byte[] getCertificate(int certType, String alias, int dataFormat) {

        TYLog.d(TAG, "--->>> getCertificate in");
        TYLog.d(TAG, "certType : " + certType);
        TYLog.d(TAG, "alias : " + alias);
        TYLog.d(TAG, "dataFormat : " + dataFormat);

        byte[] data = mPinPadDevice.getCertificate(certType, alias, dataFormat);

        TYLog.d(TAG, "res : " + GPMethods.bytesToHexString(data));
        TYLog.d(TAG, "--->>> getCertificate out");

        return data;
    }

    /**
     * Same selectors as getCertificate, without dataFormat.
     */
    @Override
    public boolean deleteCertificate(int certType, String alias) {

        TYLog.d(TAG, "--->>> deleteCertificate in");
        TYLog.d(TAG, "certType : " + certType);
        TYLog.d(TAG, "alias : " + alias);

        boolean res = mPinPadDevice.deleteCertificate(certType, alias);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> deleteCertificate out");

        return res;
    }

    /**
     * The string array is logged with Arrays.toString; null is logged as null and returned.
     */
    @Override
    public String[] queryCertificates(int certType) {

        TYLog.d(TAG, "--->>> queryCertificates in");
        TYLog.d(TAG, "certType : " + certType);

        String[] certificates = mPinPadDevice.queryCertificates(certType);

        TYLog.d(TAG, "certificates : " + Arrays.toString(certificates));

        TYLog.d(TAG, "--->>> queryCertificates out");

        return certificates;
    }

    /**
     * Takes only the private key alias.
     */
    @Override
    public boolean deleteKeyPair(String aliasPrivateKey) {

        TYLog.d(TAG, "--->>> deleteKeyPair in");
        TYLog.d(TAG, "aliasPrivateKey : " + aliasPrivateKey);

        boolean res = mPinPadDevice.deleteKeyPair(aliasPrivateKey);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> deleteKeyPair out");

        return res;
    }

    /**
     * subject is forwarded but not logged; the result is logged as hex.
     */
    @Override
    public byte[] generateCSR(String aliasPrivateKey, X500Principal subject) {

        TYLog.d(TAG, "--->>> generateCSR in");
        TYLog.d(TAG, "aliasPrivateKey : " + aliasPrivateKey);

        byte[] data = mPinPadDevice.generateCSR(aliasPrivateKey, subject);

        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));

        TYLog.d(TAG, "--->>> generateCSR out");

        return data;
    }

    /**
     * bufPlain and the result are both logged as hex.
     */
    @Override
    public byte[] encrypt(int algorithm, String aliasPrivateKey, byte[] bufPlain) {


        TYLog.d(TAG, "--->>> encrypt in");
        TYLog.d(TAG, "algorithm : " + algorithm);
        TYLog.d(TAG, "aliasPrivateKey : " + aliasPrivateKey);
        TYLog.d(TAG, "bufPlain : " + GPMethods.bytesToHexString(bufPlain));

        byte[] data = mPinPadDevice.encrypt(algorithm, aliasPrivateKey, bufPlain);

        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));

        TYLog.d(TAG, "--->>> encrypt out");

        return data;
    }

    /**
     * bufCipher and the result are both logged as hex.
     */
    @Override
    public byte[] decrypt(int algorithm, String aliasPrivateKey, byte[] bufCipher) {

        TYLog.d(TAG, "--->>> decrypt in");
        TYLog.d(TAG, "algorithm : " + algorithm);
        TYLog.d(TAG, "aliasPrivateKey : " + aliasPrivateKey);
        TYLog.d(TAG, "bufCipher : " + GPMethods.bytesToHexString(bufCipher));

        byte[] data = mPinPadDevice.decrypt(algorithm, aliasPrivateKey, bufCipher);

        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));

        TYLog.d(TAG, "--->>> decrypt out");

        return data;
    }

    /**
     * position is a string array logged with Arrays.toString. minLen and maxLen are forwarded with
     * no check here that minLen is at most maxLen.
     */
    @Override
    public boolean switchScreenControlToK21(String[] position, int timeout, int minLen, int maxLen
                                           ) {
        TYLog.d(TAG, "--->>> switchScreenControlToK21 in");
        TYLog.d(TAG, "position : " + Arrays.toString(position));
        TYLog.d(TAG, "timeout : " + timeout);
        TYLog.d(TAG, "minLen : " + minLen);
        TYLog.d(TAG, "maxLen : " + maxLen);

        boolean res = mPinPadDevice.switchScreenControlToK21(position, timeout, minLen, maxLen);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> switchScreenControlToK21 out");

        return res;
    }

    /**
     * entity is logged by concatenation, so a null result is allowed and returned.
     */
    @Override
    public GetSignResponseEntity getSignNum() {

        TYLog.d(TAG, "--->>> getSignNum in");

        GetSignResponseEntity entity = mPinPadDevice.getSignNum();

        TYLog.d(TAG, "entity : " + entity);
        TYLog.d(TAG, "--->>> getSignNum out");

        return entity;
    }

    /**
     * Counterpart of switchScreenControlToK21; returns the module's boolean.
     */
    @Override
    public boolean releaseK21ScreenControl() {

        TYLog.d(TAG, "--->>> releaseK21ScreenControl in");

        boolean res = mPinPadDevice.releaseK21ScreenControl();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> releaseK21ScreenControl out");

        return res;
    }

    /**
     * pin is masked, random and pan are logged in full, and the exit marker is spelled
     * getEncPinblock.
     */
    @Override
    public OperationResult getEncPinBlock(String pin, int mode, int pinFormat, String random, String pan) {

        TYLog.d(TAG, "--->>> getEncPinBlock in");
        TYLog.d(TAG, "pin : " + (pin == null ? null : "******"));
        TYLog.d(TAG, "mode : " + mode);
        TYLog.d(TAG, "pinFormat : " + pinFormat);
        TYLog.d(TAG, "random : " + random);
        TYLog.d(TAG, "pan : " + pan);

        OperationResult or = mPinPadDevice.getEncPinBlock(pin, mode, pinFormat, random, pan);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());

        TYLog.d(TAG, "--->>> getEncPinblock out");

        return or;
    }

    /**
     * The indexed form of updateTransKey; clearTransferKey is masked in the log.
     */
    @Override
    public int updateTransKey(int transferKeyIndex, String clearTransferKey) {

        TYLog.d(TAG, "--->>> updateTransKey in");
        TYLog.d(TAG, "transferKeyIndex : " + transferKeyIndex);
        TYLog.d(TAG, "clearTransferKey : " + (clearTransferKey == null ? null : "******"));

        int res = mPinPadDevice.updateTransKey(transferKeyIndex, clearTransferKey);

        TYLog.d(TAG, "res : " + res);

        TYLog.d(TAG, "--->>> updateTransKey out");

        return res;

    }

    /**
     * Indexed form: transferKeyIndex and mainKeyIndex are forwarded with the key and check value.
     */
    @Override
    public int updateMainKey(int transferKeyIndex, int mainKeyIndex, String mainKey, String checkValue) {

        TYLog.d(TAG, "--->>> updateMainKey in");
        TYLog.d(TAG, "transferKeyIndex : " + transferKeyIndex);
        TYLog.d(TAG, "mainKeyIndex : " + mainKeyIndex);
        TYLog.d(TAG, "mainKey : " + mainKey);
        TYLog.d(TAG, "checkValue : " + checkValue);

        int res = mPinPadDevice.updateMainKey(transferKeyIndex, mainKeyIndex, mainKey, checkValue);

        TYLog.d(TAG, "res : " + res);

        TYLog.d(TAG, "--->>> updateMainKey out");

        return res;
    }

    /**
     * Two-argument indexed form, with no check value.
     */
    @Override
    public int updateMainKey(int mainKeyIndex, String mainKey) {

        TYLog.d(TAG, "--->>> updateMainKey in");
        TYLog.d(TAG, "mainKeyIndex : " + mainKeyIndex);
        TYLog.d(TAG, "mainKey : " + mainKey);

        int res = mPinPadDevice.updateMainKey(mainKeyIndex, mainKey);

        TYLog.d(TAG, "res : " + res);

        TYLog.d(TAG, "--->>> updateMainKey out");

        return res;
    }

    /**
     * Indexed form tied to mainKeyIndex, with a check value.
     */
    @Override
    public int updateWorkKey(int mainKeyIndex, int workKeyIndex, String workKey, String checkValue) {

        TYLog.d(TAG, "--->>> updateWorkKey in");
        TYLog.d(TAG, "mainKeyIndex : " + mainKeyIndex);
        TYLog.d(TAG, "workKeyIndex : " + workKeyIndex);
        TYLog.d(TAG, "workKey : " + workKey);
        TYLog.d(TAG, "checkValue : " + checkValue);

        int res = mPinPadDevice.updateWorkKey(mainKeyIndex, workKeyIndex, workKey, checkValue);

        TYLog.d(TAG, "res : " + res);

        TYLog.d(TAG, "--->>> updateWorkKey out");

        return res;
    }

    /**
     * Two-argument indexed form, with no check value.
     */
    @Override
    public int updateWorkKey(int workKeyIndex, String workKey) {

        TYLog.d(TAG, "--->>> updateWorkKey in");
        TYLog.d(TAG, "workKeyIndex : " + workKeyIndex);
        TYLog.d(TAG, "workKey : " + workKey);

        int res = mPinPadDevice.updateWorkKey(workKeyIndex, workKey);

        TYLog.d(TAG, "res : " + res);

        TYLog.d(TAG, "--->>> updateWorkKey out");

        return res;
    }

    /**
     * keyType, keyIndex and kcvLen are forwarded as given; the result must be non-null.
     */
    @Override
    public OperationResult getKcv(int keyType, int keyIndex, int kcvLen) {

        TYLog.d(TAG, "--->>> getKcv in");
        TYLog.d(TAG, "keyType : " + keyType);
        TYLog.d(TAG, "keyIndex : " + keyIndex);
        TYLog.d(TAG, "kcvLen : " + kcvLen);

        OperationResult or = mPinPadDevice.getKcv(keyType, keyIndex, kcvLen);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> getKcv out");

        return or;
    }

    /**
     * The argument order is index, mode, then data; the other encryptData overload takes keyId,
     * data, mode and a vector, and the signatures keep the two apart.
     */
    @Override
    public OperationResult encryptData(int keyIndex, int calMode, byte[] data) {

        TYLog.d(TAG, "--->>> encryptData in");
        TYLog.d(TAG, "keyIndex : " + keyIndex);
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));
        TYLog.d(TAG, "calMode : " + calMode);

        OperationResult or = mPinPadDevice.encryptData(keyIndex, calMode, data);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> encryptData out");

        return or;
    }

    /**
     * Indexed overload; pin is masked, while pan and pinFormat are shown, and the exit marker is
     * spelled getEncPinblock.
     */
    @Override
    public OperationResult getEncPinBlock(int keyIndex, String pin, String pan, int pinFormat) {

        TYLog.d(TAG, "--->>> getEncPinBlock in");
        TYLog.d(TAG, "keyIndex : " + keyIndex);
        TYLog.d(TAG, "pin : " + (pin == null ? null : "******"));
        TYLog.d(TAG, "pan : " + pan);
        TYLog.d(TAG, "pinFormat : " + pinFormat);

        OperationResult or = mPinPadDevice.getEncPinBlock(keyIndex, pin, pan, pinFormat);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());

        TYLog.d(TAG, "--->>> getEncPinblock out");

        return or;
    }

    /**
     * Indexed overload: keyIndex first, then data and algorithm.
     */
    @Override
    public OperationResult calculateMac(int keyIndex, byte[] data, int algorithm) {

        TYLog.d(TAG, "--->>> calculateMac in");
        TYLog.d(TAG, "keyIndex : " + keyIndex);
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));
        TYLog.d(TAG, "algorithm : " + algorithm);

        OperationResult or = mPinPadDevice.calculateMac(keyIndex, data, algorithm);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());

        TYLog.d(TAG, "--->>> calculateMac out");

        return or;
    }

    /**
     * keyData and ksn are logged in full and forwarded with the three indices.
     */
    @Override
    public int dukptUpdateKey(int transferKeyIndex, int keyIndex, int keyType, String keyData,
                              String ksn) {

        TYLog.d(TAG, "--->>> dukptUpdateKey in");
        TYLog.d(TAG, "transferKeyIndex : " + transferKeyIndex);
        TYLog.d(TAG, "keyIndex : " + keyIndex);
        TYLog.d(TAG, "keyType : " + keyType);
        TYLog.d(TAG, "keyData : " + keyData);
        TYLog.d(TAG, "ksn : " + ksn);

        int res = mPinPadDevice.dukptUpdateKey(transferKeyIndex, keyIndex, keyType, keyData, ksn);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> dukptUpdateKey out");

        return res;
    }

    /**
     * keyIdx is forwarded; the int status is returned.
     */
    @Override
    public int dukptKsnIncrease(int keyIdx) {

        TYLog.d(TAG, "--->>> dukptKsnIncrease in");
        TYLog.d(TAG, "keyIdx : " + keyIdx);

        int res = mPinPadDevice.dukptKsnIncrease(keyIdx);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> dukptKsnIncrease out");

        return res;
    }

    /**
     * The result must be non-null for status and data logging.
     */
    @Override
    public OperationResult dukptGetKsn(int keyIndex) {

        TYLog.d(TAG, "--->>> dukptGetKsn in");
        TYLog.d(TAG, "keyIndex : " + keyIndex);

        OperationResult or = mPinPadDevice.dukptGetKsn(keyIndex);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> dukptGetKsn out");

        return or;
    }

    /**
     * Same argument order as the indexed encryptData.
     */
    @Override
    public OperationResult dukptEncrypt(int keyIndex, int calMode, byte[] data) {

        TYLog.d(TAG, "--->>> dukptEncrypt in");
        TYLog.d(TAG, "keyIndex : " + keyIndex);
        TYLog.d(TAG, "calMode : " + calMode);
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));

        OperationResult or = mPinPadDevice.dukptEncrypt(keyIndex, calMode, data);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> dukptEncrypt out");

        return or;
    }

    /**
     * The int mode is forwarded unchanged.
     */
    @Override
    public int setCipherMode(int cipherMode) {

        TYLog.d(TAG, "--->>> setCipherMode in");
        TYLog.d(TAG, "cipherMode : " + cipherMode);

        int res = mPinPadDevice.setCipherMode(cipherMode);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> setCipherMode out");

        return res;
    }

    /**
     * iv is logged as hex and forwarded.
     */
    @Override
    public int setInitVector(byte[] iv) {

        TYLog.d(TAG, "--->>> setInitVector in");
        TYLog.d(TAG, "iv : " + GPMethods.bytesToHexString(iv));

        int res = mPinPadDevice.setInitVector(iv);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> setInitVector out");

        return res;
    }

    /**
     * The key bytes are masked and keyType is shown.
     */
    @Override
    public int saveRSAKey(int keyType, byte[] key) {

        TYLog.d(TAG, "--->>> saveRSAKey in");
        TYLog.d(TAG, "keyType : " + keyType);
        TYLog.d(TAG, "key : " + (key == null ? null : "******"));

        int res = mPinPadDevice.saveRSAKey(keyType, key);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> saveRSAKey out");

        return res;
    }

    /**
     * int status from the PIN pad module.
     */
    @Override
    public int clearRSAKeys() {

        TYLog.d(TAG, "--->>> clearRSAKeys in");

        int res = mPinPadDevice.clearRSAKeys();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> clearRSAKeys out");

        return res;
    }

    /**
     * No key argument: encryptDataRSA is called with the data only.
     */
    @Override
    public OperationResult encryptDataRSA(byte[] data) {

        TYLog.d(TAG, "--->>> encryptDataRSA in");
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));

        OperationResult or = mPinPadDevice.encryptDataRSA(data);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> encryptDataRSA out");

        return or;
    }

    /**
     * Same as encryptDataRSA, forwarded to decryptDataRSA.
     */
    @Override
    public OperationResult decryptDataRSA(byte[] data) {

        TYLog.d(TAG, "--->>> decryptDataRSA in");
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));

        OperationResult or = mPinPadDevice.decryptDataRSA(data);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> decryptDataRSA out");

        return or;
    }

    /**
     * The result must be non-null.
     */
    @Override
    public OperationResult signRSA(byte[] data) {

        TYLog.d(TAG, "--->>> signRSA in");
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));

        OperationResult or = mPinPadDevice.signRSA(data);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> signRSA out");

        return or;
    }

    /**
     * Returns an int status rather than a boolean.
     */
    @Override
    public int verifyRSASignature(byte[] data, byte[] signature) {

        TYLog.d(TAG, "--->>> verifyRSASignature in");
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));
        TYLog.d(TAG, "signature : " + GPMethods.bytesToHexString(signature));

        int res = mPinPadDevice.verifyRSASignature(data, signature);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> verifyRSASignature out");

        return res;
    }

    /**
     * Void; scan results reach the caller only through listener.
     */
    @Override
    public void startScan(ScannerConfig scannerConfig, ScanResultListener listener) {

        TYLog.d(TAG, "--->>> startScan in");
        TYLog.d(TAG, "scannerConfig : " + scannerConfig);
        TYLog.d(TAG, "listener : " + listener);

        mScannerDevice.startScan(scannerConfig, listener);

        TYLog.d(TAG, "--->>> startScan out");
    }

    /**
     * Only the scanner module's stopScan is called.
     */
    @Override
    public void stopScan() {

        TYLog.d(TAG, "--->>> stopScan in");

        mScannerDevice.stopScan();

        TYLog.d(TAG, "--->>> stopScan out");
    }

    /****************************************************************************************/
    /******************************************打印机 API ***********************************/
    /****************************************************************************************/

    @Override
    public boolean initPrinter(PrinterInitListener listener) {

        // Takes a listener and also returns a boolean; the boolean is what initPrinter returned
        // synchronously.
        TYLog.d(TAG, "--->>> initPrinter in");
        TYLog.d(TAG, "listener : " + listener);

        boolean res = mPrinterDevice.initPrinter(listener);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> initPrinter out");

        return res;
    }

    /**
     * Printer module's release; nothing is held in this class.
     */
    @Override
    public void releasePrinter() {

        TYLog.d(TAG, "--->>> releasePrinter in");

        mPrinterDevice.releasePrinter();

        TYLog.d(TAG, "--->>> releasePrinter out");

    }

    /**
     * Direct print returning an int status, while appendText returns nothing.
     */
    @Override
    public int printText(String text, int align, int fontSize, boolean isBold) {

        TYLog.d(TAG, "--->>> printText in");
        TYLog.d(TAG, "text : " + text);
        TYLog.d(TAG, "align : " + align);
        TYLog.d(TAG, "fontSize : " + fontSize);
        TYLog.d(TAG, "isBold : " + isBold);

        int res = mPrinterDevice.printText(text, align, fontSize, isBold);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> printText out");

        return res;
    }

    /**
     * value is forwarded unchanged.
     */
    @Override
    public int feedPaper(int value) {

        TYLog.d(TAG, "--->>> feedPaper in");
        TYLog.d(TAG, "value : " + value);

        int res = mPrinterDevice.feedPaper(value);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> feedPaper out");

        return res;
    }

    /**
     * bitmap is logged by concatenation, so a null is allowed in the log and is forwarded.
     */
    @Override
    public int printBitmap(Bitmap bitmap) {

        TYLog.d(TAG, "--->>> printBitmap in");
        TYLog.d(TAG, "bitmap : " + bitmap);

        int res = mPrinterDevice.printBitmap(bitmap);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> printBitmap out");

        return res;
    }

    /**
     * barcodeType and barcode are forwarded unchanged.
     */
    @Override
    public int printBarcode(int barcodeType, String barcode) {

        TYLog.d(TAG, "--->>> printBarcode in");
        TYLog.d(TAG, "barcodeType : " + barcodeType);
        TYLog.d(TAG, "barcode : " + barcode);

        int res = mPrinterDevice.printBarcode(barcodeType, barcode);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> printBarcode out");

        return res;
    }

    /**
     * map is a raw Map logged through its toString; delay and the two paper feeds are ints passed
     * as given.
     */
    @Override
    public void printTemplate(Map map, String templateName, int delay, int startFeedPaper,
                              int endFeedPaper, PrinterListener listener) {

        TYLog.d(TAG, "--->>> printTemplate in");
        TYLog.d(TAG, "map : " + map);
        TYLog.d(TAG, "templateName : " + templateName);
        TYLog.d(TAG, "delay : " + delay);
        TYLog.d(TAG, "startFeedPaper : " + startFeedPaper);
        TYLog.d(TAG, "endFeedPaper : " + endFeedPaper);
        TYLog.d(TAG, "listener : " + listener);

        mPrinterDevice.printTemplate(map, templateName, delay, startFeedPaper, endFeedPaper, listener);

        TYLog.d(TAG, "--->>> printTemplate out");

    }

    /**
     * Like printTemplate but with a format string instead of paper feeds.
     */
    @Override
    public void printCustomTemplate(Map map, String templateName, String format, int delay, PrinterListener listener) {

        TYLog.d(TAG, "--->>> printCustomTemplate in");
        TYLog.d(TAG, "map : " + map);
        TYLog.d(TAG, "templateName : " + templateName);
        TYLog.d(TAG, "format : " + format);
        TYLog.d(TAG, "delay : " + delay);
        TYLog.d(TAG, "listener : " + listener);

        mPrinterDevice.printCustomTemplate(map, templateName, format, delay, listener);

        TYLog.d(TAG, "--->>> printCustomTemplate out");

    }

    /**
     * The entry and exit markers use the name getStatus.
     */
    @Override
    public int getPrinterStatus() {

        TYLog.d(TAG, "--->>> getStatus in");

        int res = mPrinterDevice.getPrinterStatus();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> getStatus out");

        return res;
    }

    /**
     * This class keeps no print buffer of its own; every append call is forwarded at once to the
     * printer module.
     */
    @Override
    public void appendText(String text, int align, int fontSize, boolean isBold) {

        TYLog.d(TAG, "--->>> appendText in");
        TYLog.d(TAG, "text : " + text);
        TYLog.d(TAG, "align : " + align);
        TYLog.d(TAG, "fontSize : " + fontSize);
        TYLog.d(TAG, "isBold : " + isBold);

        mPrinterDevice.appendText(text, align, fontSize, isBold);

        TYLog.d(TAG, "--->>> appendText out");
    }

    /**
     * Forwarded at once to the printer module, like appendText.
     */
    @Override
    public void appendBitmap(Bitmap bitmap) {

        TYLog.d(TAG, "--->>> appendBitmap in");
        TYLog.d(TAG, "bitmap : " + bitmap);

        mPrinterDevice.appendBitmap(bitmap);

        TYLog.d(TAG, "--->>> appendBitmap out");
    }

    /**
     * Forwarded at once to the printer module, like appendText.
     */
    @Override
    public void appendBarcode(int barcodeType, String barcode) {

        TYLog.d(TAG, "--->>> appendBarcode in");
        TYLog.d(TAG, "barcodeType : " + barcodeType);
        TYLog.d(TAG, "barcode : " + barcode);

        mPrinterDevice.appendBarcode(barcodeType, barcode);

        TYLog.d(TAG, "--->>> appendBarcode out");
    }

    /**
     * text is forwarded as one string.
     */
    @Override
    public void appendScript(String text) {

        TYLog.d(TAG, "--->>> appendScript in");
        TYLog.d(TAG, "text : " + text);

        mPrinterDevice.appendScript(text);

        TYLog.d(TAG, "--->>> appendScript out");
    }

    /**
     * tf is logged by concatenation and forwarded.
     */
    @Override
    public void setTypeface(Typeface tf) {

        TYLog.d(TAG, "--->>> setTypeface in");
        TYLog.d(TAG, "tf : " + tf);

        mPrinterDevice.setTypeface(tf);

        TYLog.d(TAG, "--->>> setTypeface out");

    }

    /**
     * yPixel is forwarded unchanged.
     */
    @Override
    public void setLineSpace(int yPixel) {

        TYLog.d(TAG, "--->>> setLineSpace in");
        TYLog.d(TAG, "yPixel : " + yPixel);

        mPrinterDevice.setLineSpace(yPixel);

        TYLog.d(TAG, "--->>> setLineSpace out");
    }

    /**
     * printElement is logged by concatenation and forwarded.
     */
    @Override
    public void appendPrintElement(PrintElement printElement) {

        TYLog.d(TAG, "--->>> appendPrintElement in");
        TYLog.d(TAG, "printElement : " + printElement);

        mPrinterDevice.appendPrintElement(printElement);

        TYLog.d(TAG, "--->>> appendPrintElement out");
    }

    /**
     * Returns an int status, unlike startPrint.
     */
    @Override
    public int startPrintElement() {

        TYLog.d(TAG, "--->>> startPrintElement in");

        int res = mPrinterDevice.startPrintElement();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> startPrintElement out");

        return res;
    }

    /**
     * Void; the outcome reaches the caller only through listener.
     */
    @Override
    public void startPrint(PrinterListener listener) {

        TYLog.d(TAG, "--->>> startPrint in");
        TYLog.d(TAG, "listener : " + listener);

        mPrinterDevice.startPrint(listener);

        TYLog.d(TAG, "--->>> startPrint out");
    }

    /**
     * Routed to the tag module; data is logged as hex.
     */
    @Override
    public boolean writeTagData(int address, byte[] data) {

        TYLog.d(TAG, "--->>> writeTagData in");
        TYLog.d(TAG, "address : " + address);
        TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));

        boolean res = mTagDevice.writeTagData(address, data);

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> writeTagData out");

        return res;

    }

    /**
     * address and len are forwarded, and the result must be non-null.
     */
    @Override
    public OperationResult readTagData(int address, int len) {

        TYLog.d(TAG, "--->>> readTagData in");
        TYLog.d(TAG, "address : " + address);
        TYLog.d(TAG, "len : " + len);

        OperationResult or = mTagDevice.readTagData(address, len);

        TYLog.d(TAG, "statusCode : " + or.getStatusCode());
        TYLog.d(TAG, "data : " + or.getData());
        TYLog.d(TAG, "--->>> readTagData out");

        return or;
    }

    /**
     * The boolean comes straight from the tag module.
     */
    @Override
    public boolean verifyTag() {

        TYLog.d(TAG, "--->>> verifyTag in");

        boolean res = mTagDevice.verifyTag();

        TYLog.d(TAG, "res : " + res);
        TYLog.d(TAG, "--->>> verifyTag out");

        return res;
    }
}
