/*
 * Login request body covering the account, password, code, device MAC, third-party openid and app
 * version, plus three int kinds: type, typeDetail and usertype.
 */
package com.app.lynkbey.bean;

public class LoginPostBean {
    private String account;
    private String password;
    private String code;
    /**
     * The MAC is a string; no format is checked here.
     */
    private String mac;
    private String openid;
    private String version;
    /**
     * The int kinds default to 0 when not set.
     */
    private int type;
    private int typeDetail;
    private int usertype;

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Password, openid, type and typeDetail can be read back after setting; the other fields are
     * write-only here.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeDetail() {
        return typeDetail;
    }

    public void setTypeDetail(int typeDetail) {
        this.typeDetail = typeDetail;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }
}
