/*
 * Holds app-wide constants and mutable global state in static fields: server paths that the async
 * tasks pass to HttpHelper, list and media type keys, view indexes, login and screen state, and
 * timing values. The non-final fields are shared across the whole app, so a write from any class
 * changes what every other reader sees.
 */
package com.elnetro.tousu.util;

public class ComplaintSettings {
	/**
	 * Not final and not set here, so it stays 0 until some code assigns it, as does SCREEN_HEIGHT.
	 */
	public static int SCREEN_WIDTH;
	public static final boolean DEBUG = true;
	public static final String UTF8 = "utf-8";
	public static final String VERSION = "1.0.1";
	public static final String OS = "android";
	
	public static final String HOT_LIST = "hot";
	public static final String RANKING = "ranking";
	public static final String NEW_LIST = "new";
	public static final String NEARBY_LIST = "nearby";
	
	public static final String AUDIO = "audio";
	public static final String TEXT_IMAGE = "text";
	
	public static final String WEIBO_APP_KEY = "";
	public static final String WEIBO_APP_SECRET = "";
	public static final String QQWEIBO_APP_KEY = "";
	public static final String QQWEIBO_APP_SECRET = "";
	
	
	public static final String SINA_ISLOGIN = "sina_login";
	public static final String QQ_ISLOGIN = "qq_login";
	public static final String DEFAULT_LOGIN ="sina";//默认是新浪 
	
	/**
	 * These four distinct values, 0 to 3, name the main views. VIEW_INDEX starts at -1, which
	 * matches none of them.
	 */
	public static final int PUBLISH_COMPLAINT = 0;
	public static final int RECEIVE_COMPLAINT = 1;
	public static final int MY_COMPLAINT = 2;
	public static final int SETUP = 3;
	
	public static int VIEW_INDEX= -1;
	
	public static boolean isMenuSkip = false;
	public static boolean isLogin = false; 
	public static String DEVICE = "";
	public static String DEVICEID="";

	public static int SCREEN_HEIGHT;
	public static String QQ_TOKEN = "";
	public static String SINA_TOKEN = "";
	public static String QQ_TOKEN_SCRET = "";
	public static String SINA_TOKEN_SCRET = "";
	public static boolean IS_UMENG_DEBUG_MODEL=false;
	/**
	 * Starts as null rather than an empty string, so readers must check for null before using it.
	 */
	public static String USERID= null;
	public static String CONTROL_V="";	
 
	public static boolean isFirstStart=true;
	
	public static final String HOST = "http://complaints.example:8080/51/ws";

	/**
	 * The tasks pass these relative paths to httpPostJson on their own, without HOST.
	 */
	public static final String HOST_PATH_SHOP_LIST = "/tousu/shoplist";
	public static final String HOST_PATH_TOP_SHOP_LIST = "/tousu/topshoplist";
	public static final String HOST_PATH_SHOP_DETAIL = "/tousu/shopdetail";
	public static final String HOST_PATH_COMPLAINT_DETAIL = "/tousu/complaintdetail";
	public static final String HOST_PATH_CREATE_COMPLAINT = "/tousu/createcomplaint";
	public static final String HOST_PATH_COMPLAINT_LIST = "/tousu/newcomplaintlist";//首页投诉列表的接口
	public static final String HOST_PATH_MY_COMPLAINT_LIST = "/tousu/mycomplaintlist";//我的投诉列表的接口
	public static final int THUMBNAIL_MAXWIDTH = 120;
	public static final int THUMBNAIL_MAXHEIGHT = 120;
	
	public static final String HOST_PATH_USERINFO = "/tousu/userinfo";
	public static final String HOST_PATH_SAVE_USERINFO = "/tousu/saveuserinfo";
	//	create_shop url
	public static final String HOST_PATH_CREATE_SHOP = "/tousu/createshop";
	
	//	delete complaint url
	public static final String HOST_PATH_DELETE_COMPLAINT = "/tousu/deletecomplaint";
	
	public static String SHARED_PREFERENCES_PATH = "pengParamsSave";
	
	//	exchange shop Card back time
	public static final int EXCHANGE_CARD_BACK_TIME = 1500;
	
	//	the time wait for record active
	public static int ACTIVE_RECORD_WAIT_TIME = 1000 * 7;
	
	/**
	 * It is a plain static field, so it lives only in memory and goes back to false whenever the
	 * process restarts.
	 */
	public static boolean isNeedRefreshMyComplaint = false;
}
