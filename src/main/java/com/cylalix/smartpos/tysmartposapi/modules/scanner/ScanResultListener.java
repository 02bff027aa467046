/*
 * Receives the scan app's answer as one ScanResult, code and content.
 */
package com.cylalix.smartpos.tysmartposapi.modules.scanner;

public interface ScanResultListener {

    void onScanResult(ScanResult result);
}
