/*
 * Pairs each result code with a readable message, spanning positive codes and negative ones, and
 * converts a raw integer back into its constant so callers can report it or wrap it in an
 * exception.
 */
package com.cynebex.printer;

public enum LPEnumErrorCode {
    SUCCESS(0,  "Success" ),
    ERROR_INVALID_PARAM(1, "Invalid Parameter"),
    ERROR_INVALID_MESSAGE_TYPE(5, "Invalid message type"),
    ERROR_LOW_MEMORY(3, "Low memory"),
    ERROR_BUSY(8, "Resource busy"),
    ERROR_TAMPER_DETECTED(9, "Tamper detected"),
    INTERNAL_ERROR(-1, "Internal Error"),
    IO_ERROR(-2, "I/O Error"),
    PROTOCOL_ERROR(-3, "Communication Protocol Error!"),
    NULL_PARAM(10, "Missing param in the function!"),
    ERROR_DEFAULT(60, "Default error!"),
    NOT_IMPLEMENTED(-5, "NOT IMPLEMENTED ERROR!"),
    /**
     * Integer.MIN_VALUE keeps this code apart from every other listed code, so getReturn yields it
     * only for exactly that value.
     */
    UNKNOWN_ERROR(Integer.MIN_VALUE, "Unknown error"),
    LOW_MEMORY(-4, "Low memory"),
    TIMEOUT(-6, "Timeout on operation"),
    INVALID_CALL(-7, "Invalid call"),
    MUTEX_ERROR(20, "Null mutex error!"),
    PAYLOAD_ERROR(101, "Payload error in communication!"),
    WRONG_SIZE_PARAM(22, "The param size is not multiple of 48");

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    LPEnumErrorCode(int value, String message) {
        this.errorCode = value;
        this.errorMessage = message;
    }

    /**
     * Scans in declaration order and returns the first match; all listed codes differ, so the
     * match is unique. An unlisted value such as 7 yields ERROR_DEFAULT (code 60), not
     * UNKNOWN_ERROR.
     */
    public static LPEnumErrorCode getReturn(final int errorCode) {
        for (LPEnumErrorCode e : values()) {
            if (e.errorCode == errorCode) {
                return e;
            }
        }

        return ERROR_DEFAULT;
    }
}
