/*
 * One friend entry: guid, avatar image, account name, nickname and an int operateType, all set by
 * the constructor into public fields.
 */
package com.app.lynkbey.bean;

public class MyFriendBean {
    public String guid;
    public String avatarImg;
    public String accountName;
    public String nickname;
    public int operateType;

    public MyFriendBean(String guid, String avatarImg, String accountName, String nickname, int operateType) {
        this.guid = guid;
        this.avatarImg = avatarImg;
        this.accountName = accountName;
        this.nickname = nickname;
        this.operateType = operateType;
    }
}
