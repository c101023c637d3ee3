/*
 * Answer holding a robot's current and next over-the-air versions as strings; nothing here
 * compares them.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class GetOtaVersionResBean extends BaseEntity<GetOtaVersionResBean.DataBean> {
    public static class DataBean {
        private String curversion;
        private String nextversion;

        public String getCurversion() {
            return curversion;
        }

        public String getNextversion() {
            return nextversion;
        }
    }
}
