/*
 * Turns a type number and text into a bitmap: the type picks a zxing format from a table, zxing
 * encodes the text with a UTF-8 hint into a bit matrix, and each set module becomes a black pixel,
 * each clear one white.
 */
package com.cylalix.smartpos.tysmartposapi.modules.printer.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws barcodes with zxing. Types: 1 Code 128, 2 QR code, 3 EAN-13, 4 EAN-8, 5 Code 39,
 * 6 UPC-A, 7 ITF, 8 PDF417, 9 Data Matrix.
 */
public class EncodingHandler {

    /**
     * Slot 0 is null so a type number is its own index: type 2 reads QR_CODE.
     */
    private static final BarcodeFormat[] FORMATS = {null, BarcodeFormat.CODE_128,
            BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_39,
            BarcodeFormat.UPC_A, BarcodeFormat.ITF, BarcodeFormat.PDF_417, BarcodeFormat.DATA_MATRIX};

    /**
     * @return a black-on-white bitmap of the given size
     * @throws WriterException for an unknown type or content the format cannot hold
     */
    public static Bitmap createQRCode(int type, String content, int width, int height) throws WriterException {
        // Rejects 0, negatives and anything past the table, so the null slot never reaches zxing.
        if (type < 1 || type >= FORMATS.length) {
            throw new WriterException("unknown barcode type " + type);
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, FORMATS[type], width, height, hints);
        } catch (IllegalArgumentException e) {
            // zxing reports content a format cannot hold with IllegalArgumentException; rewrapping
            // it keeps WriterException the only failure callers must catch.
            throw new WriterException(e.getMessage());
        }
        // The bitmap takes its size from the matrix, which may differ from the width and height
        // asked for.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
