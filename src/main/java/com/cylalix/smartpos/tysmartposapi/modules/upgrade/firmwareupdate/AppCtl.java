package com.cylalix.smartpos.tysmartposapi.modules.upgrade.firmwareupdate;

import android.content.Context;

import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeConstant;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Keeps the main and child firmware files of an upgrade and sends them to the secure processor.
 *
 * <p>A firmware file is a 16-byte header, then the image:
 * <pre>
 * bytes 0-4    product number, ASCII, padded with spaces (e.g. "P30  ")
 * bytes 5-9    the child application's id (zeros in a main file)
 * bytes 10-13  the version, compared as hex (e.g. 01 00 00 02 is "01000002")
 * bytes 14-15  reserved
 * bytes 16-    the image
 * </pre>
 * The header is also what the backup-area command sends, which installs the image.
 */
public class AppCtl {

    public static final int HEADER_LENGTH = 16;
    private static final int BLOCK = 240;

    private final FirmwareUpgradeListener mListener;
    private byte[] mMainFile;
    private byte[] mChildFile;

    public AppCtl(FirmwareUpgradeListener listener, Context context) {
        mListener = listener;
    }

    public void saveFile(byte[] mainFileContent) {
        mMainFile = mainFileContent;
    }

    public void saveChildAppFile(byte[] childFileContent) {
        mChildFile = childFileContent;
    }

    private byte[] file(boolean isMain) {
        return isMain ? mMainFile : mChildFile;
    }

    private static String version(byte[] file) {
        return GPMethods.bytesToHexString(Arrays.copyOfRange(file, 10, 14));
    }

    /**
     * True when the main file is for the product the secure processor reports.
     */
    public boolean comparePN(DeviceApi deviceApi) {
        if (mMainFile == null || mMainFile.length <= HEADER_LENGTH) {
            mListener.onError(FirmwareUpgradeConstant.DATA_ERROR, "firmware file too short");
            return false;
        }
        String filePn = new String(mMainFile, 0, 5, StandardCharsets.US_ASCII).trim();
        String devicePn = deviceApi.getDevicePN();
        if (!filePn.equals(devicePn)) {
            mListener.onError(FirmwareUpgradeConstant.PN_MISMATCH,
                    "firmware for " + filePn + ", device is " + devicePn);
            return false;
        }
        return true;
    }

    /**
     * True when the file's version is newer than the device's; otherwise the listener hears that
     * the device's application is newest.
     */
    public boolean compareVersion(String deviceVer, boolean isMain) {
        byte[] file = file(isMain);
        if (file != null && version(file).compareToIgnoreCase(deviceVer) > 0) {
            return true;
        }
        if (isMain) {
            mListener.onMainAppNewest();
        } else {
            mListener.onChildAppNewest();
        }
        return false;
    }

    /**
     * True when the device now reports the file's version.
     */
    public boolean updateAppSucc(String deviceVer, boolean isMain) {
        byte[] file = file(isMain);
        return deviceVer != null && file != null && version(file).equalsIgnoreCase(deviceVer);
    }

    /**
     * Whether the application area of that type can take a download.
     */
    public boolean isAppAreaAvailable(byte type, DeviceApi deviceApi) {
        return report(deviceApi.firmwareCheck(type), "application area not available");
    }

    public boolean clearAPP(byte type, DeviceApi deviceApi) {
        return report(deviceApi.firmwareErase(type), "erase failed");
    }

    /**
     * Sends the image in blocks; the listener hears the progress in percent.
     */
    public boolean deviceDownload(byte type, DeviceApi deviceApi) {
        byte[] file = file(type == 0);
        int size = file.length - HEADER_LENGTH;
        for (int offset = 0; offset < size; offset += BLOCK) {
            byte[] block = Arrays.copyOfRange(file, HEADER_LENGTH + offset,
                    HEADER_LENGTH + Math.min(size, offset + BLOCK));
            if (!report(deviceApi.firmwareDownload(type, offset, block), "download failed")) {
                return false;
            }
            mListener.onProgress(type, (offset + block.length) * 100 / size);
        }
        return true;
    }

    public boolean downloadBackupArea(byte type, DeviceApi deviceApi) {
        return report(deviceApi.firmwareBackupArea(type, Arrays.copyOf(file(type == 0), HEADER_LENGTH)),
                "backup area failed");
    }

    public boolean downloadChildBackupArea(DeviceApi deviceApi) {
        return downloadBackupArea((byte) 0x01, deviceApi);
    }

    private boolean report(boolean ok, String message) {
        if (!ok) {
            mListener.onError(FirmwareUpgradeConstant.UPDATE_DEVICE_FAIL, message);
        }
        return ok;
    }
}
