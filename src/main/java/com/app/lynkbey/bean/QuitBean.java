/*
 * Quit request body naming only the account, as a string.
 */
package com.app.lynkbey.bean;

public class QuitBean {
    private String account;

    public void setAccount(String account) {
        this.account = account;
    }
}
