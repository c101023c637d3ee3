/*
 * Answer holding one scheduled-cleaning value, kept as the raw string sent.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class CleanDateResBean extends BaseEntity<CleanDateResBean.DataBean> {
    public static class DataBean {
        private String appointmentcleaning;

        public String getAppointmentcleaning() {
            return appointmentcleaning;
        }
    }
}
