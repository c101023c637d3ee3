/*
 * Answer for the cleaning history: the payload holds a page of records in cleanlist and totals in
 * countlist. Each record carries an id, a cleaning type, an end time, an area and a duration. Each
 * count entry carries area, duration and the number of cleanings.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;
import java.io.Serializable;
import java.util.List;

public class CleanListResBean extends BaseEntity<CleanListResBean.DataBean> {
    public static class DataBean {
        private CleanlistBean cleanlist;
        private List<CountlistBean> countlist;

        public CleanlistBean getCleanlist() {
            return cleanlist;
        }

        public List<CountlistBean> getCountlist() {
            return countlist;
        }

        public static class CleanlistBean {
            /**
             * Set when this page is the final one.
             */
            private boolean last;
            private List<ContentBean> content;

            public boolean isLast() {
                return last;
            }

            public List<ContentBean> getContent() {
                return content;
            }
        }

        /**
         * Serializable, so one record can be passed on whole through Java serialization.
         */
        public static class ContentBean implements Serializable {
            private String id;
            /**
             * Cleaning type comes as an int whose values this class does not interpret.
             */
            private int cleantype;
            private String cleandateend;
            private int cleanacreage;
            private int cleandduration;

            public String getId() {
                return id;
            }

            public int getCleantype() {
                return cleantype;
            }

            public String getCleandateend() {
                return cleandateend;
            }

            public int getCleanacreage() {
                return cleanacreage;
            }

            public int getCleandduration() {
                return cleandduration;
            }
        }

        /**
         * Totals are taken as sent; nothing here adds up the records of the page.
         */
        public static class CountlistBean {
            private int acreage;
            private int duration;
            private int cleancount;

            public int getAcreage() {
                return acreage;
            }

            public int getDuration() {
                return duration;
            }

            public int getCleancount() {
                return cleancount;
            }
        }
    }
}
