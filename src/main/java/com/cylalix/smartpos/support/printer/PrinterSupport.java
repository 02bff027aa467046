/*
 * Drives the receipt printer through one LPSDKClass, opened lazily and kept in mPrinter until it
 * is released or a status query fails. Each print call first reads the printer status and returns
 * that code if it is not 0. Only then does it send the work, and failure maps any exception back
 * to a status code. initPrinter just passes the status to its listener. Bitmaps are redrawn onto a
 * white canvas exactly 384 dots wide before conversion to mono raster data.
 */
package com.cylalix.smartpos.support.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.cynebex.printer.LPEnumPrinterStatus;
import com.cynebex.printer.LPException;
import com.cynebex.printer.LPSDKClass;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

/**
 * The printer back end: the printer's own SDK ({@link LPSDKClass}, over the local printer
 * socket). Results use the printer codes: 0 done, -1 unknown, -2 out of paper, -3 battery low,
 * -4 too hot, -5 nothing to print or bad input.
 */
public class PrinterSupport {

    private static final String TAG = "PrinterSupport";
    /**
     * The row width in dots: toPrinterWidth pads or scales every bitmap to exactly this width.
     */
    private static final int WIDTH = 384;

    private Context mContext;
    private LPSDKClass mPrinter;

    /**
     * Must run before any printer call, because printer() builds LPSDKClass with this context.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * Connects to the printer; the listener hears the printer's state.
     */
    public boolean initPrinter(PrinterInitListener listener) {
        // The status query also opens the connection on first use, so no separate connect step is
        // needed.
        int status = getPrinterStatus();
        if (listener != null) {
            if (status == 0) {
                listener.onInitSuccess();
            } else {
                listener.onInitFail(status);
            }
        }
        return status == 0;
    }

    public synchronized void releasePrinter() {
        if (mPrinter != null) {
            try {
                mPrinter.finalize();
            } catch (LPException e) {
                TYLog.w(TAG, "release: " + e.getMessage());
            }
            // Clearing the field makes the next printer() call build a fresh LPSDKClass.
            mPrinter = null;
        }
    }

    /**
     * This method and all its callers are synchronized on this object, so only one LPSDKClass
     * exists at a time.
     */
    private synchronized LPSDKClass printer() throws LPException {
        if (mPrinter == null) {
            mPrinter = new LPSDKClass(mContext);
        }
        return mPrinter;
    }

    public synchronized int getPrinterStatus() {
        try {
            LPEnumPrinterStatus status = printer().getPrinterStatus();
            // Normal and printing both count as ready (0). Any status not listed here maps to -1.
            switch (status) {
                case PRINTER_NORMAL:
                case PRINTER_PRINTING:
                    return 0;
                case PRINTER_NO_PAPER:
                    return -2;
                case PRINTER_OVERHEAT:
                    return -4;
                default:
                    return -1;
            }
        } catch (LPException e) {
            TYLog.e(TAG, "status: " + e.getMessage());
            // Dropping the connection after a failed query lets the next call reconnect from
            // scratch.
            releasePrinter();
            return -1;
        }
    }

    /**
     * Feeds n blank lines.
     */
    public synchronized int feedPaper(int n) {
        // Zero or negative counts are rejected before the printer is touched.
        if (n <= 0) {
            return -5;
        }
        int status = getPrinterStatus();
        if (status != 0) {
            return status;
        }
        try {
            printer().printerPerformPrint(n);
            return 0;
        } catch (LPException e) {
            return failure(e);
        }
    }

    /**
     * Prints the bitmap as 384-dot rows: a narrower one is centred, a wider one scaled down.
     */
    public synchronized int printBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return -5;
        }
        int status = getPrinterStatus();
        if (status != 0) {
            return status;
        }
        try {
            // Raw data is sent first, then printerPerformPrint(1), the same call feedPaper makes
            // with its line count.
            printer().printRawData(LPSDKClass.bitmapToMono(toPrinterWidth(bitmap)));
            printer().printerPerformPrint(1);
            return 0;
        } catch (LPException e) {
            return failure(e);
        }
    }

    /**
     * Re-reads the status after a failed call, so a cause such as no paper comes back as -2. If
     * the printer then reports ready, -1 is returned. A failed re-read also releases the
     * connection.
     */
    private int failure(LPException e) {
        TYLog.e(TAG, "print: " + e.getMessage());
        int status = getPrinterStatus();
        return status != 0 ? status : -1;
    }

    private static Bitmap toPrinterWidth(Bitmap bitmap) {
        if (bitmap.getWidth() == WIDTH) {
            return bitmap;
        }
        int width = Math.min(bitmap.getWidth(), WIDTH);
        // Height keeps the aspect ratio. A 576x300 bitmap gives width 384 and height 300*384/576 =
        // 200, while a 200x100 one stays 200x100. Math.max keeps at least one row.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap out = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        // For a 200-dot image, left = (384-200)/2 = 92, so 92 white dots sit on each side.
        int left = (WIDTH - width) / 2;
        canvas.drawBitmap(bitmap, null, new Rect(left, 0, left + width, height), null);
        return out;
    }
}
