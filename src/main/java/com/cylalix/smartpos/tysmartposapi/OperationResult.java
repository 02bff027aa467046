package com.cylalix.smartpos.tysmartposapi;

/**
 * What a call gives the app: a status code (0 is success) and the data as a string.
 */
public class OperationResult {

    private int statusCode = 1;
    private String data;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OperationResult{statusCode=" + statusCode + ", data='" + data + "'}";
    }
}
