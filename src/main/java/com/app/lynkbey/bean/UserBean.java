/*
 * Holds a user's login details in eight fields. Account name, password and openid have getters and
 * setters. The SMS code, token, phone and the two login-type ints have setters only, so they leave
 * the object only by reflection, such as Gson serialization through SharePreferenceTools.putModel.
 * The two ints stay 0 until set.
 */
package com.app.lynkbey.bean;

public class UserBean {
    private String accountname;
    private String password;
    private String openid;
    private String mobilesms;
    private String token;
    private String phone;
    private int loginType;
    private int loginBigType;

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setMobilesms(String mobilesms) {
        this.mobilesms = mobilesms;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLoginBigType(int loginBigType) {
        this.loginBigType = loginBigType;
    }
}
