/*
 * Shared constants for the app: the preferences file and key names, the result codes that
 * DataUtils puts in Message.what, and server URLs built from one host read from a system property
 * with a fallback. It also holds request codes and image file names.
 */
package com.android.zmkm.wifib.utils;

import android.annotation.SuppressLint;

@SuppressLint("SdCardPath")
public class Constants {
	/**
	 * Not final, so any code can change it at runtime.
	 */
	public static boolean NEED_UPDATE = false;

	public static final String CONFIG_FILENAME = "wifib_config";

	public static final String CONFIG_SID = "sid";

	// 公用的返回错误码，0代表成功，1代表失败，2代表网络请求失败，3代表解析错误
	public static final int SUCCESS = 0;
	/**
	 * DataUtils also copies the server's nonzero error_code into Message.arg1 alongside this
	 * value.
	 */
	public static final int FAILURE = 1;
	public static final int NET_FAILURE = 2;
	public static final int OTHER_FAILURE = 3;

	/**
	 * The service's address, taken from the system property wifib.host.
	 */
	private static final String HTTP_HOST = System.getProperty("wifib.host", "https://www.service-host.example");

	/**
	 * Only a prefix: DataUtils appends the relative gift and login paths below to it, so
	 * shop/login.jsp ends up at /app/zmkm/shop/shop/login.jsp.
	 */
	public static final String HTTP_URL_HEADER = HTTP_HOST + "/app/zmkm/shop/";

	public static final String HTTP_URL_GIFT_LIST = "gift/list.jsp";
	public static final String HTTP_URL_GIFT_CHECKGIFT = "gift/checkGift.jsp";
	public static final String HTTP_URL_GIFT_CONFIRMGIFT = "gift/confirmGift.jsp";

	public static final String HTTP_URL_SHOP_LOGIN = "shop/login.jsp";

	/**
	 * Full URLs, used as they stand without the header prefix; the suggestion endpoint sits under
	 * /public/ rather than /shop/.
	 */
	public static final String HTTP_URL_PUBLIC_UPDATE = HTTP_HOST + "/app/zmkm/shop/update.jsp";
	public static final String HTTP_URL_PUBLIC_SUGGESTION = HTTP_HOST + "/app/zmkm/public/suggestion.jsp";

	// 存储用户信息
	public static final String TXT_FILE_PER_INFO = "wifib_per_info.txt";
	// 跳转到照相机
	public static final int CAMERA_CODE = 100;
	// 跳转到相册
	public static final int PHOTOS_CODE = 200;
	// 跳转到裁剪
	public static final int CROP_PICTURE = 300;
	// 在sd卡中的图片文件
	public static final String IMAGE_FILE_TEMP = "image.jpg";// 默认图片名
	public static final String IMAGE_FILE_TEMP_LOCATION = "/wifib/";// 默认图片目录

	public static final String IMAGE_CACHE_DIR = "thumbs";// 图片缓存目录

}
