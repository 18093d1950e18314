/*
 * Result of LTC_login: a res code plus an id string and a separate length, which the setters don't
 * keep in step.
 */
package com.ralvivia.www.bean;

public class stLogin {
	private String szId;
	private int nIdLen;
    int res;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

	public String getSzId() {
		return szId;
	}

	public void setSzId(String szId) {
		this.szId = szId;
	}

	public int getnIdLen() {
		return nIdLen;
	}

	public void setnIdLen(int nIdLen) {
		this.nIdLen = nIdLen;
	}

}
