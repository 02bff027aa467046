/*
 * Declares the abstract facade through which apps reach the terminal's modules. These cover device
 * and system control, system files, card reading and sector/block cards, EMV, key management and
 * PIN entry, certificates, scanning, printing and tag data. get builds a TYSmartPosApi from the
 * first call's Context and returns that same object on every later call. Several calls return an
 * OperationResult, pairing a status code (0 for success) with string data. Others return an int, a
 * boolean or bytes directly, and some report through a listener instead.
 */
package com.cylalix.smartpos.tysmartposapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCcidListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYSecurityChipStartedListener;
import com.cylalix.smartpos.tysmartposapi.inner.model.Balance;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVCardLog;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTermConfig;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTransData;
import com.cylalix.smartpos.tysmartposapi.inner.model.GetSignResponseEntity;
import com.cylalix.smartpos.tysmartposapi.inner.model.X500Principal;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardInfo;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardReaderListener;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadConfig;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadResultListener;
import com.cylalix.smartpos.tysmartposapi.modules.pos.InstallListener;
import com.cylalix.smartpos.tysmartposapi.modules.pos.Permission;
import com.cylalix.smartpos.tysmartposapi.modules.pos.inner.DeviceInformation;
import com.cylalix.smartpos.tysmartposapi.modules.pos.logcat.LogcatFilter;
import com.cylalix.smartpos.tysmartposapi.modules.pos.settings.SettingsOptions;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrintElement;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterListener;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScanResultListener;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScannerConfig;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeListener;
import com.cylalix.tysecuritypin.customkeyboard.model.KeyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's one entry point: {@link #get(Context)} gives the facade, whose calls reach each
 * module of the terminal.
 */
public abstract class ITYSmartPosApi {

    /**
     * Only get writes this field, under the class lock, so threads calling get at the same moment
     * still share one instance. Nothing here sets it back to null.
     */
    private static ITYSmartPosApi sInstance;

    /**
     * Creates the facade on the first call and returns that same one afterwards.
     */
    public static synchronized ITYSmartPosApi get(Context context) {
        // Only the first call's context reaches the constructor; a context passed on any later
        // call is not used.
        if (sInstance == null) {
            sInstance = new TYSmartPosApi(context);
        }
        return sInstance;
    }

    public abstract void setLogLevel(int level);

    public abstract boolean setLed(int light, boolean isOn);

    public abstract String getDeviceSN();

    public abstract String getDevicePN();

    public abstract String getDeviceKSN();

    public abstract DeviceInformation getDeviceInformation();

    public abstract boolean settingsConfiguration(SettingsOptions options);

    /**
     * installApp has two overloads: this one answers with a boolean, while the void one reports
     * through an InstallListener. uninstallApp is split the same way.
     */
    public abstract boolean installApp(String filePath);

    public abstract void installApp(String filePath, InstallListener listener);

    public abstract boolean uninstallApp(String packageName);

    public abstract void uninstallApp(String packageName, InstallListener listener);

    public abstract boolean upgradeFirmware(String mainFilePath, String childFilePath, FirmwareUpgradeListener listener);

    public abstract boolean upgradeAndroidOS(String filePath);

    public abstract boolean setSystemClock(String time);

    public abstract boolean disableStatusBar(int[] what);

    public abstract void reboot();

    public abstract void recovery();

    public abstract boolean setProperties(String key, String value);

    public abstract String getProperties(String key, String defaultValue);

    public abstract void cancel();

    public abstract void setCcidListener(TYCcidListener ccidListener);

    public abstract void setSecurityChipStartedListener(TYSecurityChipStartedListener listener);

    /**
     * saveSysFile, loadSysFile, deleteSysFile and isFileExist all name their file by the same
     * fileName string.
     */
    public abstract boolean saveSysFile(String fileName, String fileContent, boolean append);

    public abstract String loadSysFile(String fileName);

    public abstract boolean deleteSysFile(String fileName);

    public abstract boolean isFileExist(String fileName);

    public abstract boolean lockDevice(String message);

    public abstract boolean unlockDevice();

    public abstract boolean clearAppCache(String[] appPkgNames);

    /**
     * Varargs: any number of language strings may be passed, and a call with none passes an empty
     * array.
     */
    public abstract boolean setLanguage(String... languages);

    public abstract boolean setPermissions(String pkgName, List<Permission> permissions);

    public abstract boolean updateCertificateKey(String certificateKey);

    public abstract String getCertificateRandom();

    public abstract boolean injectCertificate(int index, String path, String checkValue);

    public abstract boolean setAPN(String name, String apn, String userName, String password);

    /**
     * writeCustomData and readCustomData share the position argument. The write returns an int,
     * while the read wraps its string data in an OperationResult.
     */
    public abstract int writeCustomData(int position, String data);

