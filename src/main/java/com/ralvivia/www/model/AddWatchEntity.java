package com.ralvivia.www.model;

/**
 * The service's answer to user/addwatch: the new binding's right, "1" to manage the watch or "0"
 * to view it.
 */
public class AddWatchEntity {
    private String owner;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
