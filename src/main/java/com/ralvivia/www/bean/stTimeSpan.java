/*
 * Holds the LTC_getTimeSpan result: a res code plus three spans, in the same order as
 * LTC_eidtTimeSpan's arguments. The fields are package-private, so code in the same package can
 * set them without the setters.
 */
package com.ralvivia.www.bean;

public class stTimeSpan {
    int res;
    int calcwalkSpan;
    int upSleepDataSpan ;
    int upGPSDataSpan ;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getCalcwalkSpan() {
        return calcwalkSpan;
    }

    public void setCalcwalkSpan(int calcwalkSpan) {
        this.calcwalkSpan = calcwalkSpan;
    }

    public int getUpSleepDataSpan() {
        return upSleepDataSpan;
    }

    public void setUpSleepDataSpan(int upSleepDataSpan) {
        this.upSleepDataSpan = upSleepDataSpan;
    }

    public int getUpGPSDataSpan() {
        return upGPSDataSpan;
    }

    public void setUpGPSDataSpan(int upGPSDataSpan) {
        this.upGPSDataSpan = upGPSDataSpan;
    }
}
