/*
 * One log entry's guid, date, area, working time and finished flag, all set in the constructor and
 * read as public fields.
 */
package com.app.lynkbey.bean;

public class LogManageBean {
    public String guid;
    public String date;
    public String area;
    public String workingTime;
    public boolean isFinished;//完成状态

    public LogManageBean(String guid, String date, String area, String workingTime, boolean isFinished) {
        this.guid = guid;
        this.date = date;
        this.area = area;
        this.workingTime = workingTime;
        this.isFinished = isFinished;
    }
}
