/*
 * Starts an external scanning activity and receives its outcome as a broadcast, which is turned
 * into a ScanResult for the caller's listener. startScan ends any earlier session, stores the
 * listener and registers a receiver for the result action. It then launches the first installed
 * scan app, or an implicit SCAN intent if neither is installed. The inner receiver maps the
 * broadcast's type extra to a result code, notifies the listener and unregisters itself.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.helper.ScannerHelper;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScanResult;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScanResultListener;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScannerConfig;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScannerDevice;

public class ScannerDeviceImpl extends BasePos implements ScannerDevice {
    private final String TAG = ScannerDeviceImpl.class.getSimpleName();
    private static ScannerDeviceImpl scannerDevice;
    /**
     * Broadcast action that results arrive on; TYPE and RESULT are the extra keys read from that
     * broadcast.
     */
    private final String SCANNER = "com.cylalix.scan.result";
    private final String TYPE = "type";
    private final String RESULT = "result";
    private final ScannerHelper mScannerHelper;
    private BroadcastReceiver receiver;
    private ScanResultListener mListener;

    private ScannerDeviceImpl() {
        mScannerHelper = ScannerHelper.getInstance();
    }

    public static ScannerDeviceImpl getInstance() {
        if (scannerDevice == null) {
            synchronized (ScannerDeviceImpl.class) {
                if (scannerDevice == null) {
                    scannerDevice = new ScannerDeviceImpl();
                }
            }
        }
        return scannerDevice;
    }

    @Override
    public void startScan(ScannerConfig scannerConfig, ScanResultListener listener) {
        // Ending the earlier session first unregisters its receiver, so an old receiver cannot
        // also deliver this scan's result.
        stopScan();
        mListener = listener;
        receiver = new TYBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SCANNER);
        // Registered on the application context, which both unregister paths also use, so the
        // registration outlives an activity passed in.
        getContext().getApplicationContext().registerReceiver(receiver, intentFilter);
        try {
            Intent intent = new Intent();
            Bundle bundle;
            // Targets are tried in order: the first package gets the whole config bundle, the
            // second only the camera id, and the fallback gets the camera id plus a fixed 500 by
            // 700 size and a 500 ms display time.
            if (checkApkExist(getContext(), "com.cylalix.smartpos.tycodescan")) {
                intent.setAction(Intent.ACTION_MAIN);
                intent.setClassName("com.cylalix.smartpos.tycodescan", "com.cylalix.smartpos.tycodescan.ScanActivity");
                bundle = scannerConfig.getConfig();
                // 将全部扫码配置传给扫码应用
                intent.putExtras(bundle);
            } else if (checkApkExist(getContext(), "com.cylalix.sycodescan")) {
                intent.setAction(Intent.ACTION_MAIN);
                intent.setClassName("com.cylalix.sycodescan", "com.cylalix.sycodescan.ScanActivity");
                // Bundle.getInt returns 0 for an absent key, so a config without a camera id sends
                // camera 0.
                intent.putExtra("SCAN_CAMERA_ID", scannerConfig.getConfig().getInt(ScannerConfig.SCAN_CAMERA_ID));
            } else {
                intent.setAction("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_CAMERA_ID", scannerConfig.getConfig().getInt(ScannerConfig.SCAN_CAMERA_ID));
                intent.putExtra("SCAN_WIDTH", 500);
                intent.putExtra("SCAN_HEIGHT", 700);
                intent.putExtra("RESULT_DISPLAY_DURATION_MS", 500l);
            }
            // Starting an activity from a non-activity context throws without
            // FLAG_ACTIVITY_NEW_TASK. Such a throw, or a missing handler, lands in the catch
            // below. The outcome is read only from the broadcast.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).startActivityForResult(intent, 102);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // No scan app took the request: end the scan with an error result.
            stopScan();
            ScanResult scanResult = new ScanResult();
            scanResult.setResultCode(-3);
            // The parameter is used because stopScan just cleared mListener.
            if (listener != null) {
                listener.onScanResult(scanResult);
            }
        }
    }

    @Override
    public void stopScan() {
        // Unregistering a receiver twice throws IllegalArgumentException, so the null check lets
        // repeated calls pass.
        if (receiver != null) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        mListener = null;
    }

    /**
     * 检测某Apk是否安装
     */
    private boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package. The flag
            // also matches packages that were uninstalled with their data kept.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    class TYBroadcastReceiver extends BroadcastReceiver {
        public static final int TYPE_RESULT = 10;
        public static final int TYPE_FINISH = 11;
        public static final int TYPE_TIMEOUT = 12;
        public static final int TYPE_ERR = 13;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (SCANNER.equals(action)) {
                // Example: type 10 gives code 0 with the RESULT text as content, 11 gives -1 and
                // 12 gives -2. Type 13, any other value, or a missing extra (read as 0) gives -3.
                int type = intent.getIntExtra(TYPE, 0x00);
                ScanResult scanResult = new ScanResult();
                switch (type) {
                    case TYPE_RESULT:
                        scanResult.setResultCode(0);
                        scanResult.setQrContent(intent.getStringExtra(RESULT));
                        break;
                    case TYPE_FINISH:
                        scanResult.setResultCode(-1);
                        break;
                    case TYPE_TIMEOUT:
                        scanResult.setResultCode(-2);
                        break;
                    default:
                        scanResult.setResultCode(-3);
                }
                if (mListener != null) {
                    mListener.onScanResult(scanResult);
                }
                // One result per session: the receiver unregisters itself and clears the field, so
                // a later stopScan skips it. mListener stays set until the next stopScan.
                if (receiver != null) {
                    context.getApplicationContext().unregisterReceiver(receiver);
                    receiver = null;
                }
            }
        }
    }
}