    public abstract OperationResult readCustomData(int position);

    /**
     * There are two transceive overloads: this one takes a String and returns an OperationResult,
     * and the next takes and returns a raw byte array.
     */
    public abstract OperationResult transceive(String cmd);

    public abstract byte[] transceive(byte[] cmd);

    public abstract boolean isForeground(String pkgName);

    public abstract boolean switchAppEnable(String pkgName, boolean enable);

    public abstract boolean setLauncherApp(String pkgName);

    public abstract boolean switchGPS(boolean enable);

    public abstract boolean startLogcat(LogcatFilter logcatFilter);

    public abstract String stopLogcat(boolean needUpload);

    public abstract boolean isDebugMode();

    /**
     * beep has three overloads: no arguments; loop, rate and voice; and those same three after a
     * sourceId.
     */
    public abstract void beep();

    public abstract void beep(int loop, float rate, float voice);

    public abstract void beep(int sourceId, int loop, float rate, float voice);

    public abstract void releaseBeeper();

    /**
     * Takes one flag each for msr, ic and rf, the same three flags startSearchCard takes together
     * with a timeout.
     */
    public abstract void setReadCardConfig(boolean msr, boolean ic, boolean rf);

    /**
     * tradeType and swipeTimeout are single bytes, so a timeout above 127 cannot be passed as a
     * positive value. otherParams is an untyped Object varargs, so the compiler does not check
     * extra arguments.
     */
    public abstract CardInfo readCard(String amount, String tradeTime, byte tradeType, byte swipeTimeout, CardReaderListener listener, Object... otherParams);

    public abstract boolean cancelReadCard();

    public abstract int startSearchCard(boolean msr, boolean ic, boolean rf, int timeout);

    public abstract String getAtr();

    public abstract int stopSearchCard();

    public abstract CardInfo getMagCardData();

    public abstract CardInfo getMagCardData(int keyIndex);

    public abstract boolean isTrackEncrypt(boolean isEncrypt);

    public abstract OperationResult powerOn();

    public abstract int powerOff();

    public abstract int halt();

    public abstract int active();

    public abstract int isCardExists();

    public abstract int isRfCardExists();

    public abstract OperationResult transmitIC(byte[] data);

    public abstract OperationResult transmitRF(byte[] data);

    public abstract int openPSAMCard(int id);

    public abstract int closePSAMCard(int id);

    /**
     * Each transmit call takes raw bytes and returns an OperationResult. transmitPSAM also takes
     * the same id argument that openPSAMCard and closePSAMCard take.
     */
    public abstract OperationResult transmitPSAM(int id, byte[] data);

    /**
     * verifyKeyA and verifyKeyB take a sectorIndex and a key. The block calls below address data
     * by sectorIndex plus blockOfSector.
     */
    public abstract int verifyKeyA(int sectorIndex, byte[] key);

    public abstract int verifyKeyB(int sectorIndex, byte[] key);

    public abstract OperationResult readBlock(int sectorIndex, int blockOfSector);

    public abstract int writeBlock(int sectorIndex, int blockOfSector, byte[] buffer);

    /**
     * writeValue takes the amount as a byte array, while increaseValue and decreaseValue take an
     * int.
     */
    public abstract int writeValue(int sectorIndex, int blockOfSector, byte[] money);

    public abstract OperationResult readValue(int sectorIndex, int blockOfSector);

    public abstract int increaseValue(int sectorIndex, int blockOfSector, int value);

    public abstract int decreaseValue(int sectorIndex, int blockOfSector, int value);

    /**
     * The Ultralight calls address data by a single blockIndex, with no sector.
     */
    public abstract OperationResult readMifareUltralightCard(int blockIndex);

    public abstract int writeMifareUltralightCard(int blockIndex, byte[] data);

    public abstract void setEmvLogSwitch(boolean isOn);

    public abstract boolean setTermConfig(EMVTermConfig config);

    public abstract EMVTermConfig getTermConfig();

    /**
     * AIDs can be cleared in three scopes: all of them, only the Ic ones or only the Rf ones.
     * Updating and reading AIDs mirror those same three scopes. CAPK has a single clear, update
     * and get.
     */
    public abstract boolean clearAID();

    public abstract boolean clearIcAID();

    public abstract boolean clearRfAID();

    public abstract boolean clearCAPK();

    public abstract boolean updateAID(byte[] AID);

    public abstract boolean updateIcAID(byte[] AID);

    public abstract boolean updateRfAID(byte[] AID);

    public abstract boolean updateCAPK(byte[] CAPK);

    /**
     * The getters return a List<byte[]> with one array per entry, the same shape ByteArray
     * carries.
     */
    public abstract List<byte[]> getAID();

