/*
 * Paged message request scoped by manufacturer id and robot serial; unlike MessageListReqBean,
 * which sends a phone, this body does not name the account.
 */
package com.app.lynkbey.bean;

public class GetMessageByTokenBean {
    private int pageNum;
    private int pageSize;
    private String manufactorid;
    private String sn;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setManufactorid(String manufactorid) {
        this.manufactorid = manufactorid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
