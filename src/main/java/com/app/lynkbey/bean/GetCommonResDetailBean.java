/*
 * Answer for one entry of the common list, carrying its content as one string.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class GetCommonResDetailBean extends BaseEntity<GetCommonResDetailBean.DataBean> {
    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
