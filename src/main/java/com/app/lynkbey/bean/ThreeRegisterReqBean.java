/*
 * Registration request for a third-party sign-in. It carries the account name, password, source
 * and third-party type strings, SMS code, user type, registration step and openid, all write-only
 * here.
 */
package com.app.lynkbey.bean;

public class ThreeRegisterReqBean {
    private String accountname;
    private String password;
    private String sourcetype;
    private String threetype;
    private String mobilesms;
    private int usertype;
    /**
     * regstep is an int step number whose values this class does not check; it is 0 until set.
     */
    private int regstep;
    private String openid;

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public void setThreetype(String threetype) {
        this.threetype = threetype;
    }

    public void setMobilesms(String mobilesms) {
        this.mobilesms = mobilesms;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public void setRegstep(int regstep) {
        this.regstep = regstep;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
