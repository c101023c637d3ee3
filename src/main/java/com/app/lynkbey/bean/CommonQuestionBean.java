/*
 * Holds a question's guid and title; the constructor takes guid first, then title.
 */
package com.app.lynkbey.bean;

public class CommonQuestionBean {
    public String title;
    public String guid;

    public CommonQuestionBean(String guid, String title) {
        this.guid = guid;
        this.title = title;
    }
}
