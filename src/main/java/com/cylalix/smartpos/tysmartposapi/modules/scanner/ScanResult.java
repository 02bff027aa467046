package com.cylalix.smartpos.tysmartposapi.modules.scanner;

/**
 * What the scan app answered: 0 with the code's content, -1 finished without a code, -2 timed
 * out, -3 an error.
 */
public class ScanResult {

    private int resultCode;
    private String qrContent;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getQrContent() {
        return qrContent;
    }

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }
}
