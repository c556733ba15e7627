/*
 * Holds the log tag and a global flag that callers check before logging.
 */
package com.quadetec.ms.sdk.debugging;

public class D {
	public final static String TAG = "MSSDK";
	public static boolean  DEUBG = false;
	
	public static void setDebugEnable(boolean debug){
    	DEUBG = debug;
    }
	
}