    public abstract List<byte[]> getIcAID();

    public abstract List<byte[]> getRfAID();

    public abstract List<byte[]> getCAPK();

    /**
     * Runs a transaction and reports through EMVTransListener. emvApplicationSelection takes the
     * same EMVTransData and listener.
     */
    public abstract void emvProcess(EMVTransData transData, EMVTransListener listener);

    /**
     * Takes the same field39 and field55 strings as emvIssuerAuthentication.
     */
    public abstract int tradeResponse(String field39, String field55);

    public abstract void emvCancel();

    public abstract int getEmvHashCode();

    /**
     * getTlv and getTlvValue take a single int tag. getTlvList takes an array of tags and still
     * returns one byte array.
     */
    public abstract byte[] getTlv(int tag);

    public abstract byte[] getTlvValue(int tag);

    public abstract byte[] getTlvList(int[] tags);

    public abstract int setTlv(int tag, byte[] value);

    public abstract Balance queryECBalance(int channelType);

    public abstract List<EMVCardLog> getEmvCardLog(int channelType, EMVTransListener emvTransListener);

    /**
     * These are encrypted forms of the three TLV getters. Each adds a keyId and returns a String
     * instead of bytes. vector is varargs, so it may be left out, in which case it arrives as an
     * empty array.
     */
    public abstract String getTlvEncrypted(int tag, int keyId, byte[]... vector);

    public abstract String getTlvValueEncrypted(int tag, int keyId, byte[]... vector);

    public abstract String getTlvListEncrypted(int[] tags, int keyId, byte[]... vector);

    /**
     * One method is declared per EMV step, in that standard's order from application selection to
     * the second script processing. Only this first one takes transaction data and a listener, and
     * each returns an int code.
     */
    public abstract int emvApplicationSelection(EMVTransData transData, EMVTransListener listener);

    public abstract int emvApplicationInit();

    public abstract int emvReadApplicationData();

    public abstract int emvOfflineDataAuthentication();

    public abstract int emvProcessingRestrictions();

    public abstract int emvCardholderVerification();

    public abstract int emvTerminalRiskManagement();

    public abstract int emvTerminalActionAnalysis();

    public abstract int emvIssuerAuthentication(String field39, String field55);

    public abstract int emvScriptProcessing1();

    public abstract int emvCompletion();

    public abstract int emvScriptProcessing2();

    public abstract String getEmvKernelVersion();

    /**
     * Key calls without an index, such as updateMainKey(String, String), sit beside index-taking
     * overloads further down, such as updateMainKey(int, int, String, String).
     */
    public abstract int selectKeyGroup(int index);

    public abstract int updateMainKey(String mainKey, String checkValue);

    public abstract int updatePlainMainKey(String mainKey);

    public abstract int updateWorkKey(int type, String key, String checkValue);

    public abstract int updateTransKey(String transKey);

    public abstract int setEnAlgorithm(int algorithm);

    /**
     * otherParams is untyped varargs, as in readCard. In encryptData, vector is varargs and may be
     * omitted.
     */
    public abstract OperationResult calculateMac(byte[] data, int calMode, Object... otherParams);

    public abstract OperationResult getRandom();

    public abstract OperationResult encryptData(int keyId, byte[] data, int calMode, byte[]... vector);

    public abstract OperationResult encryptKSN(String KSN, String scatterFactor);

    /**
     * Two overloads: the second also takes an ArrayList of KeyInfo, and both report through
     * PinPadResultListener.
     */
    public abstract void startPinPad(PinPadConfig pinPadConfig, PinPadResultListener listener);

    public abstract void startPinPad(PinPadConfig pinPadConfig, ArrayList<KeyInfo> keyInfos, PinPadResultListener listener);

    public abstract void cancelPinPad();

    /**
     * Returns nothing. The pair is then named by aliasPrivateKey in deleteKeyPair, generateCSR,
     * encrypt and decrypt.
     */
    public abstract void generateKeyPair(String aliasPrivateKey, int algorithm, int keySize);

    /**
     * Each certificate call that takes bytes also takes an int dataFormat, and getCertificate
     * takes one as well.
     */
    public abstract boolean injectPublicKeyCertificate(String alias, String aliasPrivateKey, byte[] bufCert, int dataFormat);

    public abstract boolean injectPrivateKey(byte[] keyBuffer, int dataFormat);

    public abstract boolean injectRootCertificate(int certType, String alias, byte[] bufCert, int dataFormat);

    public abstract byte[] getCertificate(int certType, String alias, int dataFormat);

    public abstract boolean deleteCertificate(int certType, String alias);

    public abstract String[] queryCertificates(int certType);

    public abstract boolean deleteKeyPair(String aliasPrivateKey);

