/*
 * Builds print jobs as a queue of text, image and barcode elements, renders the queue into one
 * bitmap and sends it through an injected PrinterSupport. setPrinterSupport and then initPrinter
 * must run first: initPrinter loads the font, creates or empties the queue and resets line
 * spacing. appendPrintElement drops elements while the queue is null, which is the case before
 * init and after releasePrinter. printText, printBarcode, startPrint and printCustomTemplate all
 * print everything queued so far, then empty the queue. Results use 0 for success and negative
 * codes, with -5 meaning a bad parameter or nothing to print; the listener methods map -1 to -4 to
 * callbacks.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.zxing.WriterException;
import com.cylalix.smartpos.support.printer.PrinterSupport;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrintElement;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterListener;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.BitmapUtils;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.EncodingHandler;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.PrintLine;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.PrintUtils;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.Template;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.XmlUtil;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrinterHelper {
    private final String TAG = PrinterHelper.class.getSimpleName();
    private final Context mContext;
    /**
     * Every printer call dereferences this, so it must be set before any of them runs.
     */
    private PrinterSupport mPrinterSupport;
    /**
     * Singleton; the context from the first getInstance call is kept and later contexts are
     * ignored.
     */
    private static PrinterHelper mPrinterHelper;

    /**
     * Font passed to buildPrintBitmap; loaded once on first init unless setTypeface supplied one
     * earlier.
     */
    private Typeface tf;
    /**
     * Line spacing in pixels for rendering; initPrinter resets it to 5, so setLineSpace only lasts
     * if called after init.
     */
    private int yPixel;
    /**
     * Pending elements; null before initPrinter and after releasePrinter.
     */
    private List<PrintElement> mPrintList;

    private PrinterHelper(Context context) {
        mContext = context;
    }

    public static PrinterHelper getInstance(Context context) {
        if (mPrinterHelper == null) {
            synchronized (PrinterHelper.class) {
                if (mPrinterHelper == null) {
                    mPrinterHelper = new PrinterHelper(context);
                }
            }
        }
        return mPrinterHelper;
    }

    /**
     * 设置PrinterSupport
     *
     * @param printerSupport
     */
    public void setPrinterSupport(PrinterSupport printerSupport) {
        mPrinterSupport = printerSupport;
    }

    public boolean initPrinter(PrinterInitListener listener) {
        if (tf == null) {
            // Tries Unifont first and falls back to Roboto-Light when that file is missing.
            File file = new File("system/fonts/Unifont.ttf");
            if (!file.exists()) {
                file = new File("system/fonts/Roboto-Light.ttf");
            }

            tf = Typeface.createFromFile(file);
        }
        if (null == mPrintList) {
            // An existing queue is emptied, so elements left from an unfinished job are discarded
            // on re-init.
            mPrintList = new ArrayList<>();
        } else {
            mPrintList.clear();
        }
        // Overrides any spacing set before this call.
        yPixel = 5;
        return mPrinterSupport.initPrinter(listener);
    }

    public void releasePrinter() {
        if (mPrintList != null) {
            mPrintList.clear();
            // Nulling rather than only clearing makes later appends log and drop until the next
            // initPrinter.
            mPrintList = null;
        }
        mPrinterSupport.releasePrinter();
    }

    public int getPrinterStatus() {
        return mPrinterSupport.getPrinterStatus();
    }

    public int printText(String text, int align, int fontSize, boolean isBold) {
        if (text == null) {
            TYLog.e(TAG, "param is null !");
            return -5;
        }
        // A limit of -1 keeps trailing empty pieces, so "A\n\nB\n" gives "A", "", "B", "" and
        // queues four lines. Each empty piece becomes a single space so blank lines still take up
        // height.
        String[] textArr = text.split("\n", -1);
        for (String t : textArr) {
            if (TextUtils.isEmpty(t)) {
                t = " ";
            }
            PrintElement element = new PrintElement(t, align, fontSize, isBold);
            appendPrintElement(element);
        }

        // Prints everything queued, including elements added earlier through the append methods.
        return startPrintElement();
    }

    public int feedPaper(final int value) {
        return mPrinterSupport.feedPaper(value);
    }

    public int printBitmap(Bitmap bitmap) {
        return mPrinterSupport.printBitmap(bitmap);
    }

    public int printBarcode(int barcodeType, String barcode) {
        if (null == barcode || barcode.length() == 0) {
            TYLog.e(TAG, "params error !");
            return -5;
        }
        try {
            // Renders the code at 384 by 200 pixels; if encoding throws, nothing is queued and -1
            // is returned.
            Bitmap bmp = EncodingHandler.createQRCode(barcodeType, barcode, 384, 200);
            PrintElement element = new PrintElement(bmp);
            appendPrintElement(element);
            return startPrintElement();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void printTemplate(Map map, String templateName, int delay, int startFeedPaper, int endFeedPaper, PrinterListener listener) {
        //not support
    }

    /**
     * Sleeps for the optional delay, reports the start, then parses format as an XML template. It
     * fills each template line from the map, queues one element per line, prints the queue and
     * maps the result code to a listener callback.
     */
    public void printCustomTemplate(Map<String, String> map, String templateName, String format, int delay, PrinterListener listener) {
        try {
            if (delay > 0) {
                SystemClock.sleep(delay);
            }

            if (listener != null) {
                listener.onPrinterStart(templateName);
            }

            // A null format throws here and is reported through the catch as onPrinterError(-1,
            // message).
            InputStream is = new ByteArrayInputStream(format.getBytes(StandardCharsets.UTF_8));
            Template tp = XmlUtil.sax(is);
            List<PrintLine> printLineList = tp.getPrintLineList();
            for (PrintLine pl : printLineList) {
                // Only the first key equal to the line name is applied; lines with no matching key
                // keep whatever the template already held.
                for (String key : map.keySet()) {
                    if (!key.equals(pl.getName())) {
                        continue;
                    }

                    // These names take the map value as an image string, later decoded by
                    // BitmapUtils.stringToBitmap, with the line's feed set to "0".
                    if ("CardHolderSignature".equals(pl.getName()) || "Logo".equals(pl.getName()) || "Image1".equals(pl.getName()) || "Image2".equals(pl.getName()) || "Image3".equals(pl.getName())) {
                        pl.setBitmap(map.get(key));
                        pl.setFeedpaper("0");
                    } else if ("Barcode".equals(pl.getName())) {
                        // The barcode type depends on the template name: QB_BANKQR gives 2,
                        // QB_MER_BANK gives 8 and any other name gives 9. The value is later
                        // parsed and passed to createQRCode.
                        if ("QB_BANKQR".equals(tp.getName())) {
                            pl.setType("2");
                        } else if ("QB_MER_BANK".equals(tp.getName())) {
                            pl.setType("8");
                        } else {
                            pl.setType("9");
                        }
                        pl.setBarcode(map.get(key));
                    } else {
                        pl.setText(map.get(key));
                    }
                    break;
                }

                // A bitmap wins over a barcode, which wins over text, so each line yields at most
                // one element.
                if (pl.getBitmap() != null) {
                    Bitmap bmp = BitmapUtils.stringToBitmap(pl.getBitmap());
                    if (bmp != null) {
                        appendPrintElement(new PrintElement(bmp));
                    }
                } else if (pl.getBarcode() != null) {
                    // A non-numeric type throws and aborts the whole template through the outer
                    // catch. Elements already queued then stay in the list until the next print or
                    // initPrinter.
                    int barcodeType = Integer.parseInt(pl.getType());
                    String barCode = pl.getBarcode();
                    Bitmap bmp = null;
                    TYLog.i(TAG, "barCode : " + barCode);
                    if (null == barCode || barCode.length() <= 0) {
                        bmp = null;
                    } else {
                        bmp = EncodingHandler.createQRCode(barcodeType, barCode, 384, 200);
                    }

                    if (bmp != null) {
                        appendPrintElement(new PrintElement(bmp));
                    }
                } else {
                    // Size and alignment come from template strings, and any element with gray
                    // above 5 prints bold: gray 6 is bold, 5 is not.
                    int size = Integer.parseInt(pl.getTextsize());
                    int align = Integer.parseInt(pl.getAlign());
                    int gray = pl.getGray();
                    String print = "";
                    TYLog.i(TAG, "title : " + pl.getTitle());
                    TYLog.i(TAG, "text : " + pl.getText());
                    // The title and text are joined with nothing between them, so title "Amount: "
                    // and text "12.00" print "Amount: 12.00".
                    if (pl.getTitle() != null && pl.getTitle().length() > 0)
                        print += pl.getTitle();
                    if (pl.getText() != null && pl.getText().length() > 0)
                        print += pl.getText();
                    // An empty result queues nothing, so such a line is skipped rather than
                    // printed blank as printText does.
                    if (print != null && print.length() > 0) {
                        appendPrintElement(new PrintElement(print, align, size, gray > 5));
                    }
                }
            }

            // Codes outside 0 and -1 to -4, such as -5 when nothing was queued, produce no end or
            // error callback after onPrinterStart.
            int res = startPrintElement();
            if (listener != null) {
                if (res == 0) {
                    listener.onPrinterEnd(templateName);
                } else if (res == -2) {
                    listener.onPrinterOutOfPaper();
                } else if (res == -3) {
                    listener.onPrinterError(res, "battery is too low");
                } else if (res == -4) {
                    listener.onPrinterError(res, "temperature is too high");
                } else if (res == -1) {
                    listener.onPrinterError(res, "unknown");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onPrinterError(-1, e.getMessage());
            }
        }
    }

    public void appendText(String text, int align, int fontSize, boolean isBold) {
        // The append methods only queue; nothing prints until startPrint or another printing
        // method runs.
        if (text != null) {
            PrintElement element = new PrintElement(text, align, fontSize, isBold);
            appendPrintElement(element);
        }
    }

    public void appendBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            PrintElement element = new PrintElement(bitmap);
            appendPrintElement(element);
        }
    }

    public void appendBarcode(int barcodeType, String barcode) {
        if (barcode != null) {
            // Encoding failures are logged and swallowed, leaving the queue unchanged.
            try {
                Bitmap bmp = EncodingHandler.createQRCode(barcodeType, barcode, 384, 200);
                PrintElement element = new PrintElement(bmp);
                appendPrintElement(element);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    public void appendScript(String script) {
        if (script != null) {
            // Each element parsed from the script is queued in order.
            List<PrintElement> pes = PrintUtils.parsePrintLines(script);
            for (PrintElement p : pes) {
                appendPrintElement(p);
            }
        }
    }

    /**
     * 开始打印
     */
    public void startPrint(PrinterListener listener) {
        if (listener != null) {
            // Reports under the fixed name "printer" because no template name exists here.
            listener.onPrinterStart("printer");
        }

        // -5, returned when the queue is empty, matches no branch below, so the listener gets only
        // onPrinterStart.
        int res = startPrintElement();
        if (listener != null) {
            if (res == 0) {
                listener.onPrinterEnd("printer");
            } else if (res == -2) {
                listener.onPrinterOutOfPaper();
            } else if (res == -1) {
                listener.onPrinterError(res, "unknown");
            } else if (res == -3) {
                listener.onPrinterError(res, "battery is too low");
            } else if (res == -4) {
                listener.onPrinterError(res, "temperature is too high");
            }
        }
    }

    /**
     * 设置打印字体
     *
     * @param tf
     */
    public void setTypeface(Typeface tf) {
        // A null font keeps the current one.
        if (tf != null) {
            TYLog.d(TAG, "set typeface success");
            this.tf = tf;
        } else {
            TYLog.d(TAG, "tf is null");
        }
    }

    /**
     * 设置行间距，以像素为单位
     *
     * @param yPixel
     */
    public void setLineSpace(int yPixel) {
        // Zero is accepted and negative values are ignored.
        if (yPixel >= 0) {
            TYLog.d(TAG, "set setLineSpace success,yPixel = " + yPixel);
            this.yPixel = yPixel;
        } else {
            TYLog.d(TAG, "yPixel error: " + yPixel);
        }
    }

    public void appendPrintElement(PrintElement printElement) {
        // Logs and drops the element until initPrinter has created the queue.
        if (mPrintList == null) {
            TYLog.e(TAG, "printElement is null!!!");
            return;
        }
        mPrintList.add(printElement);
    }

    public int startPrintElement() {
        // Returns -5 for an empty or uninitialized queue without touching the printer.
        if (mPrintList == null || mPrintList.size() <= 0) {
            TYLog.e(TAG, "startPrintElement: mPrintList is null");
            return -5;
        }
        Bitmap bitmap = BitmapUtils.buildPrintBitmap(mPrintList, tf, yPixel);
        // The queue is cleared before sending, so a failed print does not repeat these elements on
        // the next job.
        mPrintList.clear();
        return printBitmap(bitmap);
    }

}
