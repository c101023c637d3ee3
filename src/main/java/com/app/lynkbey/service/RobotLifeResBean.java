/*
 * One public boolean that Gson fills by name; it is false when the key is absent.
 */
package com.app.lynkbey.service;

//机器人回复是否已经开机
public class RobotLifeResBean {

    public boolean getOnlineRobot;
}
