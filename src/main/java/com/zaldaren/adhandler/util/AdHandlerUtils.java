package com.zaldaren.adhandler.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zaldaren.ad.utils.AdUtils;
import com.zaldaren.adhandler.AdHandlerData;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/** Helpers of the ad handler that talk to the in-house server. */
public class AdHandlerUtils {

	/**
	 * Tells the in-house server which app and version run on this device; runs off the UI thread.
	 */
	public static void sendZaldarenInfo(Context context) {
		// Only an Activity sends; any other context returns without a request.
		if (!(context instanceof Activity)) return;
		Activity activity = (Activity) context;
		// The format receives, in this order, the package name, the app version and the library
		// version.
		String url = String.format(AdUtils.server(AdUtils.paramsURL), activity.getPackageName(),
				AdHandlerData.getAppVersion(activity), AdUtils.LIB_VERSION);
		try {
			// A blocking request, so it must not run on the UI thread.
			new DefaultHttpClient().execute(new HttpGet(url));
		} catch (IOException e) {
			Log.e("main", "Caught IOException in sendZaldarenInfo()", e);
		}
	}
}
