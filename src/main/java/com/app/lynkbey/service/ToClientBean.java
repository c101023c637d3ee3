/*
 * Command body built by MymqttService.sendToClient. rtCtl carries the instruction text, sn the
 * target robot and clientTopicApp the app's device id; Gson writes each field as a JSON key of the
 * same name.
 */
package com.app.lynkbey.service;

//发送到机器人
public class ToClientBean {

    public String sn;
    public String clientTopicApp;

    public String rtCtl;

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

    public String getRtCtl() {
        return rtCtl;
    }

    public void setRtCtl(String rtCtl) {
        this.rtCtl = rtCtl;
    }
}
