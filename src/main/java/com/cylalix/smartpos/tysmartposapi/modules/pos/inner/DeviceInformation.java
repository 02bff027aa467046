/*
 * Holds one snapshot of the terminal's identity and versions. Only getInstance fills it, and there
 * are no setters, so a snapshot never changes once built. Secure processor fields come from
 * DeviceApi, Android fields come from TerminalApi's DeviceInfo, and the service version comes from
 * TerminalApi directly.
 */
package com.cylalix.smartpos.tysmartposapi.modules.pos.inner;

import com.cylalix.smartpos.service.info.DeviceInfo;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;

/**
 * What the terminal reports of itself: the secure processor's SN, PN and KSN (where there is a
 * secure element), the system service's device information (v30 only) and its version.
 */
public class DeviceInformation {

    private String deviceSN;
    private String devicePN;
    /**
     * Filled from getUnionDefinedTerminalSN.
     */
    private String deviceKSN;
    private String androidSN;
    private String model;
    private String androidVersion;
    private String romVersion;
    private String posServiceVersion;

    /**
     * Private, so getInstance is the only way to build one.
     */
    private DeviceInformation() {
    }

    /**
     * Reads the terminal now; each call gives a new snapshot.
     */
    public static DeviceInformation getInstance(DeviceApi deviceApi, TerminalApi terminalApi) {
        DeviceInformation information = new DeviceInformation();
        // A null deviceApi leaves SN, PN and KSN null instead of failing. terminalApi must not be
        // null, because it is used below with no check.
        if (deviceApi != null) {
            information.deviceSN = deviceApi.getDeviceSN();
            information.devicePN = deviceApi.getDevicePN();
            information.deviceKSN = deviceApi.getUnionDefinedTerminalSN();
        }
        DeviceInfo info = terminalApi.getDeviceInfo();
        // A null DeviceInfo leaves androidSN, model, androidVersion and romVersion null.
        // posServiceVersion is read either way.
        if (info != null) {
            information.androidSN = info.getAndroidSN();
            information.model = info.getModel();
            information.androidVersion = info.getAndroidVersion();
            information.romVersion = info.getRomVersion();
        }
        information.posServiceVersion = terminalApi.getPosServiceVersion();
        return information;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDevicePN() {
        return devicePN;
    }

    public String getDeviceKSN() {
        return deviceKSN;
    }

    public String getAndroidSN() {
        return androidSN;
    }

    public String getModel() {
        return model;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getPosServiceVersion() {
        return posServiceVersion;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside its quotes, for example deviceSN='null'.
        return "DeviceInformation{deviceSN='" + deviceSN + "', devicePN='" + devicePN
                + "', deviceKSN='" + deviceKSN + "', androidSN='" + androidSN + "', model='" + model
                + "', androidVersion='" + androidVersion + "', romVersion='" + romVersion
                + "', posServiceVersion='" + posServiceVersion + "'}";
    }
}
