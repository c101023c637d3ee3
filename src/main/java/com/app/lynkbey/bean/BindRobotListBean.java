/*
 * Answer listing the robots bound to the account: the payload is a plain list, with one DataBean
 * per robot holding serial, name, status, sharing right, pictures and model id.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;
import java.io.Serializable;
import java.util.List;

public class BindRobotListBean extends BaseEntity<List<BindRobotListBean.DataBean>> {
    /**
     * Implements Serializable, so a robot entry can travel whole wherever Java serialization is
     * used, such as an Intent extra.
     */
    public static class DataBean implements Serializable {
        private String sn;
        private String name;
        private String status;
        /**
         * Sharing right as an int, taken as sent; this class does not interpret its values.
         */
        private int shareright;
        private String robotimage;
        private String modeId;
        private String qrcodeimgurl;
        private String apimgurl;
        /**
         * False until setAdd is called or the answer sets it.
         */
        private boolean add;

        public String getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        /**
         * Name, image, model id and picture links can be changed after the answer arrives; serial,
         * status and sharing right cannot.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public int getShareright() {
            return shareright;
        }

        public String getRobotimage() {
            return robotimage;
        }

        public void setRobotimage(String robotimage) {
            this.robotimage = robotimage;
        }

        public String getModeId() {
            return modeId;
        }

        public void setModeId(String modeId) {
            this.modeId = modeId;
        }

        public String getQrcodeimgurl() {
            return qrcodeimgurl;
        }

        public void setQrcodeimgurl(String qrcodeimgurl) {
            this.qrcodeimgurl = qrcodeimgurl;
        }

        public String getApimgurl() {
            return apimgurl;
        }

        public void setApimgurl(String apimgurl) {
            this.apimgurl = apimgurl;
        }

        public boolean isAdd() {
            return add;
        }

        public void setAdd(boolean add) {
            this.add = add;
        }
    }
}
