/*
 * Request naming, by phone, the account whose bound robots are listed.
 */
package com.app.lynkbey.bean;

public class GetBindRobotListBean {
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
