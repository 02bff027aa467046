package com.cylalix.smartpos.tysmartposapi.modules.printer.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads a print template's XML with SAX:
 * <pre>
 * &lt;template name="SALE"&gt;
 *   &lt;line name="Merchant" title="Shop: " textsize="5" align="2" gray="6"/&gt;
 *   &lt;line name="Barcode" type="2"/&gt;
 *   &lt;line name="Logo"/&gt;
 * &lt;/template&gt;
 * </pre>
 * A line's attributes are name, title, text, textsize, align, gray, type, barcode, bitmap and
 * feedpaper; those left out keep PrintLine's defaults.
 */
public class XmlUtil {

    public static Template sax(InputStream is) throws Exception {
        final Template template = new Template();
        SAXParserFactory.newInstance().newSAXParser().parse(is, new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attrs) {
                if ("template".equals(qName)) {
                    template.setName(attrs.getValue("name"));
                } else if ("line".equals(qName)) {
                    PrintLine line = new PrintLine();
                    line.setName(attrs.getValue("name"));
                    line.setTitle(attrs.getValue("title"));
                    line.setText(attrs.getValue("text"));
                    line.setBarcode(attrs.getValue("barcode"));
                    line.setBitmap(attrs.getValue("bitmap"));
                    if (attrs.getValue("textsize") != null) {
                        line.setTextsize(attrs.getValue("textsize"));
                    }
                    if (attrs.getValue("align") != null) {
                        line.setAlign(attrs.getValue("align"));
                    }
                    if (attrs.getValue("gray") != null) {
                        line.setGray(Integer.parseInt(attrs.getValue("gray")));
                    }
                    if (attrs.getValue("type") != null) {
                        line.setType(attrs.getValue("type"));
                    }
                    if (attrs.getValue("feedpaper") != null) {
                        line.setFeedpaper(attrs.getValue("feedpaper"));
                    }
                    template.getPrintLineList().add(line);
                }
            }
        });
        return template;
    }
}
