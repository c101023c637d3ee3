/*
 * Response envelope holding a status code, a message and a payload of type T that each subclass
 * fixes.
 */
package com.app.lynkbey.base;

public class BaseEntity<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
