package com.cylalix.smartpos.tysmartposapi.modules.printer.util;

import com.cylalix.smartpos.tysmartposapi.modules.printer.PrintElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a print script: one element per line. A line may start with options in braces,
 * separated by ';': align=1|2|3, size=1|3|5|6|11..18, ratio=a:b or a:b:c, and the flags bold,
 * italic, underline, strike. "||" splits a line into left and right, or left, centre and right
 * columns. An empty line prints as an empty line. Example:
 * <pre>
 * {align=2;size=5;bold}SHOP
 * {ratio=2:1}Coffee||3.50
 * </pre>
 */
public class PrintUtils {

    public static List<PrintElement> parsePrintLines(String script) {
        List<PrintElement> elements = new ArrayList<>();
        for (String line : script.split("\n", -1)) {
            PrintElement element = new PrintElement();
            if (line.startsWith("{") && line.indexOf('}') > 0) {
                for (String option : line.substring(1, line.indexOf('}')).split(";")) {
                    applyOption(element, option.trim());
                }
                line = line.substring(line.indexOf('}') + 1);
            }
            String[] columns = line.split("\\|\\|", -1);
            if (columns.length == 1) {
                element.setText(line.isEmpty() ? " " : line);
            } else {
                element.setLeftText(columns[0]);
                element.setRightText(columns[columns.length - 1]);
                if (columns.length > 2) {
                    element.setCenterText(columns[1]);
                }
            }
            elements.add(element);
        }
        return elements;
    }

    private static void applyOption(PrintElement element, String option) {
        String[] kv = option.split("=", 2);
        String value = kv.length > 1 ? kv[1].trim() : "";
        switch (kv[0].trim()) {
            case "align":
                element.setAlign(Integer.parseInt(value));
                break;
            case "size":
                element.setTextSize(Integer.parseInt(value));
                break;
            case "ratio":
                element.setRatio(value);
                break;
            case "bold":
                element.setBold(true);
                break;
            case "italic":
                element.setItalic(true);
                break;
            case "underline":
                element.setUnderline(true);
                break;
            case "strike":
                element.setStrikeout(true);
                break;
            default:
                break;
        }
    }
}
