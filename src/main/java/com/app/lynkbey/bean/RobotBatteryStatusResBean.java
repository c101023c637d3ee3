/*
 * Holds a robot's battery and work status by serial number, with plain getters and setters.
 * chargeStatus is text, while battery, work area, work time and onOffRag are ints that read 0 when
 * absent; no unit or range is checked.
 */
package com.app.lynkbey.bean;

public class RobotBatteryStatusResBean {

    /**
     * sn : BTSJCTCY04I2039B
     * chargeStatus : charging
     * batteryInfo : 47
     * workArea : 0
     * workTime : 0
     * onOffRag : 1
     */

    private String sn;
    private String chargeStatus;
    /**
     * Stored as an int exactly as received; nothing clamps it to a range.
     */
    private int batteryInfo;
    private int workArea;
    private int workTime;
    private int onOffRag;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(String chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public int getBatteryInfo() {
        return batteryInfo;
    }

    public void setBatteryInfo(int batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    public int getWorkArea() {
        return workArea;
    }

    public void setWorkArea(int workArea) {
        this.workArea = workArea;
    }

    public int getWorkTime() {
        return workTime;
    }

    public void setWorkTime(int workTime) {
        this.workTime = workTime;
    }

    public int getOnOffRag() {
        return onOffRag;
    }

    public void setOnOffRag(int onOffRag) {
        this.onOffRag = onOffRag;
    }
}
