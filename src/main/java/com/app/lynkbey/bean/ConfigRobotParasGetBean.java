/*
 * Request naming the account and the robot serial whose configured parameters are to be fetched.
 */
package com.app.lynkbey.bean;

public class ConfigRobotParasGetBean {
    private String accountname;
    private String sn;

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
