/*
 * Request body that MymqttService.getStatus fills in and Gson turns into JSON. workClient holds
 * the query word, sn names the target robot, and clientTopicApp holds the app's device id.
 */
package com.app.lynkbey.service;

//查询机器人模式
public class GetRobotModeBean {

    public String workClient;
    public String sn;
    public String clientTopicApp;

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


    public String getWorkClient() {
        return workClient;
    }

    public void setWorkClient(String workClient) {
        this.workClient = workClient;
    }
}
