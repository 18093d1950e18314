/*
 * Holds the request codes 0 to 2 for gallery, camera and crop results, plus the file name used
 * when saving an avatar.
 */
package com.ralvivia.www;

/**
 * 存储一些常量数据
 * 
 */
public class Constants {

	public static final int IMAGE_REQUEST_CODE = 0;	// 打开图库
	public static final int CAMERA_REQUEST_CODE = 1;	// 打开相机
	public static final int RESULT_REQUEST_CODE = 2;	// 打开图片裁剪
	
	public static final String SAVE_AVATAR_NAME = "head.png";// 保存头像的名字
}
