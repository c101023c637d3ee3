/*
 * One message's image URL, status, name and time, set once through the constructor and read as
 * public fields.
 */
package com.app.lynkbey.bean;

public class MessageBean {
    public String imageUrl;
    public String status;
    public String messageName;
    public String messageTime;

    public MessageBean(String imageUrl, String status, String messageName, String messageTime) {
        this.imageUrl = imageUrl;
        this.status = status;
        this.messageName = messageName;
        this.messageTime = messageTime;
    }
}
