/*
 * Holds one after-sale store's name, phone, address and picture, set together in the constructor
 * and read through public fields.
 */
package com.app.lynkbey.bean;

public class AfterSaleServiceBean {
    public AfterSaleServiceBean(String storeName, String phone, String address, String storePic) {
        this.storeName = storeName;
        this.phone = phone;
        this.address = address;
        this.storePic = storePic;
    }

    public String storeName;
    public String phone;
    public String address;
    public String storePic;
}
