/*
 * Collects the constants that callers pass to the SDK and read back from it: on/off switches,
 * display options, user-profile defaults and app codes. Most switches are int 0 or 1, but some are
 * boolean, so each constant must be used with the type of its own field.
 */
package com.quadetec.ms.sdk.definitions;

public class MSDefinition {
	
	public final static String PACKAGE_NAME = "com.quadetec.ms.sdk";	

	public final static int INCOMING_ONLY_NUMBER = 0;
	public final static int INCOMING_NAME_FIRST = 1;
	
	public final static int ASSISTANT_DISABLE = 0;
	public final static int ASSISTANT_ENABLE = 1;	
	
	public final static int LIFT_DISABLE = 0;
	public final static int LIFT_ENABLE = 1;
	
	public final static int ROTATE_DISABLE = 0;
	public final static int ROTATE_ENABLE = 1;
	
	public final static int POSTURE_LEFT = 0;
	public final static int POSTURE_RIGHT = 1;
	
	/**
	 * This is a boolean pair, where true enables, unlike the int switches above it.
	 */
	public final static boolean LOST_PROTECT_DISABLE = false;
	public final static boolean LOST_PROTECT_ENABLE = true;

	/**
	 * SportModule's two distance methods accept only these two values, and any other unit makes
	 * them return "-1".
	 */
	public final static int UNIT_KILOMETERS = 0;
	public final static int UNIT_MILES = 1;
	
	public final static int FORMAT_ONLY_TIME = 0;
	public final static int FORMAT_TIME_AND_DATA = 1;
	
	/**
	 * Each boolean START/STOP pair sits beside an int ENABLE/DISABLE pair for the same feature, so
	 * the two kinds cannot be swapped for each other.
	 */
	public final static boolean BLOOD_PRESSURE_TEST_STOP = false;
	public final static boolean BLOOD_PRESSURE_TEST_START = true;
	
	public final static int BLOOD_PRESSURE_ENABLE = 1;
	public final static int BLOOD_PRESSURE_DISABLE = 0;
	
	public final static boolean HEART_RATE_TEST_STOP = false;
	public final static boolean HEART_RATE_TEST_START = true;

	public final static int HEART_RATE_ENABLE = 1;
	public final static int HEART_RATE_DISABLE = 0;
	
	public final static boolean SELFIE_DETECTION_STOP = false;
	public final static boolean SELFIE_DETECTION_START = true;

	public final static int STEPS_ENABLE = 1;
	public final static int STEPS_DISABLE = 0;

	public final static int DISTANCE_ENABLE = 1;
	public final static int DISTANCE_DISABLE = 0;	

	public final static int CALORIE_ENABLE = 1;
	public final static int CALORIE_DISABLE = 0;
	
	
	public final static int LANGUAGE_ENGLISH = 0;
	public final static int LANGUAGE_CHINESE = 1;
	
	public final static int GENDER_MALE = 0;
	public final static int GENDER_FEMALE = 1;
	
	public final static boolean SMART_ALARM_ENABLE = true;
	public final static boolean SMART_ALARM_DISABLE = false;

	public final static boolean SEDENTARY_ENABLE = true;
	public final static boolean SEDENTARY_DISABLE = false;
	
	public final static int BATTERY_ENABLE = 1;
	public final static int BATTERY_DISABLE = 0;
	
	public final static boolean NOTIFICAION_BATTERY_ENABLE = true;
	public final static boolean NOTIFICATION_BATTERY_DISABLE = false;	
	
	public final static long SCAN_PERIOD_DEFAULT = 12;
	
	/**
	 * These default target and body values are ints, the same type as SportModule's height and
	 * weight parameters.
	 */
	public final static int TARGET_STEPS_DEFAULT = 8000;
	public final static int WEIGHT_DEFAULT_VALUE = 55;
	public final static int HEIGHT_DEFAULT_VALUE = 165;
	public final static int AGE_DEFAULT_VALUE = 20;
	public final static int SEDENTARY_DEFAULT_MINS = 60;
	
	public final static boolean VIBRATE_ENABLE = true;
	public final static boolean VIBRATE_DISABLE = false;
	
	/**
	 * App codes start at 1, so 0 matches none of them.
	 */
	public final static int OTHER_APP_WECHAT = 1;	
	public final static int OTHER_APP_QQ = 2;
	public final static int OTHER_APP_FACEBOOK = 3;
	public final static int OTHER_APP_TWITTER = 4;
	public final static int OTHER_APP_WHATSAPP = 5;
	public final static int OTHER_APP_INSTAGRAM = 6;	
	public final static int OTHER_APP_LINE = 7;
	
	/**
	 * These are the values of the success flag that the WeRun connect callbacks report.
	 */
	public final static boolean WERUN_SUCCESS = true;
	public final static boolean WERUN_FAIL = false;
}
