/*
 * One element of the LTC_getAnalyseCalcwalkData result, pairing an id string with a count.
 */
package com.ralvivia.www.bean;

public class stAnalyseCalcWalk {
	private String szId;
	private int ncount;

	public String getSzId() {
		return szId;
	}

	public void setSzId(String szId) {
		this.szId = szId;
	}

	public int getNcount() {
		return ncount;
	}

	public void setNcount(int ncount) {
		this.ncount = ncount;
	}

}
