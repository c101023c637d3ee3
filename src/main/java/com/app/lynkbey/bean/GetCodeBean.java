/*
 * Request for a code for a phone number, with an integer type.
 */
package com.app.lynkbey.bean;

public class GetCodeBean {
    private String phone;
    private int type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(int type) {
        this.type = type;
    }
}
