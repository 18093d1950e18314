/*
 * Every field is a String that starts as "", so a key the answer leaves out reads back as an empty
 * string rather than null.
 */
package com.ralvivia.www.model;

/**
 * A watch's settings as device/info answers them: the watch name, its SIM number, the SOS,
 * listen (MONITOR) and friend (ph) numbers, the distance and the alarm clock (settime, content).
 * The setters let JSON.decode fill it.
 */
public class DeviceInfoEntity {
    private String userName = "";
    private String phoneIMSI = "";
    /**
     * The three SOS numbers are separate fields, each matched to its own key when the answer is
     * decoded.
     */
    private String sos1 = "";
    private String sos2 = "";
    private String sos3 = "";
    /**
     * MONITOR1 and MONITOR2 keep their upper-case spelling in the field and accessor names; the
     * decoder matches keys by these property names, so renaming them would leave the listen
     * numbers at "".
     */
    private String MONITOR1 = "";
    private String MONITOR2 = "";
    /**
     * The five friend numbers, ph1 to ph5; an empty slot stays "".
     */
    private String ph1 = "";
    private String ph2 = "";
    private String ph3 = "";
    private String ph4 = "";
    private String ph5 = "";
    /**
     * Distance is kept as text exactly as received; nothing here parses it into a number.
     */
    private String distance = "";
    /**
     * settime and content together describe the alarm clock, both stored as the service sends
     * them, with no check on their format.
     */
    private String settime = "";
    private String content = "";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneIMSI() {
        return phoneIMSI;
    }

    public void setPhoneIMSI(String phoneIMSI) {
        this.phoneIMSI = phoneIMSI;
    }

    public String getSos1() {
        return sos1;
    }

    public void setSos1(String sos1) {
        this.sos1 = sos1;
    }

    public String getSos2() {
        return sos2;
    }

    public void setSos2(String sos2) {
        this.sos2 = sos2;
    }

    public String getSos3() {
        return sos3;
    }

    public void setSos3(String sos3) {
        this.sos3 = sos3;
    }

    public String getMONITOR1() {
        return MONITOR1;
    }

    public void setMONITOR1(String MONITOR1) {
        this.MONITOR1 = MONITOR1;
    }

    public String getMONITOR2() {
        return MONITOR2;
    }

    public void setMONITOR2(String MONITOR2) {
        this.MONITOR2 = MONITOR2;
    }

    public String getPh1() {
        return ph1;
    }

    public void setPh1(String ph1) {
        this.ph1 = ph1;
    }

    public String getPh2() {
        return ph2;
    }

    public void setPh2(String ph2) {
        this.ph2 = ph2;
    }

    public String getPh3() {
        return ph3;
    }

    public void setPh3(String ph3) {
        this.ph3 = ph3;
    }

    public String getPh4() {
        return ph4;
    }

    public void setPh4(String ph4) {
        this.ph4 = ph4;
    }

    public String getPh5() {
        return ph5;
    }

    public void setPh5(String ph5) {
        this.ph5 = ph5;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSettime() {
        return settime;
    }

    public void setSettime(String settime) {
        this.settime = settime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
