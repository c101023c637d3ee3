/*
 * Paged request for the common list of one manufacturer, scoped by manufactorid and paged by
 * pageNum and pageSize.
 */
package com.app.lynkbey.bean;

public class GetCommonReqBean {
    private int pageNum;
    private int pageSize;
    private String manufactorid;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setManufactorid(String manufactorid) {
        this.manufactorid = manufactorid;
    }
}
