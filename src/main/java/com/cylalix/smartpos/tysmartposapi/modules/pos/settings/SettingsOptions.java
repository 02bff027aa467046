package com.cylalix.smartpos.tysmartposapi.modules.pos.settings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The system settings to switch on or off; each is sent to the service as its config type. Only
 * the options set here are changed.
 */
public class SettingsOptions {

    public static final int WIFI = 0;
    public static final int BLUETOOTH = 1;
    public static final int MOBILE_DATA = 2;
    public static final int LOCATION = 3;
    public static final int DEVELOPER_OPTIONS = 4;
    public static final int USB_DEBUG = 5;
    public static final int AUTO_TIME = 6;

    private final Map<Integer, Boolean> options = new LinkedHashMap<>();

    public SettingsOptions setWifi(boolean enable) {
        options.put(WIFI, enable);
        return this;
    }

    public SettingsOptions setBluetooth(boolean enable) {
        options.put(BLUETOOTH, enable);
        return this;
    }

    public SettingsOptions setMobileData(boolean enable) {
        options.put(MOBILE_DATA, enable);
        return this;
    }

    public SettingsOptions setLocation(boolean enable) {
        options.put(LOCATION, enable);
        return this;
    }

    public SettingsOptions setDeveloperOptions(boolean enable) {
        options.put(DEVELOPER_OPTIONS, enable);
        return this;
    }

    public SettingsOptions setUsbDebug(boolean enable) {
        options.put(USB_DEBUG, enable);
        return this;
    }

    public SettingsOptions setAutoTime(boolean enable) {
        options.put(AUTO_TIME, enable);
        return this;
    }

    /**
     * The chosen options by config type, in the order they were set.
     */
    public Map<Integer, Boolean> getOptions() {
        return options;
    }
}
