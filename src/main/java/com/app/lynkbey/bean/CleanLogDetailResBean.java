/*
 * Answer for one cleaning log, holding the full map as a single string named allmap.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class CleanLogDetailResBean extends BaseEntity<CleanLogDetailResBean.DataBean> {
    public static class DataBean {
        private String allmap;

        public String getAllmap() {
            return allmap;
        }
    }
}
