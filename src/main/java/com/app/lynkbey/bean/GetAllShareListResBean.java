package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class GetAllShareListResBean extends BaseEntity<GetAllShareListResBean.DataBean> {
    public static class DataBean {
        private ShareFriendBean friendlist;

        public ShareFriendBean getFriendlist() {
            return friendlist;
        }
    }

    // the same friend as in the shared list's answer
    public static class ShareFriendBean extends GetSharedListResBean.ShareFriendBean {
    }
}
