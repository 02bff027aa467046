/*
 * String codes passed first to FirmwareUpgradeListener.onError; AppCtl sends DATA_ERROR for a file
 * no longer than the header, PN_MISMATCH for another product, UPDATE_DEVICE_FAIL when a device
 * step fails.
 */
package com.cylalix.smartpos.tysmartposapi.modules.upgrade;

/**
 * The error codes a firmware upgrade reports through onError.
 */
public class FirmwareUpgradeConstant {

    public static final String NO_UPGRADE_FILE = "E01";
    public static final String GET_DEVICE_VERSION_FAIL = "E02";
    public static final String COMMUNICATION_FAIL = "E03";
    public static final String DATA_ERROR = "E04";
    public static final String PN_MISMATCH = "E05";
    public static final String UPDATE_DEVICE_FAIL = "E06";
    public static final String GET_CHILD_ID_FAIL = "E07";
    public static final String GET_MAIN_APP_VERSION_FAIL = "E08";
    public static final String EXCEPTION = "E09";
}
