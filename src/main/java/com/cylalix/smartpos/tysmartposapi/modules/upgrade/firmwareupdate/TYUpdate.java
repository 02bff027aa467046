/*
 * Updates a connected device's main app and then its child app on a background thread, reporting
 * every outcome through a FirmwareUpgradeListener. init reads both files and gives the main file
 * to AppCtl, which checks the PN. It then reads versions over DeviceApi.transceive and runs the
 * update sequence for each app area: availability check, clear, download, backup area, and finally
 * a version confirmation. mainAppCtl holds the saved file content across these calls. The static
 * isSecurityChipStart flag is shared between instances. This class only clears it and polls it, so
 * only code outside the class can set it to true.
 */
package com.cylalix.smartpos.tysmartposapi.modules.upgrade.firmwareupdate;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.smartpos.tysmartposapi.R;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeConstant;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.FirmwareUpgradeListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TYUpdate {
    private final String TAG = TYUpdate.class.getSimpleName();
    /**
     * Static and public, so one value is shared by every instance. updateMainApp waits on it after
     * downloading.
     */
    public static boolean isSecurityChipStart = false;
    AppCtl mainAppCtl;
    Context ctx;
    FirmwareUpgradeListener upgradeListener;
    DeviceApi mDeviceApi;



    /**
     * A null listener is replaced with a no-op one, so no later callback needs a null check.
     * AppCtl receives the same listener instance.
     */
    public TYUpdate(FirmwareUpgradeListener listener, Context context, DeviceApi api){
        if (listener == null){
//            七个回调均为空实现
            upgradeListener = new FirmwareUpgradeListener() {
                @Override
                public void onStart(byte mode) {
                }

                @Override
                public void onProgress(byte type, int progressValue) {
                }

                @Override
                public void onError(String code, String description) {
                }

                @Override
                public void onUpdateMainAppSuccess(String version) {
                }

                @Override
                public void onUpdateChildAppSuccess(String version) {

                }

                @Override
                public void onMainAppNewest() {

                }

                @Override
                public void onChildAppNewest() {

                }
            };

        } else {
            upgradeListener = listener;
        }
        ctx = context;
         mainAppCtl = new AppCtl(upgradeListener, ctx);
        mDeviceApi = api;
    }

    /**
     * 从文件中获取文件流
     * @param filePath 目标文件
     * @return 返回型为二进制流
     */
    private byte[] getFileStream(String filePath) {
        // Sizes the array from available() and fills it with a single read. Any exception gives
        // null, including a null path, because new File(null) throws. A missing child file
        // therefore yields null, and the child step is skipped.
        byte[] b = null;
        FileInputStream fis = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            b = new byte[fis.available()];
            fis.read(b);
        } catch (Exception e) {
            e.printStackTrace();
            b = null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * 对外方法 起始方法 if路径有问题 直接提示 没有升级文件
     *         正常流程为 确认pn -> 是否要更新平台APP -> 是否要更新子APP
     */
    public void init(final String mainFilePath, final String childFilePath) {

        // The work runs on a new thread and init returns at once. Results arrive only through
        // listener callbacks, which are made on that thread.
        Thread t = new Thread() {
            @Override
            public void run() {
//            1.拿到文件
//            2.确认PN
//            3.确认版本
//            4.判断是否更新
                super.run();
                try {
                    // Only the main file is checked here. A bad child path still lets the main
                    // update run.
                    if (TextUtils.isEmpty(mainFilePath) || !new File(mainFilePath).exists()) {
                        TYLog.e("upgradeFirmware", "firmware update file not exist!");
                        upgradeListener.onError(FirmwareUpgradeConstant.NO_UPGRADE_FILE, ctx.getResources().getString(R.string.smartpos_error22));
                        return;
                    }
                    byte[] mainFileContent = getFileStream(mainFilePath);
                    byte[] childFileContent = getFileStream(childFilePath);
                    // When comparePn returns false, this method itself reports nothing more and
                    // stops.
                    if (comparePn(mainFileContent)) {
                        // Holds one of three values: null means the version read failed, and
                        // getDeviceVer has already sent the error to the listener.
                        Boolean needUpdateMainApp = isNeedUpdateMainApp();
                        if (needUpdateMainApp == null) {
                            // getDeviceVer has already told the listener why
                            return;
                        }
                        if (needUpdateMainApp) {
                            // The flag is cleared before the download, so the wait in
                            // updateMainApp needs a fresh signal rather than a stale one.
                            isSecurityChipStart = false;
                            upgradeListener.onStart((byte) 0);
                            updateMainApp();
                        }
                        // updateMainApp returns nothing, so the child step runs whether the main
                        // update was skipped, succeeded or failed.
                        if (childFileContent != null) {
                            updateChildAppIfNeeded(childFileContent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception is reported with the same code and message as a missing file.
                    upgradeListener.onError(FirmwareUpgradeConstant.NO_UPGRADE_FILE, ctx.getResources().getString(R.string.smartpos_error22));
                }
            }
        };
        t.start();
    }

    /**
     * 比较型号
     * 流程为 saveFile -> comparePN
     */
    private boolean comparePn(byte[] mainFileContent) {
        // Hands the content to mainAppCtl before comparing. The later download calls take no file
        // argument.
        if (mainFileContent != null) {
            mainAppCtl.saveFile(mainFileContent);
            return mainAppCtl.comparePN(mDeviceApi);
        } else {
            return false;
        }
    }

    // 判断主程序是否需要更新
    private Boolean isNeedUpdateMainApp() {
        // Passes true to compareVersion to mark the version as the main app's. Returns null only
        // when the version could not be read.
        String deviceVer = getDeviceVer();
        if (deviceVer != null) {
            return mainAppCtl.compareVersion(deviceVer, true);
        } else {
            return null;
        }
    }

    /**
     * 根据所具有子应用与所需要的子应用判断是否要更新子应用或安装子应用
     */
    private void updateChildAppIfNeeded(byte[] childFileContent) {
        // Takes one of three paths. Null reports DATA_ERROR. True means the child app was found,
        // so it is updated only if its version calls for it. False means selection answered 6A86
        // or 6A82, so the child is installed with no version check.
        Boolean selectChild = selectChildApp(childFileContent);
        if (selectChild == null){
            Log.e(TAG, "选择子应用时无返回或返回不是6A86、9000");
            upgradeListener.onError(FirmwareUpgradeConstant.DATA_ERROR, "data error");
        }
        else if (selectChild){
            if (childAppNeedUpdate()){
                upgradeListener.onStart((byte) 1);
                updateChildApp(childFileContent);
            }
        } else {
            upgradeListener.onStart((byte) 1);
            updateChildApp(childFileContent);
        }
    }

//    获取远程设备固件版本
    private String getDeviceVer() {
        // Removes the first two and last two bytes of the response. For example, an 8-byte
        // response copies bytes 2 to 5 and returns an 8-character hex string. A response of 1 to 4
        // bytes is reported with its raw hex, and a null or empty one as a communication failure.
        byte[] res = mDeviceApi.transceive(new byte[] {(byte) 0x80, (byte) 0xB0, 0x00, 0x00, 0x00});
        if (res != null && res.length > 4) {
            byte[] restemp = new byte[res.length - 4];
            System.arraycopy(res, 2, restemp, 0, restemp.length);
            return GPMethods.bytesToHexString(restemp, restemp.length);
        } else if (res != null && res.length > 0) {
            upgradeListener.onError(FirmwareUpgradeConstant.GET_DEVICE_VERSION_FAIL,
                    ctx.getResources().getString(R.string.smartpos_error3) + GPMethods.bytesToHexString(res,res.length));
            return null;
        } else {
            upgradeListener.onError(FirmwareUpgradeConstant.COMMUNICATION_FAIL, ctx.getResources().getString(R.string.smartpos_error12));
            return null;
        }
    }

//    子应用是否需要更新
    private Boolean childAppNeedUpdate() {
        // Never returns null. A short response, or any status other than 9000, gives false, and no
        // error is reported.
        byte[] res = mDeviceApi.transceive(new byte[] {(byte) 0x80, (byte) 0xB0, 0x01, 0x00, 0x00});
        if (res != null && res.length > 4) {
            String deviceVer = GPMethods.bytesToHexString(res, res.length);
//            获得状态字
            String status = deviceVer.substring(deviceVer.length() - 4);
            deviceVer = deviceVer.substring(0, deviceVer.length() - 4);
//            去掉前两字节
            deviceVer = deviceVer.substring(4);
            if ("9000".equals(status)) {
//                   子程序更新
                return mainAppCtl.compareVersion(deviceVer, false);
            }
        }
        return false;
    }

    /**
     * Area 0x00 is the main app. If any step returns false, this method returns without reporting
     * anything itself.
     */
    private void updateMainApp() {
        try {
            //        获取主应用是否可用
            if (!mainAppCtl.isAppAreaAvailable((byte) 0x00, mDeviceApi)) {
                return;
            }
            //        删除设备中应用
            if (!mainAppCtl.clearAPP((byte) 0x00, mDeviceApi)) {
                return;
            }
            //        发送主应用文件
            if (!mainAppCtl.deviceDownload((byte) 0x00, mDeviceApi)) {
                return;
            }
            //        发送主应用备份区域
            if (!mainAppCtl.downloadBackupArea((byte) 0x00, mDeviceApi)) {
                return;
            }
            //        等待安全芯片启动
            {
                // Polls every 50 ms for up to 3000 ms. A timeout is only logged, and the version
                // check below still runs.
                long startTime = SystemClock.elapsedRealtime();
                while (true){
                    long stopTime = SystemClock.elapsedRealtime();
                    if (isSecurityChipStart){
                        Log.d(TAG, "security chip started.");
                        break;
                    }
                    if (stopTime - startTime >= 3000){
                        Log.w(TAG, "security chip start timeout.");
                        break;
                    }
                    SystemClock.sleep(50);
                }
            }
            {
                // Uses the silent reader so that a failed read is reported once, here, as
                // GET_MAIN_APP_VERSION_FAIL.
                String deviceVer = getDeviceVerQuietly();
                if (deviceVer == null) {
                    Log.e(TAG, "onSecurityChipStarted deviceVer is null");
                    upgradeListener.onError(FirmwareUpgradeConstant.GET_MAIN_APP_VERSION_FAIL, ctx.getResources().getString(R.string.smartpos_error20));
                } else {
                    if (mainAppCtl.updateAppSucc(deviceVer, true)) {
                        upgradeListener.onUpdateMainAppSuccess(deviceVer);
                    } else {
                        upgradeListener.onError(FirmwareUpgradeConstant.GET_MAIN_APP_VERSION_FAIL, ctx.getResources().getString(R.string.smartpos_error21));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            upgradeListener.onError(FirmwareUpgradeConstant.EXCEPTION, "wheatherUpdateChild is error");
        }
    }

    /**
     * Follows the same steps as updateMainApp for area 0x01, but with the child backup download.
     */
    private void updateChildApp(byte[] childFileContent) {
        boolean updateChildOK;
        Log.e(TAG, "");
        {
            //        获取子应用是否可用
            if (!mainAppCtl.isAppAreaAvailable((byte) 0x01, mDeviceApi)) {
                return;
            }
            //        删除设备中子应用
            if (!mainAppCtl.clearAPP((byte) 0x01, mDeviceApi)) {
                return;
            }
            //        发送子应用可执行程序
            if (!mainAppCtl.deviceDownload((byte) 0x01, mDeviceApi)) {
                return;
            }
            //        发送子应用备份区域
            if (!mainAppCtl.downloadChildBackupArea(mDeviceApi)) {
                return;
            }

            //        选择子应用
            //        更新子应用版本确认
            long start = SystemClock.elapsedRealtime();
            while (true) {
                long stop = SystemClock.elapsedRealtime();
                boolean childSelected = Boolean.TRUE.equals(selectChildApp(childFileContent));
                if (childSelected && mainAppCtl.updateAppSucc(getChildDeviceVer(), false) || (stop - start > 8 * 1000)) {
                    // After a timeout this can still be true if the last selection succeeded but
                    // the version did not match. The re-check below then reports
                    // UPDATE_DEVICE_FAIL instead of GET_CHILD_ID_FAIL.
                    updateChildOK = childSelected;
                    break;
                }
            }
            if (updateChildOK) {
                if (mainAppCtl.updateAppSucc(getChildDeviceVer(), false)) {
                    // Reads the version once more over the link to pass it to the callback.
                    upgradeListener.onUpdateChildAppSuccess(getChildDeviceVer());
                } else {
                    upgradeListener.onError(FirmwareUpgradeConstant.UPDATE_DEVICE_FAIL, ctx.getResources().getString(R.string.smartpos_error6));
                }
            } else {
                upgradeListener.onError(FirmwareUpgradeConstant.GET_CHILD_ID_FAIL, ctx.getResources().getString(R.string.smartpos_error7));
            }
        }
    }


    //    获取子应用版本
    private String getChildDeviceVer() {
        // Converts all but the last two bytes, then drops the first two. A 7-byte response gives
        // 10 hex characters, of which characters 4 to 9 are returned. Unlike childAppNeedUpdate,
        // the status bytes are not checked.
        byte[] res = mDeviceApi.transceive(new byte[]{(byte) 0x80, (byte) 0xB0, 0x01, 0x00, 0x00});
        if (res != null && res.length > 4) {
            String deviceVer = GPMethods.bytesToHexString(res, res.length - 2);
            return deviceVer.substring(4);
        }
        return null;
    }

    //    选择子APP
    private Boolean selectChildApp(byte[] childFileContent) {
        // The file must be longer than 10 bytes. Every call saves the child file again, including
        // each retry in updateChildApp.
        if (childFileContent != null && childFileContent.length > 10) {
            mainAppCtl.saveChildAppFile(childFileContent);
            byte[] cmd = {0x00, (byte) 0xA4, 0x04, 0x00, 0x05, 0x00, 0x00, 0x00, 0x00, 0x00};
            // Copies file bytes 5 to 9 into command bytes 5 to 9, which matches the length byte
            // 0x05 just before them.
            System.arraycopy(childFileContent, 5, cmd, 5, 5);
            byte[] res = mDeviceApi.transceive(cmd);
            // The whole response hex is compared, so only an exact two-byte answer can match. Any
            // other response is logged and falls through to null.
            if (res != null && res.length > 1) {
                String temp = GPMethods.bytesToHexString(res, res.length);
                if ("9000".equalsIgnoreCase(temp)) {
                    return true;
                } else if ("6A86".equalsIgnoreCase(temp) || "6A82".equalsIgnoreCase(temp)) {
                    return false;
                } else {
                    Log.d(TAG, temp);
                }
            } else {
                return null;
            }
        }
        return null;
    }

    //    获取远程设备固件版本
    private String getDeviceVerQuietly() {
        // Parses the response the same way as getDeviceVer but never calls the listener, and
        // returns null for any response of 4 bytes or fewer.
        byte[] res = mDeviceApi.transceive(new byte[]{(byte) 0x80, (byte) 0xB0, 0x00, 0x00, 0x00});
        if (res != null && res.length > 4) {
            byte[] restemp = new byte[res.length - 4];
            System.arraycopy(res, 2, restemp, 0, restemp.length);
            return GPMethods.bytesToHexString(restemp, restemp.length);
        } else {
            return null;
        }
    }

}
