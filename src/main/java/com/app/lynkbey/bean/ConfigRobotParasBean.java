/*
 * Holds one robot's configuration record, with a getter and setter for each field. The field names
 * match the keys listed in the sample comment, plus createby, which the sample lacks. Switch and
 * level values are plain ints, so a value that is never set reads as 0. Text fields such as dates
 * and ids stay unparsed strings that read as null when unset.
 */
package com.app.lynkbey.bean;

public class ConfigRobotParasBean {


    /**
     * conscan : 0
     * createdate : 2019-03-11 06:09:50
     * deletereason : null
     * deletestatus : 0
     * donotswitch : 0
     * electricvol : 0
     * findhost : 0
     * id : 18CBA48E-24F5-46E4-B955-C1A373970E5F
     * muteswitch : 0
     * robotid : null
     * sn : AAGPA045623G
     * status : 1
     * suctionforce : 0
     * updateby : null
     * updatedate : null
     * watervol : 0
     * wifiauto : 0
     */

    private int conscan;
    /**
     * Not among the sample keys; stays null unless set through setCreateby.
     */
    private String createby;
    /**
     * Kept as the raw date-time text; nothing here parses or validates it.
     */
    private String createdate;
    /**
     * Null in the sample, so a reader has to allow for null here and in robotid, updateby and
     * updatedate.
     */
    private String deletereason;
    private int deletestatus;
    private int donotswitch;
    private int electricvol;
    private int findhost;
    /**
     * Text identifier of the record itself; sn and robotid are held separately.
     */
    private String id;
    private int muteswitch;
    private String robotid;
    private String sn;
    /**
     * The sample carries 1 here while every other int field there is 0. The bean keeps the number
     * as given and checks no range.
     */
    private int status;
    /**
     * Like watervol, electricvol and the other ints, no setter limits the value it accepts.
     */
    private int suctionforce;
    private String updateby;
    private String updatedate;
    private int watervol;
    private int wifiauto;

    public int getConscan() {
        return conscan;
    }

    public void setConscan(int conscan) {
        this.conscan = conscan;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getDeletereason() {
        return deletereason;
    }

    public void setDeletereason(String deletereason) {
        this.deletereason = deletereason;
    }

    public int getDeletestatus() {
        return deletestatus;
    }

    public void setDeletestatus(int deletestatus) {
        this.deletestatus = deletestatus;
    }

    public int getDonotswitch() {
        return donotswitch;
    }

    public void setDonotswitch(int donotswitch) {
        this.donotswitch = donotswitch;
    }

    public int getElectricvol() {
        return electricvol;
    }

    public void setElectricvol(int electricvol) {
        this.electricvol = electricvol;
    }

    public int getFindhost() {
        return findhost;
    }

    public void setFindhost(int findhost) {
        this.findhost = findhost;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMuteswitch() {
        return muteswitch;
    }

    public void setMuteswitch(int muteswitch) {
        this.muteswitch = muteswitch;
    }

    public String getRobotid() {
        return robotid;
    }

    public void setRobotid(String robotid) {
        this.robotid = robotid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSuctionforce() {
        return suctionforce;
    }

    public void setSuctionforce(int suctionforce) {
        this.suctionforce = suctionforce;
    }

    public String getUpdateby() {
        return updateby;
    }

    public void setUpdateby(String updateby) {
        this.updateby = updateby;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public int getWatervol() {
        return watervol;
    }

    public void setWatervol(int watervol) {
        this.watervol = watervol;
    }

    public int getWifiauto() {
        return wifiauto;
    }

    public void setWifiauto(int wifiauto) {
        this.wifiauto = wifiauto;
    }
}
