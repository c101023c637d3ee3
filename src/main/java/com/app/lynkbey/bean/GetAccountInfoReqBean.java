/*
 * Request body naming the account whose profile is to be fetched.
 */
package com.app.lynkbey.bean;

public class GetAccountInfoReqBean {
    private String accountname;

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }
}
