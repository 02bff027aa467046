/*
 * Starts a scan configured by ScannerConfig, answered through a ScanResultListener.
 */
package com.cylalix.smartpos.tysmartposapi.modules.scanner;

/**
 * 扫码 (scanner app).
 */
public interface ScannerDevice {

    void startScan(ScannerConfig scannerConfig, ScanResultListener listener);

    void stopScan();
}
