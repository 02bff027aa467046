package com.cylalix.smartpos.tysmartposapi.modules.printer;

/**
 * The outcome of initPrinter: success, or the failure's code (-1 unknown, -2 out of paper,
 * -3 battery low, -4 too hot).
 */
public interface PrinterInitListener {

    void onInitSuccess();

    void onInitFail(int code);
}
