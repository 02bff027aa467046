package com.cylalix.smartpos.tysmartposapi.inner.helper;

/**
 * The scanner's helper: the scan itself runs in the scan app, so it holds no state.
 */
public class ScannerHelper {

    private static final ScannerHelper INSTANCE = new ScannerHelper();

    private ScannerHelper() {
    }

    public static ScannerHelper getInstance() {
        return INSTANCE;
    }
}
