/*
 * Holds the OTA state reported for one serial number: the text status and an integer result.
 */
package com.app.lynkbey.bean;

public class OtaStatusResBean {

    /**
     * sn : YDV0D7AMAEX39CRL
     * status : down
     * OTAResult : -1
     */

    private String sn;
    /**
     * down：下载
     * upgrade：安装
     * none : 未有升级
     */
    private String otaStatus;
    /**
     * Starts at -1, so an instance with no result set reads as -1 rather than 0.
     */
    private int otaResult = -1;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOtaStatus() {
        return otaStatus;
    }

    public void setOtaStatus(String otaStatus) {
        this.otaStatus = otaStatus;
    }

    public int getOtaResult() {
        return otaResult;
    }

    public void setOtaResult(int otaResult) {
        this.otaResult = otaResult;
    }
}
