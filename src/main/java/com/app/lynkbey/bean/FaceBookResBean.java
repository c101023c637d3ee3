/*
 * Holds only an id, read through getId, from a Facebook answer.
 */
package com.app.lynkbey.bean;

public class FaceBookResBean {
    private String id;

    public String getId() {
        return id;
    }
}
