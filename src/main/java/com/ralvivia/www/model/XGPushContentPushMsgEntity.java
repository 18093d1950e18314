/*
 * Holds the fields of one pushed watch message and turns them into display text. getContent picks
 * a template by the type code and the default locale's language. It fills the template from the
 * watch id, time, phone, msg, fence name or wifi mark, and stores the result in formatContent.
 */
package com.ralvivia.www.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * 描述：信鸽推送消息 推送消息实体类
 */
public class XGPushContentPushMsgEntity implements Serializable {

  //序列化
  private static final long serialVersionUID = 3039468490473550773L;
  /**
   * Starts at -1 until setDbrecord_index stores a record's index.
   */
  private int dbrecord_index = -1;
  //标题“title”		消息标题
  private String title = "";
  private String watchId = "";
  /**
   * Serves as the body text for types "4" and "0". For type "1" it is a flag, where "1" means the
   * call was connected.
   */
  private String msg = "";
  private String time = "";
  private String type = "";
  /**
   * Read by getContent only for types "0" and "1".
   */
  private String phone = "";

  /**
   * The location and cell fields from here on are stored but not read by getContent.
   */
  private String longitude = "";
  private String latitude = "";
  private String gpsQuality = "";
  private String rs = "";
  private String mcc = "";
  private String mnc = "";

  private String lac = "";
  private String cellID = "";
  private String calcTime = "";
  private String directionOffSet = "";
  private String directionSpeed = "";

  /**
   * The fence name shown for types "5" and "6".
   */
  private String wlName = "";

  /**
   * The text shown for the message: set by each getContent call, or read back from the database.
   */
  private String formatContent = "";

  /**
   * The wifi label shown for types "8" and "9".
   */
  private String wifiMark = "";


  public int getDbrecord_index() {
    return dbrecord_index;
  }

