/*
 * Declares the native client interface: creating and destroying a client, access permissions,
 * upload time spans, user info, registration, login, sleep, walk and GPS queries, device binding
 * and the visitor list. Every method is native, so calls throw UnsatisfiedLinkError unless a
 * library implementing them has been loaded. Each method except LTC_createClient takes a clientId
 * as its first argument.
 */
package com.ralvivia.www;

import android.app.Application;

import com.ralvivia.www.bean.stAccessPermission;
import com.ralvivia.www.bean.stAnalyseCalcWalk;
import com.ralvivia.www.bean.stCalcWalk;
import com.ralvivia.www.bean.stGPSData;
import com.ralvivia.www.bean.stHistoryItem;
import com.ralvivia.www.bean.stIdInfo;
import com.ralvivia.www.bean.stLogin;
import com.ralvivia.www.bean.stSleepData;
import com.ralvivia.www.bean.stTimeSpan;

public class WatchPhoneApp_JNI extends Application {

	/**
	 * The address is passed as a byte array, so the caller encodes the host text before the call.
	 */
	public native int LTC_createClient(byte[] cIPAddress,int nPort,int nTimeOut,int nReconnectNum);

	public native void LTC_destoryClient(int clientId);
	
	public native stAccessPermission getAccessPermission(int clientId);
	
	public native int LTC_editAccessPermissions(int clientId,int nPermission);
	
	public native int LTC_addAccessPermission(int clientId,byte[] szPhoneId,int nIdLen);

	public native int LTC_delAccessPermission(int clientId,byte[] szPhoneId,int nIdLen);

	public native int LTC_allowAccess(int clientId,byte[] szPhoneId,int nIdLen);
	
    /////////设置时间间隔////////////
	public native stTimeSpan LTC_getTimeSpan(int clientId);

	/**
	 * Its three span arguments follow the same order as the three span fields of the stTimeSpan
	 * that LTC_getTimeSpan returns.
	 */
	public native int LTC_eidtTimeSpan(int clientId, int nCalcwalkSpan, int nUpSleepDataSpan, int nUpGPSDataSpan);

	/**
	 * Paged query: nStart and nLength pick the window, as in LTC_getVisitorList.
	 */
	public native String[] LTC_getAccessPermissionList(int clientId, int nStart, int nLength);

	/////////我的信息获取////////////
	public native stIdInfo LTC_getUserInfo(int clientId);

	/**
	 * Each byte[] argument is paired with an explicit length parameter, which the caller fills in,
	 * for instance from that array's length.
	 */
	public native int LTC_editUserInfo(int clientId, byte[] userId,int userIdLen,int sex,int birthYear,byte[] userName,int userNameLen,byte[] userPhone,int userPhoneLen,byte[] bandId,int bandIdLen,byte[] bandPhone,int bandPhoneLen,int longitude,int latitude,int emergenceNumber);

	/////////注册登录////////////
	public native int LTC_regUser(int clientId, byte[] userId,int userIdLen,byte[] name,int nameLen,byte[] userName,int userNameLen,byte[] userSex,int userSexLen,byte[] userBirthYear,int userBirthYearLen,byte[] bindId,int bindIdLen,byte[] band_phone,int band_phone_len);

	public native stLogin LTC_login(int clientId, byte[] userId,int userIdLen,byte[] password,int passwordLen);

	////////数据的获取////////
	public native stSleepData[] LTC_getSleepData(int clientId, byte[] szId, int nIdLen, int nStartTime, int nEndTime);

	/**
	 * Like the sleep and GPS queries, this takes an id with its length and a time range as
	 * nStartTime and nEndTime ints, and returns an array of beans.
	 */
	public native stCalcWalk[] LTC_getCalcwalkData(int clientId, byte[] szId, int nIdLen, int nStartTime, int nEndTime);

	public native stAnalyseCalcWalk[] LTC_getAnalyseCalcwalkData(int clientId, byte[] szId, int nIdLen, int nAnalyseValue, int nAnalyseType,int nAnalyseTime, int nInputLen, boolean bTest);

	public native stGPSData[] LTC_getGpsData(int clientId, byte[] szId, int nIdLen, int nStartTime, int nEndTime);
	
	//////// 绑定设备
    public native int LTC_BindId(int clientId, byte[] userId,int userIdLen,byte[] bindId,int bindIdLen);

	public native stHistoryItem[] LTC_getVisitorList(int clientId, int nStart, int nLength);

	public native int LTC_delVisitorItem(int clientId, byte[] szPhoneByte, int nPhoneLen);

}
