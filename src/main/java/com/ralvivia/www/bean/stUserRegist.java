package com.ralvivia.www.bean;

/**
 * All strings start empty, so the getters return non-null unless a setter is passed null.
 */
public class stUserRegist {
	private String szPhone = "";
	private String szPwd = "";
	private String szUserName = "";
	private String nSex = "";
	private String szBirth = "";
	private String szbindPhoneId = "";
	private String szbindIMEI = "";
    int res;
	public stUserRegist() {
	}

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getSzPhone() {
		return szPhone;
	}

	public void setSzPhone(String szPhone) {
		this.szPhone = szPhone;
	}

	public String getSzPwd() {
		return szPwd;
	}

	public void setSzPwd(String szPwd) {
		this.szPwd = szPwd;
	}

	public String getSzUserName() {
		return szUserName;
	}

	public void setSzUserName(String szUserName) {
		this.szUserName = szUserName;
	}

	public String getnSex() {
		return nSex;
	}

	public void setnSex(String nSex) {
		this.nSex = nSex;
	}

	public String getSzBirth() {
		return szBirth;
	}

	public void setSzBirth(String szBirth) {
		this.szBirth = szBirth;
	}

	public String getSzbindPhoneId() {
		return szbindPhoneId;
	}

	public void setSzbindPhoneId(String szbindPhoneId) {
		this.szbindPhoneId = szbindPhoneId;
	}

	public String getSzbindIMEI() {
		return szbindIMEI;
	}

	public void setSzbindIMEI(String szbindIMEI) {
		this.szbindIMEI = szbindIMEI;
	}

	/**
	 * Encodes text with the platform default charset, UTF-8 on Android. A two-character Chinese
	 * name therefore gives 6 bytes. Use the array length as the JNI length. A null text throws
	 * NullPointerException.
	 */
	public byte[] getConvertBytes(String text) {
		return text.getBytes();
	}
	
}
