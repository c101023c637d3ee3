/*
 * Holds one lazily built instance, which the nested holder class creates on the first instance()
 * call.
 */
package com.app.lynkbey.service;

public class MqttManager {

    private static class Holder {
        private static MqttManager mqttManager = new MqttManager();
    }

    public static MqttManager instance() {
        return Holder.mqttManager;
    }


    public void sendToClientAndRobot() {

    }

}
