/*
 * Answer listing manufacturers as a plain list; each entry holds an id, a name, a series and a
 * model picture link.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;
import java.util.List;

public class MenuFactorListResBean extends BaseEntity<List<MenuFactorListResBean.DataBean>> {
    public static class DataBean {
        private String id;
        private String name;
        private String series;
        private String modeldiagramurl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Name and series can be changed after the answer arrives; the id and picture link cannot.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getSeries() {
            return series;
        }

        public void setSeries(String series) {
            this.series = series;
        }

        public String getModeldiagramurl() {
            return modeldiagramurl;
        }
    }
}
