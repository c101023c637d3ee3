/*
 * Holds a single error code, kept as a string rather than a number.
 */
package com.app.lynkbey.bean;

public class ErrorCodeBean {
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
