/*
 * Declares the printer's operations. Direct calls such as printText, feedPaper, printBitmap and
 * printBarcode return int codes. Append calls return nothing and are followed by startPrint with a
 * PrinterListener, or by startPrintElement, which returns an int. Templates print from a map of
 * values and report through PrinterListener.
 */
package com.cylalix.smartpos.tysmartposapi.modules.printer;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.Map;

/**
 * 打印机 (printer).
 */
public interface PrinterDevice {

    boolean initPrinter(PrinterInitListener listener);

    void releasePrinter();

    int printText(String text, int align, int fontSize, boolean isBold);

    int feedPaper(int value);

    int printBitmap(Bitmap bitmap);

    int printBarcode(int barcodeType, String barcode);

    /**
     * map is a raw Map, so its key and value types are not checked, unlike the Map<String, String>
     * of printCustomTemplate.
     */
    void printTemplate(Map map, String templateName, int delay, int startFeedPaper, int endFeedPaper, PrinterListener listener);

    void printCustomTemplate(Map<String, String> map, String templateName, String format, int delay, PrinterListener listener);

    int getPrinterStatus();

    void appendText(String text, int align, int fontSize, boolean isBold);

    void appendBitmap(Bitmap bitmap);

    void appendBarcode(int barcodeType, String barcode);

    void appendScript(String script);

    void startPrint(PrinterListener listener);

    void setTypeface(Typeface tf);

    void setLineSpace(int yPixel);

    void appendPrintElement(PrintElement printElement);

    int startPrintElement();
}
