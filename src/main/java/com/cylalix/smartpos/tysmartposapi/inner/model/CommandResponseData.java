package com.cylalix.smartpos.tysmartposapi.inner.model;

/**
 * A secure-processor reply: the status word (0x9000 is success) and its data.
 */
public class CommandResponseData {

    private final int statusCode;
    private final Object data;

    public CommandResponseData(int statusCode, Object data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getData() {
        return data;
    }
}
