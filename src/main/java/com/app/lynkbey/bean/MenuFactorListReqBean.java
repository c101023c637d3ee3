/*
 * Holds the manufactorname for a manufacturer-list request, with one getter and setter.
 */
package com.app.lynkbey.bean;

public class MenuFactorListReqBean {
    private String manufactorname;

    public String getManufactorname() {
        return manufactorname;
    }

    public void setManufactorname(String manufactorname) {
        this.manufactorname = manufactorname;
    }

}
