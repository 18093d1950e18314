/*
 * Holds one watch's status as the app lists it: owner, name, distance, battery, signal, cell-tower
 * identity, GPS fix, movement and address, all kept as text as it arrives. Its position text
 * becomes numbers only on demand. getBaiduConverterLatLon runs both coordinates through the
 * private parsers and converts the pair from GPS to Baidu map coordinates. getGoogleReverseString
 * instead joins the raw text.
 */
package com.ralvivia.www.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralvivia.www.utils.StringUtils;

import java.io.Serializable;

/**
 * 描述：App显示手表列表 实体类
 */
public class WatchListEntity implements Serializable {
    /**
     * 序列化对象id
     */
    private static final long serialVersionUID = 3039468490473550773L;

	/*手表列表*/
    private String watchId = "";
    /**
     * Every text field starts as an empty string, so a getter returns "" rather than null until a
     * setter stores another value.
     */
    private String owner = "";
    private String devname = "";
    private String devdistance = "";
    /*电量百分比(已经以百分比计算*/
    private String electricity = "";
    /*信号强度*/
    private String rs = "";
    /*国家码 手机国家号码(中国：460)*/
    private String mcc = "";
    /* 网络识别码,中国移动（00,02）*/
    private String mnc = "";
    /*区码*/
    private String lac = "";
    /*基站编码*/
    private String cellID = "";
    /*gps是否有效定位*/
    private String gpsQuality = "";
    /*手表检测的时间*/
    private String calcTime = "";
    /*手表经度*/
    private String longitude = "";
    /*手表纬度*/
    private String latitude = "";
    /*高度*/
    private String altitude = "";
    /*基于正北方向的偏离角度*/
    private String directionOffSet = "";
    /*手表检测时位移速度*/
    private String directionSpeed = "";
    /*地址*/
    private String addr = "";
    /*设备关联的用户头像*/
    private String headImage = "";

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getDevdistance() {
        return devdistance;
    }

    public void setDevdistance(String devdistance) {
        this.devdistance = devdistance;
    }

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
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

    public String getGpsQuality() {
        return gpsQuality;
    }

    public void setGpsQuality(String gpsQuality) {
        this.gpsQuality = gpsQuality;
    }

    public String getCalcTime() {
        return calcTime;
    }

    public void setCalcTime(String calcTime) {
        this.calcTime = calcTime;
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

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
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

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    /**
     * Only uppercase "N" and "E" are stripped, and "S" and "W" become a minus sign, before parsing,
     * so "E113.95" gives 113.95 and "W113.95" gives -113.95. Text that
     * still does not parse as a number is logged and read as 0.
     */
    private double getLongitude_ex() {
        double Lon1 = 0d;

        try {
            Lon1 = Double.parseDouble(StringUtils.signedDegrees(getLongitude()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return Lon1;
    }

    /**
     * Parses the latitude text the same way getLongitude_ex parses longitude, through
     * StringUtils.signedDegrees. Text that still fails to parse is logged and read as 0.
     */
    private double getLatitude_ex() {
        double Lat1 = 0d;

        try {
            Lat1 = Double.parseDouble(StringUtils.signedDegrees(getLatitude()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return Lat1;
    }

    /**
     * Builds the point latitude first, as LatLng expects. A coordinate that failed to parse
     * arrives here as 0 and is still converted.
     */
    public LatLng getBaiduConverterLatLon() {
        double Lon1 = getLongitude_ex();
        double Lat1 = getLatitude_ex();

        LatLng llT = new LatLng(Lat1, Lon1);
        CoordinateConverter converter = new CoordinateConverter();
        // The source type and the point must both be set before convert, which reads them to
        // produce the Baidu coordinate.
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(llT);

        return converter.convert();
    }


    /**
     * Uses the raw text without parsing, latitude first, so latitude "22.5" and longitude "113.9"
     * give "22.5,113.9", and any letters in either value are kept.
     */
    public String getGoogleReverseString() {
        return getLatitude() + "," + getLongitude();
    }

}
