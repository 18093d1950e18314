/*
 * A geofence record that GTSQLiteTools saves whole as a serialized blob in the dianziweilan table.
 * Its dbrecord_index links the object to its row. It stays -1 until the object is read from the
 * database, and the delete and modify calls use it to find the row.
 */
package com.ralvivia.www.model;

import java.io.Serializable;

public class DianZiWeiLanEntity implements Serializable{
	/**
	 * 	电子围栏
	 */
	private static final long serialVersionUID = 3039468490473550773L;
	/**
	 * Set from the row's _id on every read. The default of -1 matches no stored row.
	 */
	private int dbrecord_index = -1;
    private String watchId = "";// 手表ID 所属包括 手表ID 和 用户名确定唯一电子围栏
	private String name = "";
	private String tiptype = "";
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Defaults to 2 until it is set.
	 */
	private int radius = 2;

	/**
	 * 获取 设置 dbrecord_index
	 */
	public int getDbrecord_index() {
		return dbrecord_index;
	}
	public void setDbrecord_index(int dbrecord_index) {
		this.dbrecord_index = dbrecord_index;
	}
	
	/**
	 * 获取 设置 名称 
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 获取 设置 提示方式
	 */
	public String getTiptype() {
		return tiptype;
	}
	public void setTiptype(String tiptype) {
		this.tiptype = tiptype;
	}
	/**
	 * 获取 设置 纬度
	 */
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/**
	 * 获取 设置 经度
	 */
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/**
	 * 获取 设置 电子围栏半径 
	 */
	public int getRadius() {
		return radius;
	}
	public void setRadius(int radius) {
		this.radius = radius;
	}

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
