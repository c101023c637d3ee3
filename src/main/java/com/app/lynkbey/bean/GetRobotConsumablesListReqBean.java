/*
 * Request naming, by serial, the robot whose consumables are listed.
 */
package com.app.lynkbey.bean;

public class GetRobotConsumablesListReqBean {
    private String sn;

    public void setSn(String sn) {
        this.sn = sn;
    }
}
