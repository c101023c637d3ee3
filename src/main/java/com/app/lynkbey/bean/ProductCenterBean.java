/*
 * One product entry; the constructor takes guid first, then title, date, image URL and
 * introduction, storing each in a public field.
 */
package com.app.lynkbey.bean;

public class ProductCenterBean {
    public String title;
    public String date;
    public String imgUrl;
    public String introduction;
    public String guid;

    public ProductCenterBean(String guid, String title, String date, String imgUrl, String introduction) {
        this.guid = guid;
        this.title = title;
        this.date = date;
        this.imgUrl = imgUrl;
        this.introduction = introduction;
    }
}
