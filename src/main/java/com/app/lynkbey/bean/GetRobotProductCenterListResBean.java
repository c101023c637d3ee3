/*
 * Answer holding one page of product-centre articles. The last-page flag and the content sit
 * directly in the payload, without the wrapper object that other paged answers use.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;
import java.io.Serializable;
import java.util.List;

public class GetRobotProductCenterListResBean extends BaseEntity<GetRobotProductCenterListResBean.DataBean> {
    public static class DataBean {
        private boolean last;
        private List<ContentBean> content;

        public boolean isLast() {
            return last;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        /**
         * Serializable, so one article with its title, date, text and image link can be passed on
         * whole.
         */
        public static class ContentBean implements Serializable {
            private String title;
            /**
             * The date is kept as the string sent.
             */
            private String createdate;
            private String content;
            private String imageurl;

            public String getTitle() {
                return title;
            }

            public String getCreatedate() {
                return createdate;
            }

            public String getContent() {
                return content;
            }

            public String getImageurl() {
                return imageurl;
            }
        }
    }
}
