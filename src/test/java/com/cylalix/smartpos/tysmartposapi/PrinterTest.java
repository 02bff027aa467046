/*
 * Exercises the printer part of the facade, started on the v30 service, against a
 * PrinterDaemonStandIn that keeps each finished job as a list of pixel rows and writes it out as
 * printed/job-N.png. Each test begins with a successful initPrinter and ends with releasePrinter
 * and closing the daemon. Assertions count a job's rows and inked rows, compare the listener
 * events gathered in heard, read the PNG back to locate ink, and decode a barcode from it with
 * ZXing. The last test drives LPSDKClass directly, without the facade.
 */
package com.cylalix.smartpos.tysmartposapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.cynebex.printer.LPEnumErrorCode;
import com.cynebex.printer.LPEnumPrinterStatus;
import com.cynebex.printer.LPException;
import com.cynebex.printer.LPSDKClass;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrintElement;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterListener;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.BitmapUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.PrinterDaemonStandIn;

/** The printer's jobs; a test reads the rows the printer daemon stand-in printed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterTest extends PosTestBase {

    /**
     * A new daemon per test, writing under tmp/printed, which is where lastPage looks for job
     * files.
     */
    private PrinterDaemonStandIn printer;
    private ITYSmartPosApi api;
    /**
     * Listener events in arrival order, as "start" or "end" plus the job name, "no paper", or
     * "error" plus the code, so a test can compare a whole sequence at once.
     */
    private final List<String> heard = new ArrayList<>();

    private final PrinterListener listener = new PrinterListener() {
        @Override
        public void onPrinterStart(String name) {
            heard.add("start " + name);
        }

        @Override
        public void onPrinterEnd(String name) {
            heard.add("end " + name);
        }

        @Override
        public void onPrinterOutOfPaper() {
            heard.add("no paper");
        }

        @Override
        public void onPrinterError(int code, String message) {
            heard.add("error " + code);
        }
    };

    @Before
    public void startPrinter() throws Exception {
        printer = new PrinterDaemonStandIn(tmp.newFolder("printed"));
        api = start(true);
        // Every test starts from an initialised printer;
        // initTellsTheListenerAndFailsWithoutPrinter checks the listener path separately.
        assertTrue(api.initPrinter(null));
    }

    @After
    public void stopPrinter() throws Exception {
        // Releases through the facade before the daemon is closed;
        // initTellsTheListenerAndFailsWithoutPrinter closes the daemon early, so this close then
        // runs a second time.
        api.releasePrinter();
        printer.close();
    }

    private int rows() {
        // Row count of the newest job, blank rows included; feedPaper(3) gives exactly 3.
        return printer.lastJob().size();
    }

    private int inked() {
        // Unlike rows, counts only the rows PrinterDaemonStandIn.inkedRows reports as inked: a
        // blank feed gives 0, and a 40-pixel-high black bitmap gives 40.
        return PrinterDaemonStandIn.inkedRows(printer.lastJob());
    }

    private static Bitmap black(int width, int height) {
        // ARGB_8888 filled with opaque black, so every pixel row of the bitmap should come out
        // inked.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLACK);
        return b;
    }

    @Test
    public void initTellsTheListenerAndFailsWithoutPrinter() throws Exception {
        // No callback ever writes 99, so a leftover 99 would show that the listener was never
        // called.
        final int[] result = {99};
        PrinterInitListener initListener = new PrinterInitListener() {
            @Override
            public void onInitSuccess() {
                result[0] = 0;
            }

            @Override
            public void onInitFail(int code) {
                result[0] = code;
            }
        };
        assertTrue(api.initPrinter(initListener));
        assertEquals(0, result[0]);
        // While the daemon reports overheating, init returns false and the listener receives -4.
        printer.status = PrinterDaemonStandIn.STATUS_OVERHEAT;
        assertFalse(api.initPrinter(initListener));
        assertEquals(-4, result[0]);
        // Once the daemon is closed, the status reads -1 and init fails with that same code.
        printer.close();
        assertEquals(-1, api.getPrinterStatus());
        assertFalse(api.initPrinter(initListener));
        assertEquals(-1, result[0]);
    }

    @Test
    public void printTextPrintsEachLineAndEmptyLinesKeepTheirHeight() {
        assertEquals(0, api.printText("TOTAL 12.50\nTHANK YOU", 2, 3, true));
        // Baseline for two lines at size 2 in bold, compared below with the same text plus an
        // empty line.
        int twoLines = rows();
        assertTrue(inked() > 20);
        assertEquals(0, api.printText("TOTAL 12.50\n\nTHANK YOU", 2, 3, true));
        // The extra empty line adds more than 15 rows, so an empty line is printed at a line's
        // height rather than dropped.
        assertTrue(rows() > twoLines + 15);
        // Null text is refused with -5 before any job is made; the first job of this test was
        // written as job-1.png.
        assertEquals(-5, api.printText(null, 1, 3, false));
        assertTrue(new File(tmp.getRoot(), "printed/job-1.png").exists());
    }

    @Test
    public void feedBitmapAndBarcodes() throws Exception {
        assertEquals(0, api.feedPaper(3));
        assertEquals(3, rows());
        assertEquals(0, inked());
        // Zero lines is refused with -5.
        assertEquals(-5, api.feedPaper(0));
        assertEquals(0, api.printBitmap(black(100, 40)));
        // Each bitmap pixel row becomes one printed row, so a bitmap 40 pixels high gives exactly
        // 40 inked rows.
        assertEquals(40, inked());
        assertEquals(0, api.printBarcode(2, "https://shop.example/pay/42"));
        assertTrue(inked() > 100);
        assertEquals(0, api.printBarcode(1, "1234567890"));
        assertTrue(inked() > 100);
        assertEquals(0, api.printBarcode(3, "4006381333931"));
        // Reads the printed page back from its PNG and decodes it; getting the same 13 digits back
        // shows barcode type 3 is rendered readably.
        assertEquals("4006381333931", decodeLastPage());
        // Empty content and a null bitmap are both refused with -5.
        assertEquals(-5, api.printBarcode(2, ""));
        assertEquals(-5, api.printBitmap(null));
    }

    @Test
    public void appendedElementsPrintAsOneJob() {
        // The append calls only queue elements; nothing reaches the daemon until
        // startPrintElement.
        api.appendText("SHOP", 2, 5, true);
        api.appendBitmap(black(384, 10));
        api.appendBarcode(2, "QR");
        api.appendScript("{align=2;size=5;bold}SALE\n{ratio=2:1}Coffee||3.50\nA||B||C");
        PrintElement element = new PrintElement();
        element.setLeftText("Tea");
        element.setRightText("2.00");
        element.setUnderline(true);
        api.appendPrintElement(element);
        assertEquals(0, api.startPrintElement());
        // All five appended elements, of different kinds, end up in a single job.
        assertEquals(1, printer.jobs.size());
        assertTrue(rows() > 300);
        // The print emptied the queue, so starting again with nothing appended returns -5.
        assertEquals(-5, api.startPrintElement());
    }

    @Test
    public void startPrintReportsStartEndAndNoPaper() {
        api.appendText("ONE", 1, 3, false);
        // Prints ONE and reports start and then end, both under the name "printer".
        api.startPrint(listener);
        printer.status = PrinterDaemonStandIn.STATUS_NO_PAPER;
        api.appendText("TWO", 1, 3, false);
        // The daemon now has no paper, so this job is not recorded: the listener hears start and
        // then "no paper" with no end, and printer.jobs still holds one job.
        api.startPrint(listener);
        // -2 is the status the facade returns while the daemon reports no paper.
        assertEquals(-2, api.getPrinterStatus());
        assertEquals(List.of("start printer", "end printer", "start printer", "no paper"), heard);
        assertEquals(1, printer.jobs.size());
    }

    @Test
    public void lineSpaceAndTypefaceChangeTheRows() {
        api.appendText("A", 1, 3, false);
        api.appendText("B", 1, 3, false);
        api.startPrintElement();
        // Row count of two lines at the default line space.
        int spaced5 = rows();
        api.setLineSpace(40);
        api.appendText("A", 1, 3, false);
        api.appendText("B", 1, 3, false);
        api.startPrintElement();
        // Setting the line space to 40 adds 35 rows to each of the two lines, which matches a
        // default of 5: (40 − 5) × 2 = 70.
        assertEquals(spaced5 + 2 * 35, rows());
        // Saved while the line space is still 40, so the typeface is the only difference between
        // this job and the next.
        List<byte[]> before = printer.lastJob();
        api.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        api.appendText("A", 1, 3, false);
        api.appendText("B", 1, 3, false);
        api.startPrintElement();
        // A bold monospace typeface must change the pixels of at least one row.
        assertFalse(same(before, printer.lastJob()));
    }

    private static boolean same(List<byte[]> a, List<byte[]> b) {
        // Jobs of different lengths differ; otherwise rows are compared byte for byte, in order.
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!java.util.Arrays.equals(a.get(i), b.get(i))) return false;
        }
        return true;
    }

    @Test
    public void customTemplateFilledFromTheMap() {
        // A template whose four lines are filled by name from the map: Merchant and Barcode get
        // text, Logo gets a bitmap encoded with BitmapUtils.bitmapToString, and Empty has no
        // entry.
        String xml = "<template name=\"QB_BANKQR\">"
                + "<line name=\"Merchant\" title=\"Shop: \" textsize=\"5\" align=\"2\" gray=\"6\"/>"
                + "<line name=\"Barcode\"/>"
                + "<line name=\"Logo\"/>"
                + "<line name=\"Empty\"/>"
                + "</template>";
        Map<String, String> map = new HashMap<>();
        map.put("Merchant", "Corner Cafe");
        map.put("Barcode", "pay:42");
        map.put("Logo", BitmapUtils.bitmapToString(black(50, 30)));
        api.printCustomTemplate(map, "QB_BANKQR", xml, 0, listener);
        // The listener reports start and end under the template name, not "printer".
        assertEquals(List.of("start QB_BANKQR", "end QB_BANKQR"), heard);
        assertTrue(inked() > 150);
        printer.status = PrinterDaemonStandIn.STATUS_OVERHEAT;
        api.printCustomTemplate(map, "QB_BANKQR", xml, 0, listener);
        // After the first two events, index 3 expects one event at index 2 before the overheating
        // error.
        assertEquals("error -4", heard.get(3));
        api.printCustomTemplate(map, "BAD", "<template", 0, listener);
        // Likewise for malformed XML: index 5 expects one event at index 4 before error -1.
        assertEquals("error -1", heard.get(5));
    }

    @Test
    public void printTemplateIsNotSupported() {
        // No listener call and no job show the call has no effect at all.
        api.printTemplate(new HashMap<>(), "SALE", 0, 0, 0, listener);
        assertTrue(heard.isEmpty());
        assertTrue(printer.jobs.isEmpty());
    }

    @Test
    public void ratioParsingAndWideImages() {
        PrintElement columns = new PrintElement();
        columns.setLeftText("L");
        columns.setRightText("R");
        // A ratio with a zero part still gives a bitmap the full 384 dots wide.
        columns.setRatio("0:1");
        List<PrintElement> list = new ArrayList<>();
        list.add(columns);
        assertEquals(384, BitmapUtils.buildPrintBitmap(list, Typeface.DEFAULT, 5).getWidth());
        list.clear();
        list.add(new PrintElement(black(768, 20)));
        // An image wider than the page is brought down to 384 wide, and its height does not fall
        // below the original 20.
        Bitmap wide = BitmapUtils.buildPrintBitmap(list, Typeface.DEFAULT, 5);
        assertEquals(384, wide.getWidth());
        assertTrue(wide.getHeight() >= 20);
        Bitmap darkOnLight = black(2, 1);
        darkOnLight.setPixel(1, 0, Color.WHITE);
        // After lineGrey a black pixel stays black and a white one stays white.
        Bitmap grey = BitmapUtils.lineGrey(darkOnLight);
        assertEquals(Color.BLACK, grey.getPixel(0, 0));
        assertEquals(Color.WHITE, grey.getPixel(1, 0));
    }

    @Test
    public void printerSdkUsedDirectly() throws Exception {
        // Uses the printer library on its own, while the facade's printer is still initialised
        // from startPrinter.
        LPSDKClass sdk = new LPSDKClass(context);
        sdk.setPrinterPrintFontSize(12);
        sdk.setPrinterPrintAlignment(0);
        sdk.printSpecFormatText("Right", 10, 2);
        sdk.printerPerformPrint(1);
        // A leftmost black pixel past column 192 means all the ink of this first job lies in the
        // right half of the 384-dot page.
        assertTrue(leftmostInk() > 192);
        sdk.printText("Direct");
        sdk.printSpecifiedTypeText("Big", 20);
        sdk.printBitmap(1, 8, black(100, 50));
        sdk.printRawData(new byte[96]);
        sdk.printerFeedLines(2);
        sdk.printBlankLines(2, 10);
        sdk.setPrinterPrintDepth(10);
        // Depth 10 reaches the daemon as density 120; depth 11 is refused further down.
        assertEquals(120, printer.density);
        sdk.printerPerformPrint(1);
        // Everything queued since the last perform print becomes one job with more than 50 inked
        // rows.
        assertTrue(inked() > 50);
        assertEquals(LPEnumPrinterStatus.PRINTER_NORMAL, sdk.getPrinterStatus());
        assertEquals(PrinterDaemonStandIn.FIRMWARE_VERSION, sdk.getPrinterFwVersion());
        expect(LPEnumErrorCode.ERROR_INVALID_PARAM, () -> sdk.printText(""));
        // 96 bytes of raw data were accepted above; 47 bytes are refused with WRONG_SIZE_PARAM.
        expect(LPEnumErrorCode.WRONG_SIZE_PARAM, () -> sdk.printRawData(new byte[47]));
        expect(LPEnumErrorCode.ERROR_INVALID_PARAM, () -> sdk.setPrinterPrintDepth(11));
        expect(LPEnumErrorCode.ERROR_INVALID_PARAM, () -> sdk.printBitmap(3, 8, black(10, 10)));
        printer.status = PrinterDaemonStandIn.STATUS_NO_PAPER;
        assertEquals(LPEnumPrinterStatus.PRINTER_NO_PAPER, sdk.getPrinterStatus());
        // With no paper the status reads PRINTER_NO_PAPER and printing throws ERROR_DEFAULT.
        expect(LPEnumErrorCode.ERROR_DEFAULT, () -> sdk.printerPerformPrint(1));
        sdk.finalize();
        // A second finalize on the same object throws INTERNAL_ERROR; the stream-based instance
        // below behaves the same way.
        expect(LPEnumErrorCode.INTERNAL_ERROR, sdk::finalize);
        LPSDKClass onStreams = new LPSDKClass(new DataOutputStream(new ByteArrayOutputStream()),
                new DataInputStream(new ByteArrayInputStream(new byte[0]))) {
        };
        onStreams.finalize();
        expect(LPEnumErrorCode.INTERNAL_ERROR, onStreams::finalize);
    }

    /** The last job's page as the stand-in wrote it: ARGB pixels, 384 a row. */
    private int[] lastPage() throws Exception {
        // The newest job is job-N.png, where N is the number of jobs recorded so far; getRGB with
        // a scan size of 384 returns the pixels row by row, 384 to a row.
        BufferedImage page = ImageIO.read(new File(tmp.getRoot(), "printed/job-" + printer.jobs.size() + ".png"));
        return page.getRGB(0, 0, 384, page.getHeight(), null, 0, 384);
    }

    private int leftmostInk() throws Exception {
        // 384 means no ink was found; a page without any opaque black pixel returns it unchanged.
        int left = 384;
        int[] page = lastPage();
        for (int i = 0; i < page.length; i++) {
            // i % 384 is the column of pixel i, so index 800 lies in column 32; only exactly
            // opaque black counts as ink.
            if (page[i] == 0xFF000000) left = Math.min(left, i % 384);
        }
        return left;
    }

    private String decodeLastPage() throws Exception {
        int[] page = lastPage();
        // The height is the pixel count divided by 384; MultiFormatReader tries the formats it
        // knows and throws when none of them decodes.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(384, page.length / 384, page)))).getText();
    }

    /**
     * Lets a lambda throw the checked LPException.
     */
    interface Call {
        void run() throws LPException;
    }

    private static void expect(LPEnumErrorCode code, Call call) {
        try {
            call.run();
            // fail throws an AssertionError, which the catch below does not take, so a call that
            // returns normally fails the test.
            fail("no " + code);
        } catch (LPException e) {
            // Compares the numeric codes rather than the enum constants.
            assertEquals(code.getErrorCode(), e.getErrorCode());
        }
    }
}
