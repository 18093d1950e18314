package com.ralvivia.www.model;

/**
 * The service's answer to user/checkwatch: the watch's owner ("0" while nobody has bound it) and
 * the phone shown in the bind popup.
 */
public class CheckWatchEntity {
    private String owner;
    private String phone;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
