/*
 * Renders print content into bitmaps 384 pixels wide and converts bitmaps to and from Base64 PNG
 * strings. The main path is buildPrintBitmap. Each PrintElement becomes either a text bitmap or an
 * image, and mergeBitmap stacks the pieces with yPixel rows between them. A text bitmap comes from
 * buildText2Bitmap, which picks a paint size and horizontal scale and then draws one StaticLayout
 * or left/center/right columns sized from a ratio string. An image is shrunk to 384 wide or padded
 * for alignment. A second text path, text2Bitmap and StringtoBitmap, breaks lines by counting GBK
 * byte widths and draws with a plain Paint, writing the static x and y fields that persist between
 * calls; lineGrey brightens an image and thresholds it to black and white.
 */
package com.cylalix.smartpos.tysmartposapi.modules.printer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;

import com.cylalix.smartpos.tysmartposapi.modules.printer.PrintElement;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Every member is static; the only mutable state is x and y, which StringtoBitmap writes.
 */
public class BitmapUtils {

    /*
     * ByteArrayOutputStream
     * 这个类实现了一个输出流，其中的数据被写入一个byte数组。缓冲区会随着数据的不断写入而自动增长。可使用 toByteArray() 和 toString() 获取数据。
     * 关闭 ByteArrayOutputStream 无效。此类中的方法在关闭此流后仍可被调用，而不会产生任何 IOException。
     */


    private static final int WIDTH = 384;

    /**
     * Left x offset that StringtoBitmap uses for ALIGN_LEFT lines.
     */
    private static final int START_LEFT = 0;

    /**
     * Start x of the current line in StringtoBitmap; when Align is not 1, 2 or 3 it keeps whatever
     * the previous line or call left in it.
     */
    private static float x = 0;
    /**
     * Baseline of the next line in StringtoBitmap; reset at each call and advanced by the row
     * height per line.
     */
    private static float y;

    /**
     * These three codes use the same numbers (1 left, 2 center, 3 right) that buildPrintBitmap and
     * buildText2Bitmap compare literally against PrintElement.getAlign.
     */
    private static final int ALIGN_LEFT = 1;

    private static final int ALIGN_CENTER = 2;

    private static final int ALIGN_RIGHT = 3;



    /**
     * PNG is lossless, so the quality argument has no effect; Base64.DEFAULT inserts line breaks
     * into the output, and stringToBitmap reads that form back.
     */
    public static String bitmapToString(Bitmap bitmap){
        //将Bitmap转换成字符串
        String string=null;
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,baos);
        byte[] bytes=baos.toByteArray();
        string=Base64.encodeToString(bytes,Base64.DEFAULT);
        return string;
    }



   /**
    * Returns null when decode throws on bad Base64 or when BitmapFactory cannot read the bytes;
    * zoomBase64 and zoomBmp pass the result straight to zoomImage, which needs a non-null bitmap.
    */
   public  static Bitmap stringToBitmap(String st){
       //将字符串转换成Bitmap类型
       Bitmap bitmap=null;
       try {
           byte[] bitmapArray = Base64.decode(st, Base64.DEFAULT);

           bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

       }catch (Exception e) {
           // 无法解码时返回null
       }

       return bitmap;
   }

    // Resize The Bitmap Image
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {

        // Scale factors are target over source per axis, so aspect ratio is not kept; for example
        // 768x200 to 384x100 gives 0.5 and 0.5, and createBitmap applies them with filtering.
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }


    /**
     * 随机产生文件名称
     *
     * @return
     */
    private static String generateFileName() {
        // Random UUID in its 36-character hyphenated text form.
        return UUID.randomUUID().toString();
    }


    //字符串缩放图片
    public static String zoomBase64( String base64Str,int width,int height,String align) {
        // Align "l" returns the scaled image as is; any other value places it on a white 384-wide
        // strip of the target height, and only "c" and "r" draw it there, so other values yield a
        // blank strip.
        Bitmap bitmap = stringToBitmap(base64Str);

        bitmap = zoomImage(bitmap,width,height);

        if ("l".equals(align)) {
            return bitmapToString(bitmap);
        } else {
            Bitmap bitmap2 = createBitmap(WIDTH, height);
            Bitmap alignBitmap = mergeBitmap(bitmap2, bitmap, align);
            return  bitmapToString(alignBitmap);
        }


    }







/**
 * Same as zoomBase64 but returns the Bitmap instead of re-encoding it.
 */
