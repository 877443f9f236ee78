/*
 * Holds the app's constants: preference and Db4o key names, a default city, a service phone number
 * and external storage paths. The paths are computed once from the external storage directory when
 * the class is loaded.
 */
package com.fenrenix.aunt;

import android.os.Environment;

/**
 * 配置类
 */
public class AuntCfg
{

	/* 服务电话 */
	public static final String SERVICE_PHONE_NUMBER = "4000000000";

	/* 登陆用户手机 */
	public static final String LOGIN_PHONE_NUMBER = "login_phone_number";

	/* 城市信息 */
	public static final String CITY_ID = "city_id";
	/* 城市GPS */
	public static final String CITY_GPS = "city-gps";
	/** 默认城市 */
	public static final String CITY_DEFAULT = "北京";

	/* 是否是第一次启动 */
	public static final String KEY_ISFIRST_START = "key-isfirst-start-3.0";

	/** 是否已创建快捷方式 */
	public static final String KEY_IS_HAVE_SHORTCUT = "key-shortcut";
	/*用户id*/
	public static final String AUNT_USER_ID = "aunt_user_id";
	/*我的阿姨用户扫描码*/
	public static final String AUNT_USER_SCAN_CODE = "aunt_user_scan_code";
	/*用户名*/
	public static final String USER_NAME = "user_name";

	/*支付密码*/
	public static final String PAY_PASSWORD = "pay_password";

	/*最新订单地址*/
	public static final String NEWEST_ORDER_ADDRESS = "newest_oreder_address";
	public static final String NEWEST_ORDER_NAME = "newest_oreder_name";


	/*阿姨与中介区分*/
	public static final String AUNTANDAGENT = "aunt_and_agent";

	/** 当前位置*/
	public static final String ADDRESS_LOCATION = "address_location";
	/** 文件存放 */
	public static final String FILE_VIDEO = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/aunt/video";
	/**
	 * The leading dot puts the home directory in a hidden folder; Aunt.createAppFile creates it at
	 * startup.
	 */
	public static final String FILE_HOME = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/.aunt";

	/**
	 * Ends with a slash, so a file name can be appended to it directly.
	 */
	public static final String LOCAL_IMG = FILE_HOME + "/content/localFile/img/";


}
