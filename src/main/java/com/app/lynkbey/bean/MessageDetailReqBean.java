/*
 * Request for one message, naming it only by its id string.
 */
package com.app.lynkbey.bean;

public class MessageDetailReqBean {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
