/*
 * Answer listing a manufacturer's robot models as a plain list. Each entry gives the model id,
 * name and picture, plus two more image links: one for a QR code and one named apimgurl.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;
import java.util.List;

public class GetModelListByManufactorIdResBean extends BaseEntity<List<GetModelListByManufactorIdResBean.DataBean>> {
    public static class DataBean {
        private String id;
        private String name;
        private String imgurl;
        private String qrcodeimgurl;
        private String apimgurl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getQrcodeimgurl() {
            return qrcodeimgurl;
        }

        public String getApimgurl() {
            return apimgurl;
        }
    }
}
