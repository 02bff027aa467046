/*
 * Checked exception taking its message and integer code from an LPEnumErrorCode, keeping the code
 * as a plain int.
 */
package com.cynebex.printer;

public class LPException extends Exception {

    private int errorCode;

    public LPException(LPEnumErrorCode returnValue) {
        super(returnValue.getErrorMessage());
        this.errorCode = returnValue.getErrorCode();
    }

    public int getErrorCode() {
        return errorCode;
    }

}
