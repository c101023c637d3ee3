/*
 * Public fields for a share request: shareaccountno, sn and sharefriendno.
 */
package com.app.lynkbey.bean;

public class SaveFriendReqBean {
    public String shareaccountno;
    public String sn;
    public String sharefriendno;
}
