/*
 * Paged request asking whether a phone's account has new shares, with page number and page size.
 */
package com.app.lynkbey.bean;

public class HasNewShareReqBean {
    private String phone;
    private int pageNum;
    private int pageSize;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
