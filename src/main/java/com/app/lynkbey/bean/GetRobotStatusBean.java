/*
 * Holds a client topic, a serial number and getRobotAllInfo text. The fields are public and also
 * have getters and setters, so both routes reach the same values.
 */
package com.app.lynkbey.bean;

public class GetRobotStatusBean {
    public String clientTopicApp;
    public String sn;
    public String getRobotAllInfo;

    public String getClientTopicApp() {
        return clientTopicApp;
    }

    public void setClientTopicApp(String clientTopicApp) {
        this.clientTopicApp = clientTopicApp;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getGetRobotAllInfo() {
        return getRobotAllInfo;
    }

    public void setGetRobotAllInfo(String getRobotAllInfo) {
        this.getRobotAllInfo = getRobotAllInfo;
    }
}
