/*
 * Holds one record from LTC_getGpsData: integer fields, plus longitude, latitude and the two
 * direction values kept as text. Callers that need numbers use getLongitude_ex and getLatitude_ex.
 * Each call converts the stored text again through StringUtils.signedDegrees and
 * Double.parseDouble, with nothing cached.
 */
package com.ralvivia.www.bean;

import com.ralvivia.www.utils.StringUtils;

public class stGPSData {
	private int electricity;
	private int rss;
	private int mcc;
	private int mnc;
	private int lac;
	private int cellID;
	private int gpsQuality;
	private int calcTime;
	/**
	 * Kept as raw text: setLongitude stores it unchanged and only getLongitude_ex parses it, so a
	 * bad value shows up when it is read, not when it is set.
	 */
	private String longitude; // 经度
	private String latitude; // 纬度
	private int altitude; // 海拔
	private String directionOffSet;
	private String directionSpeed;

	public int getElectricity() {
		return electricity;
	}

	public void setElectricity(int electricity) {
		this.electricity = electricity;
	}

	public int getRss() {
		return rss;
	}

	public void setRss(int rss) {
		this.rss = rss;
	}

	public int getMcc() {
		return mcc;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public int getMnc() {
		return mnc;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getCellID() {
		return cellID;
	}

	public void setCellID(int cellID) {
		this.cellID = cellID;
	}

	public int getGpsQuality() {
		return gpsQuality;
	}

	public void setGpsQuality(int gpsQuality) {
		this.gpsQuality = gpsQuality;
	}

	public int getCalcTime() {
		return calcTime;
	}

	public void setCalcTime(int calcTime) {
		this.calcTime = calcTime;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Strips "N" and "E" and turns "S" and "W" into a minus sign before parsing, so "E113.9"
	 * gives 113.9 and "W113.9" gives -113.9. Unparseable text returns 0,
	 * which is also a valid coordinate. A null longitude throws NullPointerException, because only
	 * NumberFormatException is caught.
	 */
	public double getLongitude_ex() {
		double Lon1 = 0;
		try {
			Lon1 = Double.parseDouble(StringUtils.signedDegrees(getLongitude()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return Lon1;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * Follows the same path as getLongitude_ex for latitude: the text goes through
	 * StringUtils.signedDegrees, then Double.parseDouble. A NumberFormatException is printed and
	 * leaves Lat1 at its starting 0, so a failed parse returns 0.
	 */
	public double getLatitude_ex() {
		double Lat1 = 0;
		try {
			Lat1 = Double.parseDouble(StringUtils.signedDegrees(getLatitude()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return Lat1;
	}

	public int getAltitude() {
		return altitude;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public String getDirectionOffSet() {
		return directionOffSet;
	}

	public void setDirectionOffSet(String directionOffSet) {
		this.directionOffSet = directionOffSet;
	}

	public String getDirectionSpeed() {
		return directionSpeed;
	}

	public void setDirectionSpeed(String directionSpeed) {
		this.directionSpeed = directionSpeed;
	}

}
