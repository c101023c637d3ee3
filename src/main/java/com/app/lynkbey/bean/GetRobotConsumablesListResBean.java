/*
 * Answer giving a robot's consumable state. For each of the side brush, rolling brush and filter
 * element it carries two ints, one plain and one with an hour suffix. Every field has both a
 * getter and a setter, so the values can be changed after the answer arrives.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class GetRobotConsumablesListResBean extends BaseEntity<GetRobotConsumablesListResBean.DataBean> {
    public static class DataBean {
        /**
         * Plain value for the side brush; this class fixes neither its unit nor its range.
         */
        private int sidebrush;
        /**
         * Hour figure for the side brush; the other two parts follow the same pair pattern.
         */
        private int sidebrushhour;
        private int rollingbrush;
        private int rollingbrushhour;
        private int filterelement;
        private int filterelementhour;

        public int getSidebrush() {
            return sidebrush;
        }

        public void setSidebrush(int sidebrush) {
            this.sidebrush = sidebrush;
        }

        public int getSidebrushhour() {
            return sidebrushhour;
        }

        public void setSidebrushhour(int sidebrushhour) {
            this.sidebrushhour = sidebrushhour;
        }

        public int getRollingbrush() {
            return rollingbrush;
        }

        public void setRollingbrush(int rollingbrush) {
            this.rollingbrush = rollingbrush;
        }

        public int getRollingbrushhour() {
            return rollingbrushhour;
        }

        public void setRollingbrushhour(int rollingbrushhour) {
            this.rollingbrushhour = rollingbrushhour;
        }

        public int getFilterelement() {
            return filterelement;
        }

        public void setFilterelement(int filterelement) {
            this.filterelement = filterelement;
        }

        public int getFilterelementhour() {
            return filterelementhour;
        }

        public void setFilterelementhour(int filterelementhour) {
            this.filterelementhour = filterelementhour;
        }
    }
}
