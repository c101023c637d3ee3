/*
 * Password change request carrying the account name, the old password and the new password.
 */
package com.app.lynkbey.bean;

public class ResetPwdReqBean {
    private String accountname;
    private String oldpwd;
    private String newpwd;

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public void setOldpwd(String oldpwd) {
        this.oldpwd = oldpwd;
    }

    /**
     * The new password is the only field with a getter.
     */
    public String getNewpwd() {
        return newpwd;
    }

    public void setNewpwd(String newpwd) {
        this.newpwd = newpwd;
    }
}
