/*
 * Holds one device position report: battery level, cell identifiers (mcc, mnc, lac, cellID), GPS
 * quality, coordinates kept as hemisphere-lettered strings, altitude, heading, speed and address.
 * The coordinate strings are parsed to signed degrees and converted with the Baidu
 * CoordinateConverter from GPS type, either as a Baidu LatLng or, through a further polar
 * correction, as a Google Maps LatLng. The object also keeps the map markers drawn for it on both
 * maps. It travels between components as a Parcelable, and writeToParcel and the Parcel
 * constructor must list the same fields in the same order.
 */
package com.ralvivia.www.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralvivia.www.utils.StringUtils;

public class DeviceGetGpsDataEntity implements Parcelable, Cloneable{
	private int electricity = 0;			// 电量
	private int rs = 0;
	private int mcc = 0;
	private int mnc = 0;
	private int lac = 0;
	private int cellID = 0;
	private int gpsQuality = 0;
	private int calcTime = 0;
	private String longitude = "";	// String 经度
	private String latitude = "";
	private int altitude = 0;
	private String directionOffSet = "";
	private String directionSpeed = "";
	private String addr = "";
	/**
	 * The Baidu marker shown for this report. It is not written to the Parcel, so copies start
	 * with no marker.
	 */
	private Marker marker = null;
	public DeviceGetGpsDataEntity(){

	}

	/**
	 * Reads back exactly in writeToParcel order. A field added in one place but not the other, or
	 * in another position, shifts every later value.
	 */
	protected DeviceGetGpsDataEntity(Parcel in) {
		electricity = in.readInt();
		rs = in.readInt();
		mcc = in.readInt();
		mnc = in.readInt();
		lac = in.readInt();
		cellID = in.readInt();
		gpsQuality = in.readInt();
		calcTime = in.readInt();
		longitude = in.readString();
		latitude = in.readString();
		altitude = in.readInt();
		directionOffSet = in.readString();
		directionSpeed = in.readString();
		addr = in.readString();
	}

	/**
	 * Each numeric field goes through Integer.parseInt, so an empty or non-numeric value throws
	 * NumberFormatException out of this constructor. The strings are copied as they are.
	 */
	public DeviceGetGpsDataEntity(WatchListEntity watchListEntity) {
		electricity = Integer.parseInt(watchListEntity.getElectricity());			// 电量
		rs = Integer.parseInt(watchListEntity.getRs());
		mcc = Integer.parseInt(watchListEntity.getMcc());
		mnc = Integer.parseInt(watchListEntity.getMnc());
		lac = Integer.parseInt(watchListEntity.getLac());
		cellID = Integer.parseInt(watchListEntity.getCellID());
		gpsQuality = Integer.parseInt(watchListEntity.getGpsQuality());
		calcTime = Integer.parseInt(watchListEntity.getCalcTime());
		longitude = watchListEntity.getLongitude();
		latitude = watchListEntity.getLatitude();
		altitude = Integer.parseInt(watchListEntity.getAltitude());
		directionOffSet = watchListEntity.getDirectionOffSet();
		directionSpeed = watchListEntity.getDirectionSpeed();
		addr = watchListEntity.getAddr();
	}

	public int getElectricity() {
		return electricity;
	}
	public void setElectricity(int electricity) {
		this.electricity = electricity;
	}
	public int getRs() {
		return rs;
	}
	public void setRs(int rs) {
		this.rs = rs;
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
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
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
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * Strips any "N" and "E" and turns "S" and "W" into a minus sign before parsing, so "E113.5"
	 * gives 113.5 and "W113.5" gives -113.5. Any other letter, or an
	 * empty string, makes parsing fail and yields 0. getLatitude_ex follows the same rule.
	 */
	private double getLongitude_ex(){
		double Lon1 = 0;
		try {
			Lon1 = Double.parseDouble(StringUtils.signedDegrees(getLongitude()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return Lon1;
	}
	public double getLatitude_ex(){
		double Lat1 = 0;
		try {
			Lat1 = Double.parseDouble(StringUtils.signedDegrees(getLatitude()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return Lat1;
	}
	/**
	 * 	设备转换坐标
	 */
	public LatLng getConverterLatLon(){

		double Lon1 = getLongitude_ex();
		double Lat1 = getLatitude_ex();

		// LatLng takes latitude first. If both strings fail to parse, the point (0, 0) is sent to
		// the converter.
		LatLng llT = new LatLng(Lat1, Lon1);
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(llT);
		return converter.convert();
	}

	/**
	 * 	设备转换坐标
	 */
	private final static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

	public com.google.android.gms.maps.model.LatLng getConverterLatLonG(){

		double Lon1 = getLongitude_ex();
		double Lat1 = getLatitude_ex();

		LatLng llT = new LatLng(Lat1, Lon1);
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(llT);

		LatLng desLatLng = converter.convert();

		// Shifts the converted point by fixed offsets, takes its polar radius and angle with small
		// corrections, then rebuilds the coordinates. For example, a converted point of longitude
		// 0.0065 and latitude 0.006 gives x = y = 0, z = 0 and a result of (0, 0).
		double x = desLatLng.longitude - 0.0065, y = desLatLng.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double google_longitude = z * Math.cos(theta);
		double google_latitude = z * Math.sin(theta);

		com.google.android.gms.maps.model.LatLng latlng = null;
		// Only an mcc of 460 returns the corrected point. Any other value, including the default
		// 0, returns the raw parsed coordinates.
		if(getMcc()==460) {
			latlng = new com.google.android.gms.maps.model.LatLng(google_latitude, google_longitude);
		}
		else {
			latlng = new com.google.android.gms.maps.model.LatLng(Lat1, Lon1);
		}
		return latlng;
	}

	private com.google.android.gms.maps.model.Marker markerG = null;

	public com.google.android.gms.maps.model.Marker getMarkerG() {
		return markerG;
	}

	public void setMarkerG(com.google.android.gms.maps.model.Marker markerg) {
		this.markerG = markerg;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public String getGoogleReverseString(){
		// Built from the raw strings, so any hemisphere letters stay in the text, latitude first.
		return getLatitude()+","+getLongitude();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the same order the Parcel constructor reads. The Baidu and Google markers are
		// left out, so a rebuilt copy has both set to null.
		dest.writeInt(electricity);
		dest.writeInt(rs);
		dest.writeInt(mcc);
		dest.writeInt(mnc);
		dest.writeInt(lac);
		dest.writeInt(cellID);
		dest.writeInt(gpsQuality);
		dest.writeInt(calcTime);
		dest.writeString(longitude);
		dest.writeString(latitude);
		dest.writeInt(altitude);
		dest.writeString(directionOffSet);
		dest.writeString(directionSpeed);
		dest.writeString(addr);
	}
	/**
	 * Android uses this to rebuild single objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<DeviceGetGpsDataEntity> CREATOR = new Parcelable.Creator<DeviceGetGpsDataEntity>() {
		@Override
		public DeviceGetGpsDataEntity createFromParcel(Parcel in) {
			return new DeviceGetGpsDataEntity(in);
		}

		@Override
		public DeviceGetGpsDataEntity[] newArray(int size) {
			return new DeviceGetGpsDataEntity[size];
		}
	};
}
