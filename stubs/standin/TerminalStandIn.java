/*
 * Stand-in (a device): one simulated smart-POS terminal behind both generations of its system
 * service, the old IPosService and v30.IPosService. It keeps real state (system files in a
 * folder, properties, installed packages, switches, language, permissions, lock, LEDs, EMV
 * parameters) and holds the secure processor, which answers transceive. A test or the example
 * registers it with Robolectric's ShadowServiceManager.addBinderService under
 * SmartPosService.NAME (oldService()) or v30.SmartPosService.NAME (v30Service()), and inserts,
 * taps or swipes virtual cards, which raises the service's card events.
 */
package standin;

import android.os.Build;
import android.os.RemoteException;
import android.os.SystemProperties;

import com.cylalix.smartpos.service.ByteArray;
import com.cylalix.smartpos.service.CcidListener;
import com.cylalix.smartpos.service.IPosService;
import com.cylalix.smartpos.service.PosServiceListener;
import com.cylalix.smartpos.service.info.AppInfo;
import com.cylalix.smartpos.service.info.BatteryInfo;
import com.cylalix.smartpos.service.info.CpuInfo;
import com.cylalix.smartpos.service.info.DeviceInfo;
import com.cylalix.smartpos.service.info.MemoryInfo;
import com.cylalix.smartpos.service.info.NetworkInfo;
import com.cylalix.smartpos.service.info.StorageInfo;
import com.cylalix.smartpos.service.info.TrafficInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TerminalStandIn {

    private static volatile TerminalStandIn current;

    /** The folder that holds the terminal's file system. */
    public final File root;
    public final SecureProcessorStandIn processor = new SecureProcessorStandIn(this);
    public final Map<String, String> properties = new HashMap<>();
    public final Set<String> installed = new HashSet<>();
    public final Map<String, Boolean> appEnabled = new HashMap<>();
    public final Map<Integer, Boolean> settings = new HashMap<>();
    public final Map<Integer, Boolean> leds = new HashMap<>();
    public final List<String> languages = new ArrayList<>();
    public final Map<String, List<String>> permissions = new HashMap<>();
    public final List<String[]> apns = new ArrayList<>();
    public final List<List<byte[]>> emvParams = Arrays.asList(new ArrayList<>(), new ArrayList<>(),
            new ArrayList<>(), new ArrayList<>());
    public String clock;
    public int[] hiddenNavigation;
    public boolean gps;
    public String lockMessage;
    public int reboots;
    public int recoveries;
    public int cancels;
    public VirtualCard insertedCard;
    public VirtualCard tappedCard;
    public VirtualCard swipedCard;
    public byte[] lastCcidReply;

    private PosServiceListener securityChipListener;
    private PosServiceListener mscListener;
    private PosServiceListener icListener;
    private PosServiceListener nfcListener;
    private com.cylalix.smartpos.service.v30.PosServiceListener posListener;
    private CcidListener ccidListener;
    private com.cylalix.smartpos.service.v30.CcidListener ccidListenerV30;

    private final Old oldService = new Old();
    private final V30 v30Service = new V30();

    public TerminalStandIn(File root) {
        this.root = root;
        current = this;
    }

    /** The terminal made last; the EMV kernel stand-in reads its cards. */
    public static TerminalStandIn current() {
        return current;
    }

    public IPosService.Stub oldService() {
        return oldService;
    }

    public com.cylalix.smartpos.service.v30.IPosService.Stub v30Service() {
        return v30Service;
    }

    /* The world around the terminal. */

    public void insertCard(VirtualCard card) throws RemoteException {
        insertedCard = card;
        if (processor.channels[1]) {
            if (posListener != null) posListener.onPosEvent(3, event(0x01, card.atr));
            if (icListener != null) icListener.onSearchSmartCard(1);
        }
    }

    public void tapCard(VirtualCard card) throws RemoteException {
        tappedCard = card;
        if (processor.channels[2]) {
            if (posListener != null) posListener.onPosEvent(5, event(0x01, card.atr));
            if (nfcListener != null) nfcListener.onSearchRFCard(VirtualCard.concat(new byte[]{0x01}, card.atr));
        }
    }

    public void swipeCard(VirtualCard card) throws RemoteException {
        swipedCard = card;
        if (processor.channels[0]) {
            byte[] track = card.track2().getBytes(StandardCharsets.US_ASCII);
            if (posListener != null) posListener.onPosEvent(2, track);
            if (mscListener != null) mscListener.onSearchMagCard(track);
        }
    }

    /** A card event's data: two reserved bytes, the status, a reserved byte, the ATR's length and the ATR. */
    private static byte[] event(int status, byte[] atr) {
        return VirtualCard.concat(new byte[]{0x00, 0x00, (byte) status, 0x00, (byte) atr.length}, atr);
    }

    public void raiseSecurityChipStarted(byte[] state) {
        try {
            if (posListener != null) posListener.onPosEvent(0x0B, state);
            if (securityChipListener != null) securityChipListener.onSecurityChipStarted(state);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host sends a CCID message; the app's reply is kept and returned. */
    public byte[] sendCcid(byte slot, byte msgType, byte[] data) throws RemoteException {
        lastCcidReply = ccidListenerV30 != null ? ccidListenerV30.onCcidReceived(slot, msgType, data)
                : ccidListener != null ? ccidListener.onCcidReceived(slot, msgType, data) : null;
        return lastCcidReply;
    }

    /* Shared by both generations. */

    /** An absolute path lies under root; a bare name is a file in root itself. */
    public File file(String path) {
        return new File(root, path.startsWith("/") ? path.substring(1) : path);
    }

    boolean write(String path, String data, boolean append) {
        File f = file(path);
        try {
            f.getParentFile().mkdirs();
            String old = append && f.exists() ? read(path) : "";
            Files.write(f.toPath(), (old + data).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String read(String path) {
        try {
            File f = file(path);
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The names in a folder, or the files anywhere whose extension is the path given. */
    String[] query(String path) {
        File dir = file(path);
        if (dir.isDirectory()) {
            return dir.list();
        }
        List<String> names = new ArrayList<>();
        collect(root, "." + path, names);
        return names.toArray(new String[0]);
    }

    private static void collect(File dir, String ext, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) collect(f, ext, names);
            else if (f.getName().endsWith(ext)) names.add(f.getName());
        }
    }

    /** The package is the file's name without ".apk". */
    String install(String path) {
        File apk = new File(path);
        if (!apk.isFile()) {
            return "Failure [INSTALL_FAILED_INVALID_URI]";
        }
        installed.add(apk.getName().replaceAll("\\.apk$", ""));
        return "Success";
    }

    String uninstall(String pkg) {
        return installed.remove(pkg) ? "Success" : "Failure [DELETE_FAILED_INTERNAL_ERROR]";
    }

    /** yyyyMMddHHmmss */
    boolean setClock(String date) {
        if (date == null || !date.matches("\\d{14}")) return false;
        clock = date;
        return true;
    }

    private class Old extends IPosService.Stub {
        @Override public byte[] transceive(byte[] data) { return processor.transceive(data); }
        @Override public void cancel() { cancels++; }
        @Override public boolean saveSystemFile(String fileName, String data) { return write(fileName, data, false); }
        @Override public String loadSystemFile(String fileName) { return read(fileName); }
        @Override public boolean deleteSystemFile(String fileName) { return file(fileName).delete(); }
        @Override public String[] querySystemFiles(String path) { return query(path); }
        @Override public String appInstall(String path) { return "pkg: " + path + "\n" + install(path); }
        @Override public String appUninstall(String pkgName) { return "pkg: " + pkgName + "\n" + uninstall(pkgName); }
        @Override public boolean setSystemClock(String date) { return setClock(date); }
        @Override public void hideNavigation(int[] type) { hiddenNavigation = type; }
        @Override public void reboot() { reboots++; }
        @Override public boolean setProperties(String key, String value) {
            SystemProperties.set(key, value);
            properties.put(key, value);
            return true;
        }
        @Override public void setLed(int type, boolean isOpen) { leds.put(type, isOpen); }
        @Override public String getAPILevel() { return "20"; }
        @Override public void setAIDParam(byte[] aid) { emvParams.get(0).add(aid); }
        @Override public ByteArray getAIDParam() { return new ByteArray(new ArrayList<>(emvParams.get(0))); }
        @Override public void setICAIDParam(byte[] aid) { emvParams.get(1).add(aid); }
        @Override public ByteArray getICAIDParam() { return new ByteArray(new ArrayList<>(emvParams.get(1))); }
        @Override public void setRFAIDParam(byte[] aid) { emvParams.get(2).add(aid); }
        @Override public ByteArray getRFAIDParam() { return new ByteArray(new ArrayList<>(emvParams.get(2))); }
        @Override public void setCAPKParam(byte[] capk) { emvParams.get(3).add(capk); }
        @Override public ByteArray getCAPKParam() { return new ByteArray(new ArrayList<>(emvParams.get(3))); }
        @Override public void clearAIDParam() { emvParams.get(0).clear(); }
        @Override public void clearICAIDParam() { emvParams.get(1).clear(); }
        @Override public void clearRFAIDParam() { emvParams.get(2).clear(); }
        @Override public void clearCAPKParam() { emvParams.get(3).clear(); }
        @Override public void setSecurityChipListener(PosServiceListener listener) { securityChipListener = listener; }
        @Override public void setMscCardListener(PosServiceListener listener) { mscListener = listener; }
        @Override public void setICCardListener(PosServiceListener listener) { icListener = listener; }
        @Override public void setNFCCardListener(PosServiceListener listener) { nfcListener = listener; }
        @Override public void setCcidListener(CcidListener listener) { ccidListener = listener; }
        @Override public boolean switchAppEnable(String packageName, boolean enable) { appEnabled.put(packageName, enable); return true; }
        @Override public boolean switchGPS(boolean enable) { gps = enable; return true; }
    }

    private class V30 extends com.cylalix.smartpos.service.v30.IPosService.Stub {
        @Override public byte[] transceive(byte[] data) { return processor.transceive(data); }
        @Override public void cancel() { cancels++; }
        @Override public boolean writeFile(String path, String data, boolean isAppend) { return write(path, data, isAppend); }
        @Override public String readFile(String path) { return read(path); }
        @Override public boolean deleteFile(String path) { return file(path).delete(); }
        @Override public boolean isFileExist(String path) { return file(path).exists(); }
        @Override public String[] querySystemFiles(String path) { return query(path); }
        @Override public String appInstall(String path) { return install(path); }
        @Override public String appUninstall(String pkgName) { return uninstall(pkgName); }
        @Override public boolean setSystemClock(String date) { return setClock(date); }
        @Override public void hideNavigation(int[] type) { hiddenNavigation = type; }
        @Override public void reboot() { reboots++; }
        @Override public void recovery() { recoveries++; }
        @Override public String getProperties(String key, String defValue) {
            return properties.containsKey(key) ? properties.get(key) : SystemProperties.get(key, defValue);
        }
        @Override public boolean setProperties(String key, String value) { properties.put(key, value); return true; }
        @Override public void setLed(int type, boolean isOpen) { leds.put(type, isOpen); }
        @Override public String getVersionName() { return "3.0.0"; }
        @Override public void setPosServiceListener(com.cylalix.smartpos.service.v30.PosServiceListener listener) { posListener = listener; }
        @Override public void setCcidListener(com.cylalix.smartpos.service.v30.CcidListener listener) { ccidListenerV30 = listener; }
        @Override public boolean switchAppEnable(String packageName, boolean enable) { appEnabled.put(packageName, enable); return true; }
        @Override public boolean switchGPS(boolean enable) { gps = enable; return true; }
        @Override public boolean setAPN(String name, String apn, String user, String password) {
            if (name == null || apn == null) return false;
            apns.add(new String[]{name, apn, user, password});
            return true;
        }
        @Override public List<AppInfo> getAppInfo() { return new ArrayList<>(); }
        @Override public BatteryInfo getBatteryInfo() { return new BatteryInfo(); }
        @Override public CpuInfo getCpuInfo() { return new CpuInfo(); }
        @Override public DeviceInfo getDeviceInfo() {
            DeviceInfo info = new DeviceInfo();
            info.setAndroidSN(properties.getOrDefault("ro.serialno", "AN0000000001"));
            info.setModel(properties.getOrDefault("ro.config.ty_model", "P30"));
            info.setAndroidVersion(properties.getOrDefault("ro.build.version.release", Build.VERSION.RELEASE));
            info.setRomVersion(properties.getOrDefault("ro.build.display.id", "P30_V1.0.0"));
            return info;
        }
        @Override public MemoryInfo getMemoryInfo() { return new MemoryInfo(); }
        @Override public NetworkInfo getNetworkInfo() { return new NetworkInfo(); }
        @Override public StorageInfo getStorageInfo() { return new StorageInfo(); }
        @Override public TrafficInfo getTrafficInfo(long startTime, long endTime) { return new TrafficInfo(); }
        @Override public boolean switchSettingsConfig(int configType, boolean enable) { settings.put(configType, enable); return true; }
        @Override public boolean lockDevice(String managePassword) { lockMessage = managePassword; return true; }
        @Override public boolean unlockDevice() {
            boolean wasLocked = lockMessage != null;
            lockMessage = null;
            return wasLocked;
        }
        @Override public boolean clearAppCache(String[] appPkgs) { return appPkgs != null && installed.containsAll(Arrays.asList(appPkgs)); }
        @Override public boolean setLanguage(String language, boolean isFirst) {
            if (language == null || !language.matches("[a-z]{2}(-[A-Z]{2})?")) return false;
            if (isFirst) languages.clear();
            languages.add(language);
            return true;
        }
        @Override public boolean setPermissions(String packageName, List<String> list) {
            if (!installed.contains(packageName)) return false;
            permissions.put(packageName, new ArrayList<>(list));
            return true;
        }
    }
}
