package com.ralvivia.www.model;

/** The update description (update.js): the newest version code and where its package is. */
public class VersionInfoEntity {
    private String version = "";
    private String url = "";

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
