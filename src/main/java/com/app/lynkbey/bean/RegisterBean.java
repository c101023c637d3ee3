/*
 * Carries the fields of a registration request, with a getter and setter for each and a toString
 * that prints them. None has a default: the int fields start at 0 and the text fields at null
 * until set. A caller therefore has to set sourcetype, regstep, usertype and logintype itself; the
 * sample comment shows the values they take in one request.
 */
package com.app.lynkbey.bean;

public class RegisterBean {

    /**
     * regstep : 2
     * sourcetype : android
     * usertype : 0
     * logintype : 1
     */
    private String thirdpartycount;
    /**
     * Like regstep and usertype, a plain int that reads 0 when never set.
     */
    private int logintype;
    private String accountname;
    private String mobilesms;
    private String password;
    private int regstep;
    /**
     * Unlike in BindRobotBean, sourcetype starts null here rather than 'android'.
     */
    private String sourcetype;
    private int usertype;

    public String getThirdpartycount() {
        return thirdpartycount;
    }

    public void setThirdpartycount(String thirdpartycount) {
        this.thirdpartycount = thirdpartycount;
    }

    public int getLogintype() {
        return logintype;
    }

    public void setLogintype(int logintype) {
        this.logintype = logintype;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getMobilesms() {
        return mobilesms;
    }

    public void setMobilesms(String mobilesms) {
        this.mobilesms = mobilesms;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRegstep() {
        return regstep;
    }

    public void setRegstep(int regstep) {
        this.regstep = regstep;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    @Override
    public String toString() {
        // Prints every field, password included, exactly as stored.
        return "RegisterBean{" +
                "accountname='" + accountname + '\'' +
                ", mobilesms='" + mobilesms + '\'' +
                ", password='" + password + '\'' +
                ", regstep=" + regstep +
                ", sourcetype='" + sourcetype + '\'' +
                ", usertype=" + usertype +
                ", logintype=" + logintype +
                ", thirdpartycount='" + thirdpartycount + '\'' +
                '}';
    }
}
