/*
 * Answer for the after-sales service list: the payload wraps a page object, alist, whose content
 * holds one entry per store with its name, contact details, address and link.
 */
package com.app.lynkbey.bean;

import com.app.lynkbey.base.BaseEntity;
import java.util.List;

public class AfterSaleServiceResBean extends BaseEntity<AfterSaleServiceResBean.DataBean> {
    public static class DataBean {
        private AlistBean alist;

        public AlistBean getAlist() {
            return alist;
        }

        public static class AlistBean {
            /**
             * Set when this page is the last one of the list.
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
             * One store; every field here has only a getter, and a field stays null if nothing
             * fills it.
             */
            public static class ContentBean {
                private String storename;
                private String contactinformation;
                private String contactaddress;
                private String storeurl;

                public String getStorename() {
                    return storename;
                }

                public String getContactinformation() {
                    return contactinformation;
                }

                public String getContactaddress() {
                    return contactaddress;
                }

                public String getStoreurl() {
                    return storeurl;
                }
            }
        }
    }
}
