/*
 * Request naming, by serial, the robot whose material data is asked for.
 */
package com.app.lynkbey.bean;

public class MaterialReqBean {
    private String sn;

    public void setSn(String sn) {
        this.sn = sn;
    }
}
