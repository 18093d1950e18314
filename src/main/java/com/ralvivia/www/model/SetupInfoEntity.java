/*
 * A plain holder for user settings and login details. It has no logic beyond getters and setters.
 * The strings start empty, and every flag starts false except remberPassword and map_type, which
 * start true.
 */
package com.ralvivia.www.model;

public class SetupInfoEntity {
	private boolean firstRun = false;// 第一次运行
	
	public boolean isFirstRun() {
		return firstRun;
	}
	public void setFirstRun(boolean firstRun) {
		this.firstRun = firstRun;
	}
	
	/**
	 * Rows in GTSQLiteTools are scoped by a user name read through SPSystemSetup, so changing this
	 * value changes which stored rows the app sees.
	 */
	private String userName = "";
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	private String password = "";
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	private boolean autoLogin = false;// 自动登录
	public boolean isAutoLogin() {
		return autoLogin;
	}
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	/**
	 * The only flag besides map_type that defaults to true, so a fresh object counts as
	 * remembering the password until it is told otherwise.
	 */
	private boolean remberPassword = true;// 记住密码
	public boolean isRemberPassword() {
		return remberPassword;
	}
	public void setRemberPassword(boolean remberPassword) {
		this.remberPassword = remberPassword;
	}
	
	private boolean notificationmsg = false;// 通知消息
	public boolean isNotificationmsg() {
		return notificationmsg;
	}
	public void setNotificationmsg(boolean notificationmsg) {
		this.notificationmsg = notificationmsg;
	}
	
	private boolean audio = false;// 声音
	public boolean isAudio() {
		return audio;
	}
	public void setAudio(boolean audio) {
		this.audio = audio;
	}
	
	private boolean vibration = false;// 震动
	public boolean isVibration() {
		return vibration;
	}
	public void setVibration(boolean vibration) {
		this.vibration = vibration;
	}

	private boolean map_type = true;
	public boolean isMap_type() {
		return map_type;
	}
	public void setMap_type(boolean map_type) {
		this.map_type = map_type;
	}

}
