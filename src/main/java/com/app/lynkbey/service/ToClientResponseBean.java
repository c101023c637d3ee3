/*
 * Gson target for payloads containing "workMode". A missing workMode stays null and a missing
 * clearMap stays 0; only clearMap 1 triggers code 24.
 */
package com.app.lynkbey.service;

public class ToClientResponseBean {
    private String workMode;
    private int clearMap;

    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }

    public int getClearMap() {
        return clearMap;
    }

    public void setClearMap(int clearMap) {
        this.clearMap = clearMap;
    }
}
