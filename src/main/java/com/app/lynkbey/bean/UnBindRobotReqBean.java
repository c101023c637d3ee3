/*
 * Write-only request body for Api.unBindRobot; Gson sends its phone and sn fields.
 */
package com.app.lynkbey.bean;

public class UnBindRobotReqBean {
    private String phone;
    private String sn;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
