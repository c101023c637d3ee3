/*
 * JSON request built in MymqttService.getOnlineRobot to ask whether the robot is online. Its
 * getOnlineRobot field carries the literal text "getOnlineRobot", not a flag; replies are read
 * into RobotLifeResBean instead.
 */
package com.app.lynkbey.service;

//机器是已经开机，可以进行操作
public class RobotLifeBean {

    public String sn;
    public String clientTopicApp;

    public String getOnlineRobot;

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


    public String getGetOnlineRobot() {
        return getOnlineRobot;
    }

    public void setGetOnlineRobot(String getOnlineRobot) {
        this.getOnlineRobot = getOnlineRobot;
    }
}
