/*
 * A lazily created singleton that fronts the printer by forwarding each call to one PrinterHelper.
 * Construction does the setup: it fetches the helper for the BasePos Context, creates and
 * initializes a PrinterSupport with that same Context, and attaches it to the helper. Calls that
 * return an int give the helper's code, or a fixed fallback when there is no helper: -1 in general
 * and -6 for getPrinterStatus. Void calls, such as the append methods, the template prints and the
 * setters, do nothing in that case. Template and startPrint results arrive through a
 * PrinterListener rather than a return value.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.cylalix.smartpos.support.printer.PrinterSupport;
import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.helper.PrinterHelper;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrintElement;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterDevice;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterListener;

import java.util.Map;

/**
 * 打印机实现
 *
 */

public class PrinterDeviceImpl extends BasePos implements PrinterDevice {

    private final String TAG = PrinterDeviceImpl.class.getSimpleName();

    /**
     * The helper must exist before setPrinterSupport is called, and the PrinterSupport is
     * initialized before it is attached.
     */
    private PrinterDeviceImpl() {
        mPrinterHelper = PrinterHelper.getInstance(getContext());
        PrinterSupport printerSupport = new PrinterSupport();
        printerSupport.init(getContext());
        mPrinterHelper.setPrinterSupport(printerSupport);
    }

    private final PrinterHelper mPrinterHelper;

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static PrinterDeviceImpl  printerDevice;

    /**
     * Double-checked creation under the class lock, so concurrent first calls still build only one
     * instance and run the printer setup only once.
     */
    public static PrinterDeviceImpl getInstance() {
        if (printerDevice == null) {
            synchronized (PrinterDeviceImpl.class) {
                if (printerDevice == null) {
                    printerDevice = new PrinterDeviceImpl();
                }
            }
        }
        return printerDevice;
    }

    @Override
    public boolean initPrinter(PrinterInitListener listener) {
        if (mPrinterHelper != null) {
            return mPrinterHelper.initPrinter(listener);
        }
        return false;
    }

    @Override
    public void releasePrinter() {
        if (mPrinterHelper != null) {
            mPrinterHelper.releasePrinter();
        }
    }

    @Override
    public int printText(String text, int align, int fontSize, boolean isBold) {
        if (mPrinterHelper != null) {
            return mPrinterHelper.printText(text, align, fontSize, isBold);
        }
        return -1;
    }

    @Override
    public int feedPaper(int value) {
        if (mPrinterHelper != null) {
            return mPrinterHelper.feedPaper(value);
        }
        return -1;
    }

    @Override
    public int printBitmap(Bitmap bitmap) {
        if (mPrinterHelper != null) {
            return mPrinterHelper.printBitmap(bitmap);
        }
        return -1;
    }

    @Override
    public int printBarcode(int barcodeType, String barcode) {
        if (mPrinterHelper != null) {
            return mPrinterHelper.printBarcode(barcodeType, barcode);
        }
        return -1;
    }

    @Override
    public void printTemplate(Map map, String templateName, int delay, int startFeedPaper, int endFeedPaper, PrinterListener listener) {
        if (mPrinterHelper != null) {
            mPrinterHelper.printTemplate(map,templateName,delay,startFeedPaper,endFeedPaper,listener);
        }
    }

    @Override
    public void printCustomTemplate(Map<String, String> map, String templateName, String format, int delay, PrinterListener listener) {
        if (mPrinterHelper != null) {
            mPrinterHelper.printCustomTemplate(map,templateName, format,delay,listener);
        }
    }

    @Override
    public int getPrinterStatus() {
        if (mPrinterHelper != null) {
            return mPrinterHelper.getPrinterStatus();
        }
        // The no-helper fallback is -6, unlike the -1 used by the other int-returning calls.
        return -6;
    }

    @Override
    public void appendText(String text, int align, int fontSize, boolean isBold) {
        if (mPrinterHelper != null) {
            mPrinterHelper.appendText(text,align,fontSize,isBold);
        }
    }

    @Override
    public void appendBitmap(Bitmap bitmap) {
        if (mPrinterHelper != null) {
            mPrinterHelper.appendBitmap(bitmap);
        }
    }

    @Override
    public void appendBarcode(int barcodeType, String barcode) {
        if (mPrinterHelper != null) {
            mPrinterHelper.appendBarcode(barcodeType,barcode);
        }
    }

    @Override
    public void appendScript(String script) {
        if (mPrinterHelper != null) {
            mPrinterHelper.appendScript(script);
        }
    }

    @Override
    public void startPrint(PrinterListener listener) {
        if (mPrinterHelper != null) {
            mPrinterHelper.startPrint(listener);
        }
    }


    @Override
    public void setTypeface(Typeface tf) {
        if (mPrinterHelper != null) {
            mPrinterHelper.setTypeface(tf);
        }
    }

    @Override
    public void setLineSpace(int yPixel) {
        if (mPrinterHelper != null) {
            mPrinterHelper.setLineSpace(yPixel);
        }
    }

    @Override
    public void appendPrintElement(PrintElement printElement) {
        if (mPrinterHelper != null) {
            mPrinterHelper.appendPrintElement(printElement);
        }
    }

    @Override
    public int startPrintElement() {
        if (mPrinterHelper != null) {
            return mPrinterHelper.startPrintElement();
        }
        return -1;
    }


    /**
     * Public, static and mutable, so one map is shared by every caller and any code can replace
     * it.
     */
    public static Map<String, String> printerMap;


}
