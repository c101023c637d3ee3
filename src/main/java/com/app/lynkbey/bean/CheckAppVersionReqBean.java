/*
 * Request body for the app-version check, carrying only an integer type.
 */
package com.app.lynkbey.bean;

public class CheckAppVersionReqBean {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
