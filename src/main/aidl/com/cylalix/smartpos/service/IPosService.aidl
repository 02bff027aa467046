package com.cylalix.smartpos.service;

import com.cylalix.smartpos.service.ByteArray;
import com.cylalix.smartpos.service.CcidListener;
import com.cylalix.smartpos.service.PosServiceListener;

/** The old-generation (P20L) terminal system service. */
interface IPosService {
    byte[] transceive(in byte[] data);
    void cancel();
    boolean saveSystemFile(String fileName, String data);
    String loadSystemFile(String fileName);
    boolean deleteSystemFile(String fileName);
    String[] querySystemFiles(String path);
    String appInstall(String path);
    String appUninstall(String pkgName);
    boolean setSystemClock(String date);
    void hideNavigation(in int[] type);
    void reboot();
    boolean setProperties(String key, String value);
    void setLed(int type, boolean isOpen);
    String getAPILevel();
    void setAIDParam(in byte[] aid);
    ByteArray getAIDParam();
    void setICAIDParam(in byte[] aid);
    ByteArray getICAIDParam();
    void setRFAIDParam(in byte[] aid);
    ByteArray getRFAIDParam();
    void setCAPKParam(in byte[] capk);
    ByteArray getCAPKParam();
    void clearAIDParam();
    void clearICAIDParam();
    void clearRFAIDParam();
    void clearCAPKParam();
    void setSecurityChipListener(PosServiceListener listener);
    void setMscCardListener(PosServiceListener listener);
    void setICCardListener(PosServiceListener listener);
    void setNFCCardListener(PosServiceListener listener);
    void setCcidListener(CcidListener listener);
    boolean switchAppEnable(String packageName, boolean enable);
    boolean switchGPS(boolean enable);
}
