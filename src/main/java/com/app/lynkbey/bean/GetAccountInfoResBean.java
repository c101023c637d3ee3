/*
 * Account profile answer: the payload holds the name, nickname, phone, email, sex, birthday,
 * address and avatar link. Every field except the account name has both a getter and a setter.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;

public class GetAccountInfoResBean extends BaseEntity<GetAccountInfoResBean.DataBean> {
    public static class DataBean {
        /**
         * The account name can be written but not read from this class.
         */
        private String accountname;
        private String nickname;
        private String phone;
        private String email;
        /**
         * Sex comes as an int code; its values are not mapped here.
         */
        private int sex;
        /**
         * Birthday is kept as the string sent, not parsed into a date.
         */
        private String birthday;
        private String address;
        private String headurl;

        public void setAccountname(String accountname) {
            this.accountname = accountname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }
    }
}
