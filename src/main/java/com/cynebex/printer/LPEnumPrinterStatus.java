/*
 * Lists printer states by numeric status codes 500 to 504, each with a message, and maps a raw
 * status code back to its state.
 */
package com.cynebex.printer;

public enum LPEnumPrinterStatus {

    PRINTER_NORMAL(504, "Printer is idle"),
    PRINTER_NO_PAPER(500, "There is no paper to print"),
    PRINTER_OVERHEAT(501,"Printer overheat"),
    PRINTER_MOTOR_FAILURE(502, "Failure during printing process"),
    PRINTER_PRINTING(503, "Printer printing"),

    UNKNOWN_ERROR(Integer.MIN_VALUE,  "Unknown error");


    public int errorCode;
    private String errorMessage;

    LPEnumPrinterStatus (int value, final String message) {

        this.errorCode = value;
        this.errorMessage = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * An unlisted code such as 505 resolves to UNKNOWN_ERROR here, whereas LPEnumErrorCode falls
     * back to a default constant.
     */
    public static LPEnumPrinterStatus getReturn(final int errorCode) {

        for (LPEnumPrinterStatus e : values()) {
            if (e.errorCode == errorCode) {
                return e;
            }
        }

        return UNKNOWN_ERROR;
    }
}
