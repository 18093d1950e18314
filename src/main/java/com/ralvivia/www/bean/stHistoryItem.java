/*
 * One LTC_getVisitorList entry holding two strings. Both start as empty strings, so the getters
 * return "" rather than null until a setter runs.
 */
package com.ralvivia.www.bean;

public class stHistoryItem {
	private String szSimCard = "";
	private String szDate = "";

	public stHistoryItem() {
	}

	public String getSzSimCard() {
		return szSimCard;
	}

	public void setSzSimCard(String szSimCard) {
		this.szSimCard = szSimCard;
	}

	public String getSzDate() {
		return szDate;
	}

	public void setSzDate(String szDate) {
		this.szDate = szDate;
	}

}
