/*
 * Answer for one message giving its creation date and content, both kept as the strings sent.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class MessageDetailResBean extends BaseEntity<MessageDetailResBean.DataBean> {
    public static class DataBean {
        private String createdate;
        private String content;

        public String getCreatedate() {
            return createdate;
        }

        public String getContent() {
            return content;
        }
    }
}
