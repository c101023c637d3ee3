/*
 * SMS answer whose payload holds one code string, read through getCode.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class SmsResponseBean extends BaseEntity<SmsResponseBean.DataBean> {
    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
