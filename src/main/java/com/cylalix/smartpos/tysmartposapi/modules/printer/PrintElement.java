/*
 * Carries one receipt element's content and style as mutable fields with getters and setters.
 * Nothing here checks which of text, the column texts or the bitmap is set, or whether ratio
 * matches the number of columns. Elements start left-aligned at normal size with every style flag
 * false, unless a constructor or setter says otherwise.
 */
package com.cylalix.smartpos.tysmartposapi.modules.printer;

import android.graphics.Bitmap;

/**
 * One element of a receipt: a line of text, a row of two or three columns (left, centre and
 * right text, split by a ratio such as "1:2" or "1:1:1"), or a bitmap.
 *
 * <p>align: 1 left, 2 centre, 3 right. textSize: 1 small (16 px), 3 normal (23.5 px), 5 large
 * (32 px), 6 extra large (48 px), 11 to 18 the same sizes narrowed or widened.
 */
public class PrintElement {

    private String text;
    private String leftText;
    private String centerText;
    private String rightText;
    /**
     * Stored as given, and not parsed or checked against the column texts here.
     */
    private String ratio;
    /**
     * 1 is the code for left alignment, so elements from the no-argument and bitmap constructors
     * start left-aligned.
     */
    private int align = 1;
    /**
     * 3 is the normal size, so an element that never sets a size prints at 23.5 px.
     */
    private int textSize = 3;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    private Bitmap bitmap;

    public PrintElement() {
    }

    /**
     * Sets only text, align, size and bold. Italic, underline and strikeout stay false, and the
     * column texts, ratio and bitmap stay null.
     */
    public PrintElement(String text, int align, int textSize, boolean bold) {
        this.text = text;
        this.align = align;
        this.textSize = textSize;
        this.bold = bold;
    }

    /**
     * Leaves text null and the style at its defaults. A null bitmap is stored as is.
     */
    public PrintElement(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Any int is stored, and codes outside the listed sizes are not rejected here.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public void setStrikeout(boolean strikeout) {
        this.strikeout = strikeout;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
