/*
 * Answer holding one page of the common list; qlist carries the last-page flag and entries with
 * only an id and a title.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;
import java.util.List;

public class GetCommonResBean extends BaseEntity<GetCommonResBean.DataBean> {
    public static class DataBean {
        private QlistBean qlist;

        public QlistBean getQlist() {
            return qlist;
        }

        public static class QlistBean {
            /**
             * Set when this page is the final one of the list.
             */
            private boolean last;
            private List<ContentBean> content;

            public boolean isLast() {
                return last;
            }

            public List<ContentBean> getContent() {
                return content;
            }

            /**
             * An entry holds no body text; GetCommonResDetailBean carries a content string.
             */
            public static class ContentBean {
                private String id;
                private String title;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