    public abstract byte[] generateCSR(String aliasPrivateKey, X500Principal subject);

    public abstract byte[] encrypt(int algorithm, String aliasPrivateKey, byte[] bufPlain);

    public abstract byte[] decrypt(int algorithm, String aliasPrivateKey, byte[] bufCipher);

    public abstract boolean switchScreenControlToK21(String[] position, int timeout, int minLen, int maxLen);

    public abstract GetSignResponseEntity getSignNum();

    public abstract boolean releaseK21ScreenControl();

    /**
     * There are two getEncPinBlock overloads: this one takes mode, pinFormat, random and pan, and
     * the later one takes a keyIndex instead of mode and random.
     */
    public abstract OperationResult getEncPinBlock(String pin, int mode, int pinFormat, String random, String pan);

    /**
     * The overloads from here on take explicit key indexes: a transfer key index for main keys and
     * a main key index for work keys.
     */
    public abstract int updateTransKey(int transferKeyIndex, String clearTransferKey);

    public abstract int updateMainKey(int transferKeyIndex, int mainKeyIndex, String mainKey, String checkValue);

    public abstract int updateMainKey(int mainKeyIndex, String mainKey);

    public abstract int updateWorkKey(int mainKeyIndex, int workKeyIndex, String workKey, String checkValue);

    public abstract int updateWorkKey(int workKeyIndex, String workKey);

    public abstract OperationResult getKcv(int keyType, int keyIndex, int kcvLen);

    public abstract OperationResult encryptData(int keyIndex, int calMode, byte[] data);

    public abstract OperationResult getEncPinBlock(int keyIndex, String pin, String pan, int pinFormat);

    public abstract OperationResult calculateMac(int keyIndex, byte[] data, int algorithm);

    /**
     * The DUKPT calls are addressed by keyIndex, and dukptUpdateKey also takes a transferKeyIndex
     * and a ksn string.
     */
    public abstract int dukptUpdateKey(int transferKeyIndex, int keyIndex, int keyType, String keyData, String ksn);

    public abstract int dukptKsnIncrease(int keyIdx);

    public abstract OperationResult dukptGetKsn(int keyIndex);

    public abstract OperationResult dukptEncrypt(int keyIndex, int calMode, byte[] data);

    public abstract int setCipherMode(int cipherMode);

    public abstract int setInitVector(byte[] iv);

    /**
     * saveRSAKey is keyed by keyType. The RSA encrypt, decrypt, sign and verify calls below take
     * no key argument.
     */
    public abstract int saveRSAKey(int keyType, byte[] key);

    public abstract int clearRSAKeys();

    public abstract OperationResult encryptDataRSA(byte[] data);

    public abstract OperationResult decryptDataRSA(byte[] data);

    public abstract OperationResult signRSA(byte[] data);

    public abstract int verifyRSASignature(byte[] data, byte[] signature);

    public abstract void startScan(ScannerConfig scannerConfig, ScanResultListener listener);

    public abstract void stopScan();

    public abstract boolean initPrinter(PrinterInitListener listener);

    public abstract void releasePrinter();

    /**
     * printText, feedPaper, printBitmap and printBarcode return int codes directly. The two
     * template calls return nothing and report through a PrinterListener.
     */
    public abstract int printText(String text, int align, int fontSize, boolean isBold);

    public abstract int feedPaper(int value);

    public abstract int printBitmap(Bitmap bitmap);

    public abstract int printBarcode(int barcodeType, String barcode);

    /**
     * Map is a raw type here, so its keys and values are not type-checked.
     */
    public abstract void printTemplate(Map map, String templateName, int delay, int startFeedPaper, int endFeedPaper, PrinterListener listener);

    public abstract void printCustomTemplate(Map map, String templateName, String format, int delay, PrinterListener listener);

    public abstract int getPrinterStatus();

    /**
     * The append calls return nothing. startPrintElement returns an int, and startPrint reports
     * through a PrinterListener.
     */
    public abstract void appendText(String text, int align, int fontSize, boolean isBold);

    public abstract void appendBitmap(Bitmap bitmap);

    public abstract void appendBarcode(int barcodeType, String barcode);

    public abstract void appendScript(String text);

    public abstract void setTypeface(Typeface tf);

    public abstract void setLineSpace(int yPixel);

    public abstract void appendPrintElement(PrintElement printElement);

    public abstract int startPrintElement();

    public abstract void startPrint(PrinterListener listener);

    /**
     * writeTagData and readTagData take an int address. The read also takes a length and wraps its
     * data in an OperationResult.
     */
    public abstract boolean writeTagData(int address, byte[] data);

    public abstract OperationResult readTagData(int address, int len);

    public abstract boolean verifyTag();
}
