/*
 * Request for the full share list, filtered by a string type and a phone number.
 */
package com.app.lynkbey.bean;

public class GetAllShareListReqBean {
    private String type;
    private String phone;

    public void setType(String type) {
        this.type = type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
