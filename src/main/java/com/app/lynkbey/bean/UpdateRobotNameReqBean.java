/*
 * Write-only request body for Api.getUpdateRobotName; Gson sends the name and sn fields as set.
 */
package com.app.lynkbey.bean;

public class UpdateRobotNameReqBean {
    private String name;
    private String sn;

    public void setName(String name) {
        this.name = name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
