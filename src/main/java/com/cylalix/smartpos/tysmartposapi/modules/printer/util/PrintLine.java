/*
 * Holds one template line as XmlUtil fills it: each attribute of a line element lands in the field
 * of the same name, kept as text except gray, which is parsed to an int.
 */
package com.cylalix.smartpos.tysmartposapi.modules.printer.util;

/**
 * One named line of a print template, with the attributes of its XML element.
 */
public class PrintLine {

    /**
     * name, title, text, barcode and bitmap are set from their attributes every time, so a missing
     * one is null.
     */
    private String name;
    private String title;
    private String text;
    /**
     * textsize, align, gray, type and feedpaper keep these defaults when the element leaves them
     * out, since XmlUtil sets them only when present.
     */
    private String textsize = "3";
    private String align = "1";
    /**
     * A non-numeric gray attribute makes XmlUtil's parse throw NumberFormatException.
     */
    private int gray = 3;
    private String type = "2";
    private String barcode;
    private String bitmap;
    private String feedpaper = "0";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextsize() {
        return textsize;
    }

    public void setTextsize(String textsize) {
        this.textsize = textsize;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public int getGray() {
        return gray;
    }

    public void setGray(int gray) {
        this.gray = gray;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getFeedpaper() {
        return feedpaper;
    }

    public void setFeedpaper(String feedpaper) {
        this.feedpaper = feedpaper;
    }
}
