/*
 * Answer giving the app version as a plain string; nothing here parses or compares it.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class GetAppVersionResBean extends BaseEntity<GetAppVersionResBean.DataBean> {
    public static class DataBean {
        private String version;

        public String getVersion() {
            return version;
        }
    }
}
