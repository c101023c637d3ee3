/*
 * Answer holding one page of messages: msglist carries the last-page flag and entries with an id,
 * read status, title, thumbnail link, date and content.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;
import java.util.List;

public class MessageListResBean extends BaseEntity<MessageListResBean.DataBean> {
    public static class DataBean {
        private MsglistBean msglist;

        public MsglistBean getMsglist() {
            return msglist;
        }

        public static class MsglistBean {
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

            public static class ContentBean {
                private String id;
                /**
                 * Read status comes as an int whose values this class does not fix. It is the only
                 * field with a setter, so an entry can be marked locally without a new answer.
                 */
                private int readstatus;
                private String title;
                private String thumbnailurl;
                /**
                 * The date is kept as the string sent.
                 */
                private String createdate;
                private String content;

                public String getId() {
                    return id;
                }

                public int getReadstatus() {
                    return readstatus;
                }

                public void setReadstatus(int readstatus) {
                    this.readstatus = readstatus;
                }

                public String getTitle() {
                    return title;
                }

                public String getThumbnailurl() {
                    return thumbnailurl;
                }

                public String getCreatedate() {
                    return createdate;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
