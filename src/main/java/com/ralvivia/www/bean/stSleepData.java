package com.ralvivia.www.bean;

/**
 * Return type of a WatchPhoneApp_JNI method; no member of it is read.
 */
public class stSleepData {
}
