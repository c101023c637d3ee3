/*
 * Answer for a robot's sharing state: three lists named fxlist, dslist and yslist, which share one
 * element type and are not told apart here.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;
import java.util.List;

public class GetSharedListResBean extends BaseEntity<GetSharedListResBean.DataBean> {
    public static class DataBean {
        private List<ShareFriendBean> fxlist;
        private List<ShareFriendBean> dslist;
        private List<ShareFriendBean> yslist;

        /**
         * Each list getter returns the field as it is, which is null if nothing set it.
         */
        public List<ShareFriendBean> getFxlist() {
            return fxlist;
        }

        public List<ShareFriendBean> getDslist() {
            return dslist;
        }

        public List<ShareFriendBean> getYslist() {
            return yslist;
        }
    }

    /**
     * Friend entry with id, avatar link, account name and nickname; GetAllShareListResBean reuses
     * it by subclassing.
     */
    public static class ShareFriendBean {
        private String id;
        private String headurl;
        private String accountname;
        private String nickname;

        public String getId() {
            return id;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getAccountname() {
            return accountname;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
