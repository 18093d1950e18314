/*
 * Login's answer is decoded into this bean; every field is a String that starts as null, so a key
 * missing from the answer reads back as null.
 */
package com.ralvivia.www.model;

/**
 * The service's answer to user/login: who signed in and the session that later requests carry.
 */
public class LoginEntity {
    private String userid;
    /**
     * The session token, which must be kept from this answer for later requests to use.
     */
    private String session;
    private String userName;
    /**
     * Sex and birth year are kept as text as received; no parsing happens here.
     */
    private String userSex;
    private String birthYear;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }
}