public static Bitmap zoomBmp(String base64Str,int width,int height,String align) {

    Bitmap bitmap = stringToBitmap(base64Str);

    bitmap = zoomImage(bitmap,width,height);

    if ("l".equals(align)) {
        return bitmap;
    } else {
        Bitmap bitmap2 = createBitmap(WIDTH, height);
        return  mergeBitmap(bitmap2, bitmap, align);
    }

}
    /**
     * Alignment-only variant: keeps the bitmap's own size and pads it onto a white 384-wide strip
     * of the same height unless align is "l".
     */
    public static Bitmap zoomBmp(Bitmap bitmap, String align) {

        if ("l".equals(align)) {
            return bitmap;
        } else {
            Bitmap bitmap2 = createBitmap(WIDTH, bitmap.getHeight());
            return  mergeBitmap(bitmap2, bitmap, align);
        }

    }


    //灰度
    public static Bitmap lineGrey(Bitmap img) {
        // Reads from img and writes a mutable ARGB_8888 copy, so each pixel is transformed from
        // its original value; the result then goes through gray2Binary.
        int width = img.getWidth();
        int height = img.getHeight();
        Bitmap linegray = img.copy(Bitmap.Config.ARGB_8888, true);

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int col = img.getPixel(i, j);
                // Alpha is masked in place rather than shifted, so it can be ORed straight back
                // into the new color.
                int alpha = col & 0xFF000000;
                int red = (col & 0x00FF0000) >> 16;
                int green = (col & 0x0000FF00) >> 8;
                int blue = (col & 0x000000FF);
                // 增加了图像的亮度
                red = (int) (1.1 * red + 30);
                green = (int) (1.1 * green + 30);
                blue = (int) (1.1 * blue + 30);
                // 对图像像素越界进行处理
                if (red >= 255) {
                    red = 255;
                }
                if (green >= 255) {
                    green = 255;
                }
                if (blue >= 255) {
                    blue = 255;
                }
                // 新的ARGB
                int newColor = alpha | (red << 16) | (green << 8) | blue;
                linegray.setPixel(i, j, newColor);
            }
        }

        Bitmap binary = gray2Binary(linegray);
      return binary;

    }


    /**
     * Thresholds weighted luminance into pure black or white on a copy, keeping each pixel's
     * alpha.
     */
    private static Bitmap gray2Binary(Bitmap graymap) {
        int width = graymap.getWidth();
        int height = graymap.getHeight();
        Bitmap binarymap=null;
        binarymap = graymap.copy(Bitmap.Config.ARGB_8888,true);

        for(int i=0;i<width;i++){

            for(int j=0;j<height;j++){

                int col = binarymap.getPixel(i, j);

                int alpha = col & 0xFF000000;

                int red = (col & 0x00FF0000 )>> 16;

                int green = (col & 0x0000FF00) >> 8;

                int blue = (col & 0x000000FF);

                // Weights sum to 1.0, so gray stays in 0..255; after lineGrey, an original gray of
                // 50 arrives as 85 and turns black, while 70 arrives as 107 and turns white.
                int gray = (int)(red*0.3 + green*0.59 + blue*0.11);

                //由于灰度图最大值为255，最小值为0。所以只需要取个中间值即可

                if(gray<=95){
                    // Luminance at or below 95 becomes 0 (black) and anything brighter becomes
                    // 255; alpha is kept. Because of the +30 brightening step, pure black input
                    // reaches here as 30.
                    gray = 0;
                }else{
                    gray = 255;
                }

                //新的ARGB

                int newColor = alpha |(gray << 16) | (gray <<8) | gray;

                binarymap.setPixel(i, j, newColor);
            }

        }
        return binarymap;
    }

    /**
     * 将Bitmap转换成String
     *
     * @param bitmap
     * @return
     */
    private static String getPicture(Bitmap bitmap) {
        // The Base64 text encodes the 300x130 PNG made by bitmap2Bytes, not the input at its own
        // size.
        byte[] data = bitmap2Bytes(bitmap);

        String base64Str = Base64.encodeToString(data, Base64.DEFAULT);

        return base64Str;

    }

    /**
     * 将bitmap转换成byte[]数组
     * @param bitmap
     * @return
     */
    private static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Forces 300x130 whatever the source shape, so aspect ratio is not kept; the scaled copy
        // is recycled once its PNG bytes are written.
        Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, 300, 130, true);

        // 将bitmap压缩为字节数组输出流
        newbitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
        // 将字节数组输出流转为字节数组

        newbitmap.recycle();
        return baos.toByteArray();
    }


    /**
     * The result takes firstBitmap's size and config, while the second bitmap's offsets are
     * computed from WIDTH, so firstBitmap is expected to be 384 wide, as every caller makes it.
     */
    private static Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap, String align) {

        Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(),
                firstBitmap.getHeight(),
                firstBitmap.getConfig());
        //Canvas类中所有的draw()方法其实都是一个名字，它们被称为重载
        Canvas canvas = new Canvas(bitmap);
        //第一个Bitmap 根据坐标绘制
        canvas.drawBitmap(firstBitmap, new Matrix(), null);

        // For a 200-wide image, "c" draws at x (384-200)/2 = 92 and "r" at 184; odd differences
        // round down by integer division, e.g. 201 wide centers at 91.
        if ("c".equals(align)) {
            //第二个Bitmap 居中
            canvas.drawBitmap(secondBitmap, (WIDTH-secondBitmap.getWidth())/2, 0, null);
        }
        if ("r".equals(align)) {
            //第二个Bitmap 靠右
            canvas.drawBitmap(secondBitmap, WIDTH-secondBitmap.getWidth(),0, null);
        }

        return bitmap;

    }

    /**
     * Opaque white ARGB_8888 canvas used as the background for aligned images.
     */
    private static Bitmap createBitmap(int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.WHITE);

        return result;
    }

    /**
     * Each line after splitting on newlines is rendered on its own and stacked by addBitmapInHead,
     * so StringtoBitmap never sees a newline on this path.
     */
    public static Bitmap text2Bitmap(Context context, String printText, int textSize, int Align, Typeface mFont) {
        if (!printText.contains("\n"))
            return StringtoBitmap(context, printText, textSize, Align, mFont);
        else {
            // split drops trailing empty pieces ("a\n\n" gives one line) but keeps leading ones,
            // which render as 384x1 transparent rows.
            String[] txStr = printText.split("\n");
            List<Bitmap> bmList = new ArrayList<>();
            for (String tx : txStr) {
                bmList.add(StringtoBitmap(context, tx, textSize, Align, mFont));
            }
            return addBitmapInHead(bmList);
        }
    }


    /**
     * Breaks printText into lines using calculateLen, then draws every line onto one white
     * 384-wide bitmap whose height is rows times FontHeight.
     */
    public static Bitmap StringtoBitmap(Context context, String printText, int textSize, int Align, Typeface mFont) {
        // Empty or null text gives a 384x1 bitmap that is never erased, so it stays transparent.
        if(printText==null|| printText.length()==0){
            return Bitmap.createBitmap(WIDTH, 1, Bitmap.Config.ARGB_8888);
        }
        List<String> mBreakString = new ArrayList<>();
        //新建个画笔
        Paint paint = new Paint();
        //开启抗锯齿，如果字体较小可以考虑关闭抗锯齿
        paint.setAntiAlias(false);
        // 设置大小
        switch (textSize) {
            // Size codes map to 16, 24, 32 or 48 px; calculateLen uses the same table except that
            // unlisted codes count 20 px per full-width character while the paint draws them at
            // 16.
            case 1:
            case 2:
                paint.setTextSize(16);
                break;
            case 3:
                paint.setTextSize(24);
                break;
            case 4:
            case 5:
                paint.setTextSize(32);
                break;
            case 6:
                paint.setTextSize(48);
                break;
            default:
                paint.setTextSize(16);
                break;
        }

        paint.setTypeface(mFont);

        //对文字内容通过不同的textSize进行判断之后呈现图片，最为关键

        int ALineLength = calculateLen(printText, textSize);
        int lenght = printText.length();
        int lastLength = 0;

        // Example at size 3 with 40 ASCII characters: each costs 12 px, so 32 fit; the loop cuts
        // 0..32, recomputes 8 for the rest, exits at 40, and the remainder is added below.
        while (lenght > lastLength + ALineLength) {
            String ALineString  = printText.substring(lastLength, lastLength+= ALineLength);

             // The fit is recomputed from the new start, so each line gets its own count.
             ALineLength = calculateLen(printText.substring(lastLength), textSize);

            mBreakString.add(ALineString);

        }
        if (lenght == (lastLength + ALineLength)){
            String RemainString = printText.substring(lastLength, lastLength + ALineLength);
            mBreakString.add(RemainString);
        }

        // 获取字符高度
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Row height is leading, ascent and descent, each truncated to whole pixels, plus 8 px of
        // spacing.
        int FontHeight = (int) Math.abs(fontMetrics.leading) + (int) Math.abs(fontMetrics.ascent)
                + (int) Math.abs(fontMetrics.descent)+8;



        // The first baseline sits far enough down for the font's top extent to fit inside the
        // first row.
        y = (int) Math.abs(fontMetrics.leading) + (int) Math.abs(fontMetrics.top);

        int bNum = 0;
        // The single bar is a non-short-circuit OR; isEmpty is false here because empty text
        // already returned, so an extra blank row is added only when the text holds a newline,
        // which is possible only when StringtoBitmap is called directly.
        if (printText.isEmpty() | printText.contains("\n")) {
            bNum = 1;
        }
        // Height covers every broken line plus the optional blank row.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH,FontHeight*(mBreakString.size()+bNum) , Bitmap.Config.ARGB_8888);
        //更改画布颜色

        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        for (String str : mBreakString) {

        // Right alignment ends the text at 384 px, and center splits the slack, e.g. a line
        // measuring 100 px starts at x 142.
        if (Align == ALIGN_RIGHT) {
            x = WIDTH - paint.measureText(str);
        } else if (Align == ALIGN_LEFT) {
            x = START_LEFT;
        } else if (Align == ALIGN_CENTER) {
            x = (WIDTH - paint.measureText(str))/2;

        }

        //将字符串画在画布上，字的笔刷是 paint
        if (str.isEmpty() | str.contains("\n")) {
            // Such a line is drawn half a row lower, and y advances once here and once more below,
            // so it uses two rows.
            canvas.drawText(str, x, y + FontHeight / 2, paint);
            y += FontHeight;
        } else
        canvas.drawText(str, x, y, paint);
        y += FontHeight;

        }

        canvas.save();
        canvas.restore();
        return bitmap;
    }


    /**
     * Stacks bitmaps top to bottom at x 0 in list order; the canvas is as wide as the widest and
     * as tall as their sum, and uncovered areas stay transparent.
     */
    public static Bitmap addBitmapInHead(List<Bitmap> bmList) {

        int width = MaxWidthOfBitmapList(bmList);
        int height = CaculateTotalHeight(bmList);

        // The list must hold at least one bitmap, because an empty list gives height 0 and
        // Bitmap.createBitmap requires a positive height.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int heightOffSet = 0;
        for (int i = 0; i < bmList.size(); i++) {
            canvas.drawBitmap(bmList.get(i), 0, heightOffSet, null);
            heightOffSet += bmList.get(i).getHeight();
        }
        return result;
    }

    /**
     * Null or empty lists fall back to the full 384 width.
     */
    private static int MaxWidthOfBitmapList(List<Bitmap> bmList) {
        if (bmList == null || bmList.size() == 0) {
            return WIDTH;
        } else {
            int width = 0;
            for (Bitmap bm : bmList) {
                if (width < bm.getWidth())
                    width = bm.getWidth();
            }
            return width;
        }
    }

    /**
     * Null or empty lists give 0.
     */
    private static int CaculateTotalHeight(List<Bitmap> bmList) {
        if (bmList == null || bmList.size() == 0) {
            return 0;
        } else {
            int height = 0;
            for (Bitmap bm : bmList) {
                height += bm.getHeight();
            }
            return height;
        }
    }



    /**
     * Counts how many leading characters fit in 384 px; one-byte GBK characters cost half the
     * size's pixel value and two-byte ones cost the full value.
     */
    private static int calculateLen(String str,int textSize) {
        if (str == null || str.length() == 0) {
            return 0;
        }
        int result = 0;
        int width = WIDTH;
        int pixel;
        // At size 6 each two-byte character costs 48 px, so exactly 8 fit (384/48) and the count
        // is returned when width reaches 0.
        switch (textSize) {
            case 1:
            case 2:
                pixel = 16;
                break;
            case 3:
                pixel = 24;
                break;
            case 4:
            case 5:
                pixel = 32;
                break;
            case 6:
                pixel = 48;
                break;
            default:
                pixel = 20;
                break;

        }
        try {
            // When all characters fit, or the charset lookup throws, the full length is returned
            // so the caller treats the rest as one line.
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                byte[] gbkCode = null;

                //判断输出汉字
                gbkCode = String.valueOf(c).getBytes("gbk");

                /**
                 * 判断是字符还是汉字 字符设置为宽度的一半 size/2
                 */
                if (gbkCode.length == 1) {
                    width = width - pixel/2;
                    result = result + 1;
                }
                if (gbkCode.length == 2) {
                    width = width - pixel;
                    result = result + 1;
                }
                // Width exactly 0 means the last character fills the line; a negative width means
                // it overflowed, so it is excluded from the count.
                if (width == 0) {
                    return result;
                }
                if (width < 0) {
                    return result -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return str.length();
        }
        return str.length();
    }



    /**
     * Returns null for a null or empty list or when no element yields a bitmap; otherwise stacks
     * the element bitmaps in list order with yPixel rows after each.
     */
    public static Bitmap buildPrintBitmap(List<PrintElement> printList, Typeface mFont,int yPixel) {
        if(printList!=null && printList.size()!=0){
            ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
            for(PrintElement printElement : printList){
                if(printElement.getText()!=null || printElement.getLeftText()!=null || printElement.getCenterText()!=null || printElement.getRightText()!=null ){
                    Bitmap txBitmap = buildText2Bitmap(printElement,mFont,yPixel);
                    if(txBitmap != null){
                        bmpList.add(txBitmap);
                    }
                }else{
                    if(printElement.getBitmap()!=null){
                        Bitmap bmp = printElement.getBitmap();
                        int width = bmp.getWidth();
                        // Wide images are squeezed to 384 but keep their height, e.g. 768x200
                        // becomes 384x200; they skip alignment since they fill the width.
                        if(width > WIDTH){
                            bmp = zoomImage(bmp,WIDTH,bmp.getHeight());
                        } else {
                            // Codes 2 and 3 pad onto a white 384 strip; code 1 and any other code
                            // leave the image at its own size.
                            int align = printElement.getAlign();
                            if(align==1){
                                bmp = zoomBmp(bmp,"l");
                            } else if(align==2){
                                bmp = zoomBmp(bmp,"c");
                            } else if(align==3){
                                bmp = zoomBmp(bmp,"r");
                            }
                        }
                       bmpList.add(bmp);
                    }else{
                        TYLog.d("BitmapUtils", "not support");
                    }
                }
            }
            Bitmap bmp;
            // This count can be zero when every element was unsupported or its text rendered to
            // null.
            if (bmpList.size() > 0) {
               bmp = mergeBitmap(bmpList,yPixel);
            }else{
                return null;
            }
            return bmp;
        }else {
            return null;
        }
    }

    /**
     * Returns the ratio parts split on ':', or null when the form is rejected; the caller parses
     * the numbers itself.
     */
    private static String[] parseRatio(String ratio,String centerText){
         String[] split;
        if(ratio.contains(":")){
             split = ratio.split(":");
        }else {
            return null;
        }

        // With a center column all three parts must be positive integers, e.g. "2:1:1" passes and
        // "2:0:1" or "3:1" fails.
        if(centerText != null){
            if(split.length != 3){
                return null;
            }else {
                try {
                    for (String data : split) {
                        int i = Integer.parseInt(data);
                        if (i <= 0) {
                            return null;
                        }
                    }
                    return split;
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }
        }

        // Without a center column, two or three parts are allowed; a middle third part is not
        // checked, so "1:x:2" passes, while a non-number elsewhere throws NumberFormatException
        // and gives null.
        try{
            if(split.length != 3 && split.length != 2){
                return null;
            }

            int count = 0;
            for(String data : split){
                // Only the middle of three parts is skipped, matching getPrintSegmentBitmap, which
                // reads the middle ratio only when center text exists.
                if(split.length == 3 && count == 1){
                    // 没有中间文本时不校验中间比例
                }else {
                    int i = Integer.parseInt(data);
                    if (i <= 0) {
                        return null;
                    }
                }
                count++;
            }
            return split;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Builds a black anti-aliased TextPaint from the element's style flags, size code and
     * alignment, then renders either the single text or the left/center/right columns.
     */
    private static Bitmap buildText2Bitmap(PrintElement printElement, Typeface mFont, int yPixel){
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(mFont);
        textPaint.setFakeBoldText(printElement.isBold());
        textPaint.setStrikeThruText(printElement.isStrikeout());
        textPaint.setUnderlineText(printElement.isUnderline());
        int textSize = printElement.getTextSize();
        Layout.Alignment alignment;
        int align = printElement.getAlign();
        // Align 3 maps to ALIGN_OPPOSITE, which is the right edge for left-to-right text; codes
        // other than 2 and 3 fall back to ALIGN_NORMAL.
        if(align ==3){
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        } else if(align ==2){
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        }
        float size;
        // Codes 11 to 18 pair a font size with a horizontal scale: 11 is 32 px at half width
        // (tall, narrow) and 12 is 16 px at double width (short, wide); unlisted codes, including
        // 2 and 4, use 24 px.
        switch (textSize) {
            case 1:
                size = 16;
                break;
            case 3:
                size = 23.5f;
                break;
            case 5:
                size = 32;
                break;
            case 6:
                size = 48;
                break;
            case 11:
                size = 32;
                textPaint.setTextScaleX(0.5f);
                break;
            case 12:
                size = 16;
                textPaint.setTextScaleX(2.0f);
                break;
            case 13:
                size = 48;
                textPaint.setTextScaleX(0.5f);
                break;
            case 14:
                size = 24;
                textPaint.setTextScaleX(2.0f);
                break;
            case 15:
                size = 64;
                textPaint.setTextScaleX(0.5f);
                break;
            case 16:
                size = 32;
                textPaint.setTextScaleX(2.0f);
                break;
            case 17:
                size = 96;
                textPaint.setTextScaleX(0.5f);
                break;
            case 18:
                size = 48;
                textPaint.setTextScaleX(2.0f);
                break;
            default:
                size = 24;
                break;
        }
        textPaint.setTextSize(size);

        String leftText = printElement.getLeftText();
        String centerText = printElement.getCenterText();
        String rightText = printElement.getRightText();
        Bitmap printBitmap = null;
        // Column fields take priority: if any of them is set, the plain text field is ignored.
        if(leftText == null && centerText == null && rightText == null){
            printBitmap = getPrintBitmap(textPaint,alignment,printElement,size,yPixel);
        }else {
            printBitmap = getPrintSegmentBitmap(textPaint,alignment,printElement,size,yPixel);
        }
        return printBitmap;
    }

    /**
     * Lays out each newline-separated piece in a column of the given width, draws it into a
     * 384-wide bitmap shifted right by spaceWidth, trims the layout padding and skews it to look
     * italic.
     */
    private static List<Bitmap> getBitmapArr(TextPaint textPaint, Layout.Alignment alignment, String printText, float size, int yPixel,int width,int spaceWidth){
        List<Bitmap> bitmapArr = new ArrayList<>();
        String[] textArr = printText.split("\n");
        for(String text : textArr){
            // With line-spacing multiplier 0, each line is spacingadd pixels tall, so size 24 with
            // yPixel 6 gives 30 px per line.
            StaticLayout layout = new StaticLayout(text, textPaint, width, alignment,0f,size+yPixel, true);
            int bottomPadding = layout.getBottomPadding();
            int topPadding = layout.getTopPadding();
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            canvas.translate(spaceWidth,0);
            layout.draw(canvas);
            canvas.restore();
            // getTopPadding is zero or negative, so its negation is the number of rows cut from
            // the top.
            bitmap = setBitmapItalic(deleteMarginSpace(bitmap,-topPadding,bottomPadding));
            bitmapArr.add(bitmap);
        }
        return bitmapArr;
    }

    /**
     * The text is non-null here, because buildText2Bitmap calls this only when all column fields
     * are null and buildPrintBitmap requires some text field to be set.
     */
    private static Bitmap getPrintBitmap(TextPaint textPaint,Layout.Alignment alignment,PrintElement printElement,float size , int yPixel){
        String text = printElement.getText();
        // handleText inserts newlines where the text would pass 384 px, so in the italic path each
        // visual line becomes its own bitmap.
        text = handleText(textPaint,text);
        Bitmap bitmap;

        // Italic lines are rendered and skewed one at a time, then stacked with yPixel gaps; the
        // plain path draws one layout, whose line spacing already includes yPixel.
        if(printElement.isItalic()){
            List<Bitmap> bitmapArr = getBitmapArr(textPaint,alignment,text,size,yPixel,WIDTH,0);
            return mergeBitmap(bitmapArr,yPixel);
        }else {
            //WIDTH 384
            StaticLayout layout = new StaticLayout(text, textPaint, WIDTH, alignment,0f,size+yPixel, true);

            // Padding from includepad is measured so that deleteMarginSpace can cut it from the
            // drawn bitmap.
            int bottomPadding = layout.getBottomPadding();

            int topPadding = layout.getTopPadding();
            bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layout.draw(canvas);
            bitmap = deleteMarginSpace(bitmap,-topPadding,bottomPadding);
        }
        return bitmap;
    }

    /**
     * Splits 384 px into left, optional center and right columns, wraps each column's text to its
     * width and draws them side by side on one bitmap.
     */
    private static Bitmap getPrintSegmentBitmap(TextPaint textPaint,Layout.Alignment alignment,PrintElement printElement,float size,int yPixel){
        final int spaceWidth = 4;
        final int totalWidth = WIDTH;

        int leftRatio = 1;
        int centerRatio = 1;
        int rightRatio = 1;

        int leftWidth;
        int rightWidth;
        int centerWidth = 0;
        int textTotalWidth;
        String leftText = printElement.getLeftText();
        leftText= leftText==null ? "":leftText;
        String rightText = printElement.getRightText();
        rightText = rightText != null? rightText : "";
        String centerText = printElement.getCenterText();
        String ratio = printElement.getRatio();


        // An empty or rejected ratio keeps 1:1:1, and without center text the center ratio becomes
        // 0, giving 1:1.
        if(!TextUtils.isEmpty(ratio)){
            String[] ratios = parseRatio(ratio,centerText);
            if(ratios != null){
                leftRatio = Integer.parseInt(ratios[0]);
                centerRatio = centerText == null? 0: Integer.parseInt(ratios[1]);
                rightRatio = Integer.parseInt(ratios[ratios.length-1]);
            }else {
                TYLog.w("BitmapUtils","Illegal ratio parameter: "+ratio+", using the default ratio 1:1:1");
            }
        }else {
            TYLog.w("BitmapUtils","Illegal ratio parameter: "+ratio+", using the default ratio 1:1:1");
        }

        centerRatio = centerText == null? 0: centerRatio;
        // 376 px remain after two 4-px gaps: 1:1:1 gives 125 each, placed at x 0, 129 and 259; 1:1
        // gives 188 each, with the right column starting at 196; "2:1:1" gives 188, 94 and 94.
        textTotalWidth = totalWidth - spaceWidth *2;
        leftWidth = textTotalWidth * leftRatio / (leftRatio + centerRatio + rightRatio);
        if(centerText != null){
            centerWidth = textTotalWidth * centerRatio / (leftRatio + centerRatio + rightRatio);
        }
        rightWidth = textTotalWidth * rightRatio/ (leftRatio + centerRatio + rightRatio);

        // Wrapping inserts newlines wherever breakText says a column is full, so the layouts below
        // do not need to wrap the text.
        leftText = handleSegmentText(textPaint,leftText,leftWidth);
        centerText = centerText == null? null: handleSegmentText(textPaint,centerText,centerWidth);
        rightText = handleSegmentText(textPaint,rightText,rightWidth);

        Bitmap bitmap;
        // Italic columns are each stacked and skewed in their own 384-wide bitmaps at their x
        // offsets, then overlaid by mergeSegmentBitmap; this path uses the element's alignment for
        // all three columns.
        if(printElement.isItalic()){
            List<Bitmap> bitmapArr = new ArrayList<>();
            List<Bitmap> leftBitmapArr = getBitmapArr(textPaint,alignment,leftText,size,yPixel,leftWidth,0);
            bitmapArr.add(mergeBitmap(leftBitmapArr,yPixel));

            if(centerText != null){
                List<Bitmap> centerBitmapArr = getBitmapArr(textPaint,alignment,centerText,size,yPixel,centerWidth,leftWidth+spaceWidth);
                bitmapArr.add(mergeBitmap(centerBitmapArr,yPixel));
            }

            // The right column is offset to 384 minus its width, so its right edge meets the
            // bitmap's edge.
            List<Bitmap> rightBitmapArr = getBitmapArr(textPaint,alignment,rightText,size,yPixel,rightWidth,totalWidth-rightWidth);
            bitmapArr.add(mergeBitmap(rightBitmapArr,yPixel));
            bitmap = mergeSegmentBitmap(bitmapArr);
        } else {
            // Non-italic columns use fixed alignments: left and center start-aligned, right
            // opposite-aligned; each line is size plus 5 px tall.
            StaticLayout leftLayout = new StaticLayout(leftText, textPaint, leftWidth, Layout.Alignment.ALIGN_NORMAL,0f,size+5f, false);
            StaticLayout rightLayout = new StaticLayout(rightText, textPaint, rightWidth, Layout.Alignment.ALIGN_OPPOSITE,0f,size+5f, false);
            StaticLayout centerLayout = null;
            int leftHeight = leftLayout.getHeight();
            int rightHeight = rightLayout.getHeight();
            int centerHeight;
            int height;
            if (centerText != null){
                centerLayout = new StaticLayout(centerText, textPaint, centerWidth, Layout.Alignment.ALIGN_NORMAL,0f,size+5f, false);
                centerHeight = centerLayout.getHeight();
                // The bitmap is as tall as the tallest column, so shorter columns leave empty rows
                // below them.
                height = leftHeight > rightHeight?leftHeight:rightHeight;
                height = height > centerHeight?height:centerHeight;
            } else {
                height= leftHeight > rightHeight? leftHeight : rightHeight;
            }
            bitmap = Bitmap.createBitmap(totalWidth,height , Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            leftLayout.draw(canvas);
            canvas.restore();
            if(centerText != null){
                canvas.save();
                canvas.translate(leftWidth + spaceWidth,0);
                centerLayout.draw(canvas);
                canvas.restore();
            }
            canvas.save();
            // Each translate is wrapped in save and restore so the next column starts again from
            // the origin.
            canvas.translate(totalWidth-rightWidth,0);
            rightLayout.draw(canvas);
            canvas.restore();
            int bottomPadding = leftLayout.getBottomPadding();
            int topPadding = leftLayout.getTopPadding();
            bitmap = deleteMarginSpace(bitmap,-topPadding,bottomPadding);
        }

        return bitmap;
    }

    /**
     * Stacks the bitmaps vertically, each followed by a white strip yPixel tall; returns null for
     * a null or empty list.
     */
    public static Bitmap mergeBitmap(List<Bitmap> bitmapArr, int yPixel) {
        if(bitmapArr == null || bitmapArr.size() == 0){
            return null;
        }
        Bitmap newBitmap;
        int height = 0;
        int width = 0;
        for(Bitmap bitmap : bitmapArr){
            // Heights 30 and 40 with yPixel 6 give an 82-px canvas, with the second piece drawn at
            // y 36.
            height += bitmap.getHeight() + yPixel;
            if(width < bitmap.getWidth()){
                width = bitmap.getWidth();
            }
        }
        newBitmap = Bitmap.createBitmap(width,height , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Bitmap mBitmap;
        int tempHeight = 0;
        for(int i=0;i<bitmapArr.size();i++){
            mBitmap = bitmapArr.get(i);
            // The white strip is added below each piece here, including the last one.
            mBitmap = setBitmapButtomMargin(mBitmap,yPixel);
            if(bitmapArr.size() == 1){
                canvas.drawBitmap(mBitmap, 0, 0, null);
            } else if(i == 0){
                canvas.drawBitmap(mBitmap, 0, 0, null);
            } else {
                // Offsets are built from the unpadded heights plus yPixel, which matches the
                // padded height of the previous piece.
                tempHeight += bitmapArr.get(i-1).getHeight() + yPixel;
                canvas.drawBitmap(mBitmap, 0, tempHeight, null);
            }
        }
        return newBitmap;
    }

    /**
     * Overlays all bitmaps at the origin on a canvas of the largest width and height; columns must
     * already sit at their own x offsets inside each bitmap.
     */
    public static Bitmap mergeSegmentBitmap(List<Bitmap> bitmapArr){
        if(bitmapArr == null || bitmapArr.size() == 0){
            return null;
        }
        Bitmap newBitmap;
        int height = 0;
        int width = 0;
        for(Bitmap bitmap : bitmapArr){
            if(height < bitmap.getHeight()){
                height = bitmap.getHeight();
            }
            if(width < bitmap.getWidth()){
                width = bitmap.getWidth();
            }
        }
        newBitmap = Bitmap.createBitmap(width,height , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // Later bitmaps draw over earlier ones where they overlap, but their transparent areas let
        // the earlier ones show through.
        for(int i=0;i<bitmapArr.size();i++){
            canvas.drawBitmap(bitmapArr.get(i),0,0,null);
        }
        return newBitmap;
    }

    /**
     * Copies the bitmap onto a canvas yPixel rows taller, with a white strip filling the extra
     * rows; yPixel 0 gives a same-size copy.
     */
    private static Bitmap setBitmapButtomMargin(Bitmap bitmap, int yPixel){
        if(bitmap == null){
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(w, h+yPixel, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap,0,0,null);
        // The strip is drawn only for positive yPixel because Bitmap.createBitmap rejects a height
        // of 0.
        if(yPixel > 0){
            Bitmap bitmap1 = Bitmap.createBitmap(w,yPixel,Bitmap.Config.ARGB_8888);
            bitmap1.eraseColor(Color.WHITE);
            canvas.drawBitmap(bitmap1,0,bitmap.getHeight(),null);
        }
        return newBitmap;
    }

    /**
     * Returns the text unchanged if it fits in 384 px; otherwise it inserts a newline before each
     * character that would push the running line past 384 px.
     */
    private static String handleText(TextPaint textPaint,String text){
        float textWidth = textPaint.measureText(text);
        if(textWidth>WIDTH){
            StringBuilder sb1 = new StringBuilder(text);
            float subWidth;
            StringBuilder sb2 = new StringBuilder();
            for(int i = 0;i<text.length();i++){
                sb2.append(text.charAt(i));
                subWidth = textPaint.measureText(sb2.toString());
                if(!(subWidth<=WIDTH)){
                    // Shifted by the breaks already inserted; the overflow character starts the
                    // next line.
                    sb1.insert(i + sb1.length() - text.length(),"\n");
                    // sb2 keeps only the character that overflowed, so the next line is measured
                    // starting from it; with 12-px characters, a break falls before index 32.
                    sb2.delete(0, sb2.length() - 1);
                }
            }
            text = sb1.toString();
        }
        return text;
    }

    /**
     * Returns null for a null paint, null text or non-positive width; otherwise it cuts the text
     * into chunks that breakText says fit the width, joined by newlines.
     */
    private static String handleSegmentText(TextPaint textPaint,String text,float width){
        if(textPaint == null || text == null || width <= 0){
            return null;
        }
        StringBuilder tempText = new StringBuilder();
        int canPrintNum;
        // A 125-px column of 12-px characters takes 10 per line, so 25 characters become 10, 10
        // and 5.
        while (text.length()>(canPrintNum = textPaint.breakText(text, true, width, null))){
            tempText.append(text.substring(0, canPrintNum));
            tempText.append("\n");
            text = text.substring(canPrintNum);
        }
        tempText.append(text);
        return tempText.toString();
    }

    /**
     * Crops topLine rows from the top and buttomLine rows from the bottom, e.g. 100 rows with 3
     * and 4 keep rows 3 to 95, 93 rows in total.
     */
    private static Bitmap deleteMarginSpace(Bitmap originBitmap,int topLine, int buttomLine){
        if(originBitmap == null){
            return null;
        }
        // The two margins together must be less than the height, or createBitmap throws.
        Bitmap mBitmap = Bitmap.createBitmap(originBitmap, 0, topLine, originBitmap.getWidth(), originBitmap.getHeight()-topLine-buttomLine);
        return mBitmap;
    }

    /**
     * Trims rows at the top and bottom whose pixels are all 0 (fully transparent black); white
     * pixels count as content.
     */
    private static Bitmap deleteMarginSpace(Bitmap originBitmap){
        if(originBitmap==null){
            return null;
        }
        //原始位图宽高
        int w = originBitmap.getWidth();
        int h = originBitmap.getHeight();
        boolean holdBlackPix = false;

        //上边距
        int topLine = 0;
        for (int i=0;i<h;i++){
            for (int j=0;j<w;j++){
                // One non-zero pixel marks the row as content and stops the scan.
                if(originBitmap.getPixel(j,i)!=0){
                    holdBlackPix = true;
                    break;
                }
            }
            if(holdBlackPix){
                break;
            } else {
                topLine++;
            }
        }
        // A bitmap with no content rows is returned uncropped.
        if(topLine==h){
            return originBitmap;
        }
        //下边距
        int buttomLine = 0;
        holdBlackPix = false;
        // Stops before row 0, which is safe because the top scan has already found a content row.
        for (int i=h-1;i>0;i--){
            for (int j=0;j<w;j++){
                if(originBitmap.getPixel(j,i)!=0){
                    holdBlackPix = true;
                    break;
                }
            }
            if(holdBlackPix){
                break;
            } else {
                buttomLine++;
            }
        }

        return Bitmap.createBitmap(originBitmap, 0, topLine, originBitmap.getWidth(), originBitmap.getHeight()-topLine-buttomLine);
    }

    /**
     * Places a white strip yPixel tall above the bitmap; yPixel must be positive, since it sizes
     * the strip's own bitmap.
     */
    private static Bitmap setBitmapTopMargin(Bitmap bitmap, int yPixel){
        if(bitmap == null){
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(w, h+yPixel, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Bitmap bitmap1 = Bitmap.createBitmap(w,yPixel,Bitmap.Config.ARGB_8888);
        bitmap1.eraseColor(Color.WHITE);
        canvas.drawBitmap(bitmap1,0,0,null);
        canvas.drawBitmap(bitmap,0,bitmap1.getHeight(),null);
        return newBitmap;
    }

    /**
     * Slants the image, then scales it uniformly back to its original width so the result still
     * fits the 384-px line.
     */
    public static Bitmap setBitmapItalic(Bitmap bitmap){
        if(bitmap == null){
            return null;
        }
        Matrix matrix = new Matrix();
        // A skew of -0.2 moves each row left by 0.2 times its y, so lower rows sit further left
        // and the glyphs lean right; the bounding box grows by 0.2 times the height.
        matrix.setSkew(-0.2f,0);
        Bitmap bmp1 = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        matrix = new Matrix();
        // A 384x50 bitmap skews to 394 wide, then scales by 384/394, which returns it to 384 wide
        // and about 49 rows.
        float scale = (float) bitmap.getWidth()/bmp1.getWidth();
        matrix.postScale(scale,scale);
        return Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight(), matrix, true);
    }
}
