/*
 * Holds the manufactorid for a model-list request, with one getter and setter.
 */
package com.app.lynkbey.bean;

public class GetModelListByManufactorIdReqBean {
    private String manufactorid;

    public String getManufactorid() {
        return manufactorid;
    }

    public void setManufactorid(String manufactorid) {
        this.manufactorid = manufactorid;
    }
}