  public void setDbrecord_index(int dbrecord_index) {
    this.dbrecord_index = dbrecord_index;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {

    this.title = title;
  }

  public String getWatchId() {
    return watchId;
  }

  public void setWatchId(String watchId) {

    this.watchId = watchId;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {

    this.msg = msg;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {

    this.time = time;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {

    this.type = type;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {

    this.phone = phone;
  }

  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public String getGpsQuality() {
    return gpsQuality;
  }

  public void setGpsQuality(String gpsQuality) {
    this.gpsQuality = gpsQuality;
  }

  public String getRs() {
    return rs;
  }

  public void setRs(String rs) {
    this.rs = rs;
  }

  public String getMcc() {
    return mcc;
  }

  public void setMcc(String mcc) {
    this.mcc = mcc;
  }

  public String getMnc() {
    return mnc;
  }

  public void setMnc(String mnc) {
    this.mnc = mnc;
  }

  public String getLac() {
    return lac;
  }

  public void setLac(String lac) {
    this.lac = lac;
  }

  public String getCellID() {
    return cellID;
  }

  public void setCellID(String cellID) {
    this.cellID = cellID;
  }

  public String getCalcTime() {
    return calcTime;
  }

  public void setCalcTime(String calcTime) {
    this.calcTime = calcTime;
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


  public String getWlName() {
    return wlName;
  }

  public void setWlName(String wlName) {
    this.wlName = wlName;
  }


  public  String getWifiMark(){
    return wifiMark;
  }

  public void  setWifiMark(String wifiMark){
    this.wifiMark = wifiMark;
  }

  public String getFormatContent() {
    return formatContent;
  }

  public void setFormatContent(String formatContent) {
    this.formatContent = formatContent;
  }

  /**
   * Builds the notification text from the type code: "3" low battery, "4" system notice, "5"/"6"
   * fence entered/left, "8"/"9" wifi area entered/left, "0" received SMS, "1" emergency call. Any
   * other type yields an empty string. The text is Chinese when the default locale language is
   * "zh" and English otherwise. The body of a type "4" notice is its msg. The result is stored in
   * formatContent as well as returned.
   */
  public String getContent() {

    String info = "";
    // The language is read on each call, so the same entity gives Chinese or English text
    // depending on the locale at that moment.
    String language = Locale.getDefault().getLanguage();

    if (language.equals("zh")) {
      // The "3" test stands apart from the chain below. The chain compares against other codes
      // only, so none of its branches match and the low-battery text survives. The type must not
      // be null, since "3".compareTo(null) throws NullPointerException.
      if ("3".compareTo(this.getType()) == 0) {
        info = "GT Watch  " + this.getWatchId() + " 电量过低，请及时充电！(" + this.getTime() + ")";
      }

      if ("4".compareTo(this.getType()) == 0) {
        info = "系统通知  时间：" + this.getTime() + "\r\n标题: " + this.getTitle() + "\r\n内容: " + this.getMsg();
      } else if ("5".compareTo(this.getType()) == 0) {
        // Example: watchId "123", wlName "Home" and time "10:00" give "GT Watch  123进入了围栏
        // Home(10:00)".
        info = "GT Watch  " + this.getWatchId() + "进入了围栏  " + this.getWlName() + "(" + this.getTime() + ")";
      } else if ("6".compareTo(this.getType()) == 0) {
        info = "GT Watch  " + this.getWatchId() + "离开了围栏  " + this.getWlName() + "(" + this.getTime() + ")";
      } else if ("8".compareTo(this.getType()) == 0) {
        info = "GT Watch  " + this.getWatchId() + "进入了 " + this.getWifiMark() + "(" + this.getTime() + ")";
      } else if ("9".compareTo(this.getType()) == 0) {
        info = "GT Watch  " + this.getWatchId() + "离开了  " + this.getWifiMark() + "(" + this.getTime() + ")";
      } else if ("0".compareTo(this.getType()) == 0) {
        // Builds three lines, each ended with \r\n: the header, the sender's number and the
        // message text.
        info = "GT Watch  " + this.getWatchId() + " 在" + this.getTime() + "收到一条短消息\r\n";
        info += "短信发送号码:" + this.getPhone() + "\r\n";
        info += "短信内容:" + this.getMsg() + "\r\n";
      } else if ("1".compareTo(this.getType()) == 0) {
        info = "GT Watch  " + this.getWatchId() + " 在" + this.getTime() + "紧急拨打了电话\r\n";
        info += "电话号码:" + this.getPhone() + "\r\n";
        // The msg must not be null here, for the same reason as the type. Any value other than "1"
        // reports the call as not connected.
        if ("1".compareTo(this.getMsg()) == 0) {
          info += "已接通";
        } else {
          info += "未接通";
        }
      }
    } else {
      // Mirrors the Chinese branch with the same type codes, so a new code must be added to both
      // branches.
      if ("3".compareTo(this.getType()) == 0) {
        info = "GT Watch  " + this.getWatchId() + " The power is too low, please charge!(" + this.getTime() + ")";
      }

      if ("4".compareTo(this.getType()) == 0) {
        info = "The system notification  time：" + this.getTime() + "\r\ntitle: " + this.getTitle() + "\r\ncontent: " + this.getMsg();
      } else if ("5".compareTo(this.getType()) == 0) {
        // Example: watchId "123", wlName "Home" and time "10:00" give "GT Watch  123 enter the
        // fence  Home(10:00)".
        info = "GT Watch  " + this.getWatchId() + " enter the fence  " + this.getWlName() + "(" + this.getTime() + ")";
      } else if ("6".compareTo(this.getType()) == 0) {
        info = "GT Watch  " + this.getWatchId() + " exit the fence  " + this.getWlName() + "(" + this.getTime() + ")";
      } else if ("8".compareTo(this.getType()) == 0) {
        info = "GT Watch  " + this.getWatchId() + " has entered into " + this.getWifiMark() + "(" + this.getTime() + ")";
      } else if ("9".compareTo(this.getType()) == 0) {
        info = "GT Watch  " + this.getWatchId() + " has exited from  " + this.getWifiMark() + "(" + this.getTime() + ")";
      } else if ("0".compareTo(this.getType()) == 0) {
        info = "GT Watch  " + this.getWatchId() + " at " + this.getTime() + " receive a message\r\n";
        info += " message from: " + this.getPhone() + "\r\n";
        info += " message content: " + this.getMsg() + "\r\n";
      } else if ("1".compareTo(this.getType()) == 0) {
        info = "GT Watch  " + this.getWatchId() + " at " + this.getTime() + " Emergency call\r\n";
        info += " Phone number: " + this.getPhone() + "\r\n";
        if ("1".compareTo(this.getMsg()) == 0) {
          info += " received ";
        } else {
          info += " not received ";
        }
      }
    }

    // Overwrites any text read back through setFormatContent, including with "" for an unknown
    // type.
    formatContent = info;
    return formatContent;
  }

}
