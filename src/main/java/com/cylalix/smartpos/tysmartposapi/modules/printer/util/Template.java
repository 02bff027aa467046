/*
 * Holds what XmlUtil reads: the template's name and its PrintLines in document order.
 */
package com.cylalix.smartpos.tysmartposapi.modules.printer.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A named print template: its lines in order.
 */
public class Template {

    private String name;
    private final List<PrintLine> printLineList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The live list; XmlUtil appends to it through this getter.
     */
    public List<PrintLine> getPrintLineList() {
        return printLineList;
    }
}
