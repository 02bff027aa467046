/*
 * Firmware upgrade takes main and child file paths and reports through the listener.
 */
package com.cylalix.smartpos.tysmartposapi.modules.upgrade;

/**
 * Firmware and Android OS upgrade.
 */
public interface UpgradeDevice {

    boolean upgradeFirmware(String mainFilePath, String childFilePath, FirmwareUpgradeListener listener);

    boolean upgradeAndroidOS(String filePath);
}
