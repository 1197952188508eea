/*
 * Holds the shared keys, defaults and fixed values that the app's classes read. These are web
 * endpoint addresses, analytics labels, preference keys with their defaults and limits, and
 * default coordinates. It also holds font asset paths, JSON field names, and the alarm and
 * notification identifiers used by the azan alert flow.
 */
package com.dalvavik.sahabat.util;

public class Constants {
	
	public static final String URL_QOTD = "http://www.appvendor.example/peacebeuponyou/fire/qotd.php?lang=";
	public static final String URL_LIFEFLAVOR = "http://appvendor.example/peacebeuponyou/fire/lifeflavor.php?publish=1&channel_id=";
	public static final String URL_DYNAMIX_PREV = "http://www.appvendor.example/peacebeuponyou/fire/dynamix_rmd.php";
	public static final String URL_DYNAMIX_TODAY = "http://www.appvendor.example/peacebeuponyou/fire/dynamix_rmd-t.php";
	public static final String URL_LIFEBYTES = "http://www.appvendor.example/peacebeuponyou/fire/lifebytes.php";
	public static final String URL_LIFEBYTES_DETAIL = "http://www.appvendor.example/peacebeuponyou/fire/lifebytes_detail.php?id=";
	public static final String URL_LIFEBYTES_LATEST = "http://www.appvendor.example/peacebeuponyou/fire/lifebytes-t.php";
	public static final String URL_EHALAL = "http://appvendor.example/peacebeuponyou/fire/halal.php?publish=1";
	public static final String URL_LIFEBYTES_2 = "http://www.appvendor.example/peacebeuponyou/fire/lifebytes_ls.php?";
	public static final String URL_LIFEQ = "http://www.appvendor.example/peacebeuponyou/fire/searchitems.php?";
	
	public static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";
	public static final String GA_CATEGORY_ACTION = "Action";
	public static final String GA_ACTION_SHARE = "Share";
	public static final String GA_ACTION_EDIT = "Edit";
	
	/**
	 * Name of the private preferences file from which AzanAlertReceiver reads the stored latitude
	 * and longitude; the other PREFS_ keys it uses are read from the default shared preferences.
	 */
	public static final String PREFS = "prefs";
	public static final String PREFS_LOCATION_STATE = "state";
	public static final String PREFS_LOCATION_CITY = "city";
	public static final String PREFS_LANG = "lang";
	public static final String PREFS_FONT_SIZE = "fontsize";
    public static final String PREFS_FONT_COLOR = "fontcolor";
	public static final String PREFS_SHADOW_COLOR = "shadowcolor";
	public static final String PREFS_ALIGN = "alignment";
	public static final String PREFS_HIJRI = "hijri";
	public static final String PREFS_IMAGE_ID = "imgindex";
	public static final String PREFS_AUTO_LOCATE = "autolocate";
	/**
	 * When this is true, AzanAlertReceiver replaces the computed times with the day's times from
	 * SolatDatabaseHelper and names them from the solat_names2 array.
	 */
	public static final String PREFS_JAKIM_TIMES = "jakim";
	public static final String PREFS_MANUAL_LOCATE = "manual_locate";
	public static final String PREFS_AZAN = "azan";
	public static final String PREFS_QODD = "qodd";
    public static final String PREFS_SHADOW_OPACITY = "shadowopacity";
    public static final String PREFS_TEXT_OPACITY = "textopacity";
    public static final String PREFS_OPACITY = "opacity";
    public static final String PREFS_FONT_NAME = "fontname";
    public static final int SHADOW_OPACITY_MIN = 0;
    public static final int OPACITY_MIN = 2;
    public static final int OPACITY_MAX = 10;
    public static final int FONT_SIZE_MIN = 20;
    public static final int FONT_SIZE_MAX = 50;
	
	/**
	 * These defaults are strings because the receiver reads them with getString and converts them
	 * with Integer.parseInt, so a stored value must be a whole number.
	 */
	public static final String PREFS_CALC_METHOD = "convention";
	public static final String DEFAULT_CALC_METHOD = "5";
	public static final String PREFS_ASR_JURISTIC = "asr_juristic";
	public static final String DEFAULT_ASR_JURISTIC = "0";
	public static final String PREFS_ADJUST_HIGH_LAT = "high_lat";
	public static final String DEFAULT_ADJUST_HIGH_LAT = "3";
	public static final String PREFS_TIME_FORMAT = "time_format";
	public static final String DEFAULT_TIME_FORMAT = "1";
	
	/**
	 * Fallback coordinates when none are stored; the receiver keeps coordinates as the raw long
	 * bits of the double, converting with doubleToRawLongBits and longBitsToDouble.
	 */
	public static final double DEFAULT_LATITUDE = 3.1586524;
	public static final double DEFAULT_LONGITUDE = 101.726485;
	
	public static final int DEFAULT_COUNTRY_INDEX = 0;
	public static final int DEFAULT_CITY_INDEX = 0;
	
	/**
	 * Despite the names, the receiver uses these as preference keys for the stored coordinates.
	 */
	public static final String INTENT_EXTRA_LATITUDE = "latitude";
	public static final String INTENT_EXTRA_LONGITUDE = "longitude";

	/**
	 * Literal text, not a Java null, used as the default for missing state and city preferences.
	 */
	public static final String NULL_STRING = "null";
	public static final String CUSTOM_FONT = "fonts/AlteHaasGroteskRegular.ttf";
	public static final String CUSTOM_FONT_BOLD = "fonts/AlteHaasGroteskBold.ttf";
	public static final String FIRST_LAUNCH = "firstlaunch2";
	
	public final static String JSON_QOTD_TEXT = "quote";
	public final static String JSON_QOTD_SOURCE = "source";
	public final static String JSON_QOTD_DATE = "datepublish";
	
	/**
	 * The receiver's azan alarm intents carry this action, and onReceive compares against it.
	 */
	public static final String ACTION_AZAN = "com.dalvavik.sahabat.AZAN";
	/**
	 * The same request code schedules the alarm and later checks it with FLAG_NO_CREATE; the check
	 * finds the alarm only when both match.
	 */
	public static final int ALARM_REQUEST_CODE = 8888;
	/**
	 * Used both as the azan notification ID and as the request code of its dismiss intent.
	 */
	public static final int NOTIF_ID = 1;
	public static final int SPLASH_TIMEOUT = 1000;

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    public static final int GCM_REQUEST_CODE = 0;

}
