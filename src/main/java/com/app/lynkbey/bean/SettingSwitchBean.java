/*
 * Holds a robot's setting switches by serial number, with a getter and setter each; all five
 * switches are ints that read 0 until set.
 */
package com.app.lynkbey.bean;

public class SettingSwitchBean {

    /**
     * disturbMode : 0
     * breakpoint : 1
     * mute : 0
     * spary : 0
     * fFanSpeed : 0
     * sn : ROIDCEEE98888
     * WorkStatus : 3
     * AppointStatus :
     */
    private int disturbMode;
    private int breakpoint;
    private int mute;
    private int spary;
    /**
     * The sample lists fFanSpeed, WorkStatus and AppointStatus. Only fanSpeed has a field here, so
     * the other two are not kept.
     */
    private int fanSpeed;

    /**
     * The only text field; it starts null.
     */
    private String sn;

    public int getBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(int breakpoint) {
        this.breakpoint = breakpoint;
    }

    public int getDisturbMode() {
        return disturbMode;
    }

    public void setDisturbMode(int disturbMode) {
        this.disturbMode = disturbMode;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getSpary() {
        return spary;
    }

    public void setSpary(int spary) {
        this.spary = spary;
    }

    public int getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
