package com.cylalix.smartpos.tysmartposapi.modules.printer;

/**
 * A print job's progress: start and end by the job's name, out of paper, or an error with its
 * code (-1 unknown, -3 battery low, -4 too hot) and message.
 */
public interface PrinterListener {

    void onPrinterStart(String name);

    void onPrinterEnd(String name);

    void onPrinterOutOfPaper();

    void onPrinterError(int code, String message);
}
