/*
 * Request fields for fetching a common question's details, the question id and a token, each with
 * a getter and setter.
 */
package com.app.lynkbey.bean;

public class GetCommonReqDetailBean {

    private String questionid;
    private String token;

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
