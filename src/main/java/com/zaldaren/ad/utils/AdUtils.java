package com.zaldaren.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 
 * Provides config variables and methods to access
 * varying utility methods
 * 
 */
public class AdUtils {
 
	// Logging information
	public static final String TAG = "zaldaren";
	
	public static final String LIB_VERSION = "1.0.2";
	
	// Default widget width/height, scaled by screen density
	private static final int DEFAULT_WIDTH = 320;
	private static final int DEFAULT_HEIGHT = 50;

	// Default background and text colors
	public static final int DEFAULT_BACKGROUND_COLOR = 0xFFFFFFFF;
	public static final int DEFAULT_TEXT_COLOR = 0x000000FF;
		
	// Default socket connection timeout (seconds)
	public static final int DEFAULT_TIMEOUT = 30;

	// URL to get library parameters from
	public static String paramsURL = "http://opt.zaldaren.com/ad2/ad.php?platform=android&appid=%s&version=%s&lib=%s"; 
		
	// URL to request ads from
	// width, height, order, userid, app, version, hid, age, gender, lat, lon, lib, test
	public static String adURL = "http://opt.ximad.com/internal/?width=%d&height=%d&platform=android&order=%s&userid=%s&app=%s&version=%s&hid=%s&age=%d&gender=%s&lat=%s&lon=%s&lib=%s&test=%b";
	
	// Setting that points every ad server address above, and the config server's, at another
	// host: a scheme and authority such as http://127.0.0.1:8080. Unset, the addresses stay.
	public static final String SERVER_PROPERTY = "zaldaren.adserver";

	/**
	 * Returns the address with its scheme and host replaced by the server setting, if one is set.
	 */
	public static String server(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.indexOf('/', hostStart);
		return server + (pathStart == -1 ? "" : url.substring(pathStart));
	}

	/**
	 * Obtains a default width for given device
	 * based on screen density
	 * 
	 * @param activity Activity to work with
	 * @return Desired, default banner width
	 */
	public static int getDefaultWidth(Activity activity) {
		// The density multiplier turns the 320x50 base size into pixels, e.g. 320 * 1.5 = 480 and
		// 50 * 1.5 = 75; the cast truncates any fraction.
		final float densityMultiplier = activity.getApplicationContext().getResources().getDisplayMetrics().density;
		return (int) (DEFAULT_WIDTH*densityMultiplier);
	}
	
	/**
	 * Obtains a default height for given device
	 * based on screen density
	 * 
	 * @param activity Activity to work with
	 * @return Desired, default banner height
	 */
	public static int getDefaultHeight(Activity activity) {
		final float densityMultiplier = activity.getApplicationContext().getResources().getDisplayMetrics().density;
		return (int) (DEFAULT_HEIGHT*densityMultiplier);
	}
		
	/**
	 * Obtains device ID
	 * 
	 * @return Device ID, if available
	 */
	public static String getDeviceID(Activity activity) {
		String deviceId = "";
		try {
			TelephonyManager mTelephonyMgr;
        
			// The permission is checked first so a missing READ_PHONE_STATE is logged instead of
			// thrown; the catch below still covers a SecurityException raised by the call itself.
			if (activity.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == 
	        		PackageManager.PERMISSION_GRANTED) {
				mTelephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				// May return null, so callers can get null as well as the empty default.
				deviceId = mTelephonyMgr.getDeviceId();
			} else {
				Log.e(AdUtils.TAG, "1Requires READ_PHONE_STATE permission");
			}
			
		} catch (SecurityException e) {
			Log.e(AdUtils.TAG, "2Requires READ_PHONE_STATE permission");
		}
    	
		return deviceId;
	}
	
	/**
	 * Obtains Android ID
	 * 
	 * @return Android ID, if available
	 */
	public static String getAndroidID(Activity activity) {
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Falls back to Settings.System only when the secure lookup returns null; the result can
		// still be null.
		if (androidId == null) {
			androidId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return androidId;
	}

	
	/**
	 * Obtains the app version name
	 * 
	 * @param activity Activity to work with
	 * @return Version name, or an empty string if unavailable
	 */
	public static String getAppVersion(Activity activity) {
		String appVersionName = "";
			PackageInfo pInfo = null;
			try {
				// The package always exists for the running app, so the NameNotFoundException
				// branch just leaves the empty default.
				pInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (pInfo != null) {
				appVersionName = pInfo.versionName;
			}
		return appVersionName;
	}
}
