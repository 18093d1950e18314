/*
 * A Serializable record of a status value, a hotspot string and three fixed scan slots, each with
 * a MAC, a name and a signal strength. Every field has a default of an empty string or 0, so a
 * fresh object never returns null. Values only change through the setters. The explicit
 * serialVersionUID keeps earlier serialized copies readable after compatible field changes, since
 * the id no longer comes from the class shape.
 */
package com.ralvivia.www.model;

import java.io.Serializable;

public class DeviceWifiHotspotEntity implements Serializable, Cloneable {

	/**
	 * 	Wifi
	 */
	private static final long serialVersionUID = -7040626298928804086L;
	
	private int status = 0;
	private String wifihotspot = "";
	private String wifi1_mac = "";
	private String wifi1_name = "";
	/**
	 * Signal strength for slot 1. Slots 2 and 3 follow the same field layout, and empty slots keep
	 * their defaults.
	 */
	private int wifi1_rssi = 0;
	private String wifi2_mac = "";
	private String wifi2_name = "";
	private int wifi2_rssi = 0;
	private String wifi3_mac = "";
	private String wifi3_name = "";
	private int wifi3_rssi = 0;
	
	// 热点
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getwifihotspot() {
		return wifihotspot;
	}
	public void setwifihotspot(String wifihotspot) {
		this.wifihotspot = wifihotspot;
	}
	
	// 第一个热点
	public String getWifi1_mac() {
		return wifi1_mac;
	}
	public void setWifi1_mac(String Wifi1_mac) {
		this.wifi1_mac = Wifi1_mac;
	}

	public String getWifi1_name() {
		return wifi1_name;
	}
	public void setWifi1_name(String Wifi1_name) {
		this.wifi1_name = Wifi1_name;
	}

	public int getWifi1_rssi() {
		return wifi1_rssi;
	}
	public void setWifi1_rssi(int Wifi1_rssi) {
		this.wifi1_rssi = Wifi1_rssi;
	}

	// 第二个热点
	public String getWifi2_mac() {
		return wifi2_mac;
	}
	public void setWifi2_mac(String Wifi2_mac) {
		this.wifi2_mac = Wifi2_mac;
	}

	public String getWifi2_name() {
		return wifi2_name;
	}
	public void setWifi2_name(String Wifi2_name) {
		this.wifi2_name = Wifi2_name;
	}

	public int getWifi2_rssi() {
		return wifi2_rssi;
	}
	public void setWifi2_rssi(int Wifi2_rssi) {
		this.wifi2_rssi = Wifi2_rssi;
	}

	// 第三个热点
	public String getWifi3_mac() {
		return wifi3_mac;
	}
	public void setWifi3_mac(String Wifi3_mac) {
		this.wifi3_mac = Wifi3_mac;
	}

	public String getWifi3_name() {
		return wifi3_name;
	}
	public void setWifi3_name(String Wifi3_name) {
		this.wifi3_name = Wifi3_name;
	}

	public int getWifi3_rssi() {
		return wifi3_rssi;
	}
	public void setWifi3_rssi(int Wifi3_rssi) {
		this.wifi3_rssi = Wifi3_rssi;
	}
	
}
