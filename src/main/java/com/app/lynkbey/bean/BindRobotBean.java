/*
 * Collects the request fields for binding a robot by serial number and model id; every field
 * except sourcetype has a getter and setter.
 */
package com.app.lynkbey.bean;

public class BindRobotBean {
    /**
     * sourcetype : android
     * modelid:"b2772e86-e379-4fe3-8299-c75b051f52ac",
     * sn:"ROIDMITEST4",
     * type:0
     */

    private String phone ;
    /**
     * Starts as 'android' and has no setter or getter, so no method of this class changes it or
     * reads it back.
     */
    private String sourcetype="android";
    private String modelid;
    private String phoneShare;
    private String sn;
    private int type;

    public String getModelid() {
        return modelid;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneShare() {
        return phoneShare;
    }

    public void setPhoneShare(String phoneShare) {
        this.phoneShare = phoneShare;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints phone, phoneShare, sn and type only; sourcetype and modelid are left out.
        return "BindRobotBean{" +
                "phone='" + phone + '\'' +
                ", phoneShare='" + phoneShare + '\'' +
                ", sn='" + sn + '\'' +
                ", type=" + type +
                '}';
    }
}
