/*
 * Public id, type and sn fields; type is text here, not an int.
 */
package com.app.lynkbey.bean;

public class ShareRobotStatusReqBean {
    public String id;
    public String type;
    public String sn;
}
