/*
 * Login answer carrying the account's phone and the session token in its payload.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class LoginResBean extends BaseEntity<LoginResBean.DataBean> {
    public static class DataBean {
        private String phone;
        private String token;

        public String getPhone() {
            return phone;
        }

        public String getToken() {
            return token;
        }
    }
}
