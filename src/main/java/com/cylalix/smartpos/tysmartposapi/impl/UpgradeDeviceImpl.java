package com.cylalix.smartpos.tysmartposapi.impl;

import android.os.RecoverySystem;

import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeListener;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.UpgradeDevice;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.firmwareupdate.TYUpdate;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.io.File;
import java.io.IOException;

/**
 * Firmware upgrades of the secure processor (through {@link TYUpdate}) and Android OS updates
 * (through Android's recovery).
 */
public class UpgradeDeviceImpl extends BasePos implements UpgradeDevice {

    private final String TAG = UpgradeDeviceImpl.class.getSimpleName();

    private static UpgradeDeviceImpl upgradeDevice;

    private UpgradeDeviceImpl() {
    }

    public static UpgradeDeviceImpl getInstance() {
        if (upgradeDevice == null) {
            synchronized (UpgradeDeviceImpl.class) {
                if (upgradeDevice == null) {
                    upgradeDevice = new UpgradeDeviceImpl();
                }
            }
        }
        return upgradeDevice;
    }

    /**
     * Starts the upgrade in the background; the listener hears how it goes.
     *
     * @return false when there is no secure processor to upgrade
     */
    @Override
    public boolean upgradeFirmware(String mainFilePath, String childFilePath, FirmwareUpgradeListener listener) {
        if (getDeviceApi() == null) {
            return false;
        }
        // The security-chip-started event tells TYUpdate when a new main application runs.
        getTerminalApi().setPosServiceListener();
        new TYUpdate(listener, getContext(), getDeviceApi()).init(mainFilePath, childFilePath);
        return true;
    }

    /**
     * Hands the update package to recovery, which reboots the terminal to install it.
     */
    @Override
    public boolean upgradeAndroidOS(String filePath) {
        if (filePath == null || !new File(filePath).exists()) {
            return false;
        }
        try {
            RecoverySystem.installPackage(getContext(), new File(filePath));
            return true;
        } catch (IOException | RuntimeException e) {
            TYLog.e(TAG, "install package failed: " + e.getMessage());
            return false;
        }
    }
}
