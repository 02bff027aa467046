package com.cylalix.smartpos.service.v30;

import com.cylalix.smartpos.service.info.AppInfo;
import com.cylalix.smartpos.service.info.BatteryInfo;
import com.cylalix.smartpos.service.info.CpuInfo;
import com.cylalix.smartpos.service.info.DeviceInfo;
import com.cylalix.smartpos.service.info.MemoryInfo;
import com.cylalix.smartpos.service.info.NetworkInfo;
import com.cylalix.smartpos.service.info.StorageInfo;
import com.cylalix.smartpos.service.info.TrafficInfo;
import com.cylalix.smartpos.service.v30.CcidListener;
import com.cylalix.smartpos.service.v30.PosServiceListener;

/** The v30-generation terminal system service. */
interface IPosService {
    byte[] transceive(in byte[] data);
    void cancel();
    boolean writeFile(String path, String data, boolean isAppend);
    String readFile(String path);
    boolean deleteFile(String path);
    boolean isFileExist(String path);
    String[] querySystemFiles(String path);
    String appInstall(String path);
    String appUninstall(String pkgName);
    boolean setSystemClock(String date);
    void hideNavigation(in int[] type);
    void reboot();
    void recovery();
    String getProperties(String key, String defValue);
    boolean setProperties(String key, String value);
    void setLed(int type, boolean isOpen);
    String getVersionName();
    void setPosServiceListener(PosServiceListener listener);
    void setCcidListener(CcidListener listener);
    boolean switchAppEnable(String packageName, boolean enable);
    boolean switchGPS(boolean enable);
    boolean setAPN(String name, String apn, String user, String password);
    List<AppInfo> getAppInfo();
    BatteryInfo getBatteryInfo();
    CpuInfo getCpuInfo();
    DeviceInfo getDeviceInfo();
    MemoryInfo getMemoryInfo();
    NetworkInfo getNetworkInfo();
    StorageInfo getStorageInfo();
    TrafficInfo getTrafficInfo(long startTime, long endTime);
    boolean switchSettingsConfig(int configType, boolean enable);
    boolean lockDevice(String managePassword);
    boolean unlockDevice();
    boolean clearAppCache(in String[] appPkgs);
    boolean setLanguage(String language, boolean isFirst);
    boolean setPermissions(String packageName, in List<String> permissions);
}
