package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class GetAllShareListResBean extends BaseEntity<GetAllShareListResBean.DataBean> {
    public static class DataBean {
        private ShareFriendBean friendlist;

        public ShareFriendBean getFriendlist() {
            return friendlist;
        }
    }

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
