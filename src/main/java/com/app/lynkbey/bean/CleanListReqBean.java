/*
 * Paged request for one robot's cleaning records: the serial picks the robot, and pageNum and
 * pageSize pick the page.
 */
package com.app.lynkbey.bean;

public class CleanListReqBean {
    private String sn;
    private int pageNum;
    private int pageSize;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
