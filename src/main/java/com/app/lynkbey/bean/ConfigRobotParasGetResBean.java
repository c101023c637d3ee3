/*
 * Answer whose payload is the robot parameter set, with a public clone.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class ConfigRobotParasGetResBean extends BaseEntity<ConfigRobotParasGetResBean.DataBean> {
    public static class DataBean extends ConfigRobotParasBean implements Cloneable {
        @Override
        public Object clone() {
            try {
                // Object.clone makes a shallow copy; because the class is Cloneable, the catch
                // never runs.
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
