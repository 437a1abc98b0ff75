/*
 * Loads an ad configuration, caches it in SharedPreferences, and hands out ad network entries from
 * it in sorted order. fetchConfig reuses the cached JSON until the shared expiry passes and then
 * requests a fresh copy. In both cases it feeds the text through parseConfigurationString, which
 * fills extra, networks and interNetworks and resets both rollover iterators. Banner callers take
 * the head entry with getNetwork, step through fallbacks with getRollover and start over with
 * resetRollover. Interstitial callers use getInterstitialRollover and resetInterstitialRollover
 * the same way. The network getters depend on a config having been parsed first.
 */
package com.zaldaren.adhandler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import com.zaldaren.ad.utils.AdUtils;
import com.zaldaren.adhandler.adapters.AdHandlerAdapter;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.obj.Extra;
import com.zaldaren.adhandler.obj.Gender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deals with interaction between the remote config and the adapters.
 */
public class AdHandlerManager {
	/**
	 * Timeout (in milliseconds) to wait for a connection response from the ad server.
	 */
    public static final int CONNECTION_TIMEOUT = 10000;
    /**
	 * Timeout (in milliseconds) to wait for a response from the ad server.
	 */
    public static final int SOCKET_TIMEOUT = 150;

    /**
     * Store a WeakReference to the Context, to prevent Context leakage.
     */
    private WeakReference<Context> mContextReference;

    /**
     * User-configured app name & version
     */
    private String mName;
    private String mVersion;
    /**
     * Optional; while it is null, no User-Agent header is set on the config request, so the
     * client's default applies.
     */
    private String mUserAgent;

    /**
     * User's optional profile details
     */
    private Gender mGender;
    private int mAge;

    /**
	 * RemoteConfig data members
	 */

    private static long mConfigExpireTimeout = DateUtils.MINUTE_IN_MILLIS * 20;
    /**
     * Static, so one value governs every manager; -1 forces a fetch on every fetchConfig call. The
     * default of 20 minutes is 1,200,000 ms.
     */
    public static void setConfigExpireTimeout(long timeout)
    {
    	mConfigExpireTimeout = timeout;
    }

	public Extra extra;
	/**
	 * Banner networks in sorted order; resetRollover may rotate this list in place, so its order
	 * can change between cycles.
	 */
	private List<Adnetwork> networks;
	/**
	 * Cursor into networks shared by getNetwork, getRollover and resetRollover; it is replaced
	 * with a fresh iterator whenever the list is reparsed or reset.
	 */
	private Iterator<Adnetwork> rollover;
	/**
	 * Interstitial networks, sorted once at parse time and never rotated.
	 */
	private List<Adnetwork> interNetworks;
	private Iterator<Adnetwork> interRollover;

	/**
	 * Creates a manager for the given app name and version.
	 *
	 * @param context
	 */
	public AdHandlerManager(WeakReference<Context> context, String name, int width, int height, String version){		
		mName = name;
        mVersion = version;
        mContextReference = context;
	}
    
	public AdHandlerManager(WeakReference<Context> context, String name, int width, int height, String version,String textColor){		
		mName = name;
        mVersion = version;
        mContextReference = context;
	}

	/**
	 * The HTTP call blocks until the server answers or fails. If the Context has already been
	 * collected, the method returns without reading the cache or parsing anything.
	 */
	public void fetchConfig() {
		Context context = mContextReference.get();
		if (context != null) {
			// Retrieve relevant SharedPreferences data
			SharedPreferences prefs = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
			String configJson = prefs.getString("xim_config", null);
			// Defaults to -1 when nothing has been saved; it only matters alongside a cached
			// config, since a null config triggers a fetch regardless.
			long configTimestamp = prefs.getLong("xim_timestamp", -1);

			Log.d("main", "Preferencess:"+ mName + " (XIM_CONFIG):" + " \""+configJson+"\", \""+"" +
					"(XIM_TIMESTAMP):"+configTimestamp);
		
			// If we don't yet have the config, it is out of date, or the expire timeout is -1 (always refresh), fetch it from the config server.
			if (configJson == null || mConfigExpireTimeout == -1 || System.currentTimeMillis() >= ( mConfigExpireTimeout + configTimestamp ) ) {
				// Example with the default expiry: a config saved at time T is reused until T +
				// 1,200,000 ms, and the first call at or after that moment refetches.
				Log.i("main", "No config found, fetching new");
				
				// Use the config server to access the configuration
				
				String url = String.format(AdUtils.server("https://opt.adconfig.example/sdk/?app=%s&platform=android&version=%s&lib=%s"),
					mName, mVersion, "1.0.3");
			
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				if(mUserAgent != null)
				{
					get.setHeader("User-Agent", mUserAgent);
				}
				
				try {
					HttpResponse response = httpClient.execute(get);
					HttpEntity entity = response.getEntity();
					// Only a good answer replaces the cached copy.
					if (entity != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						InputStream instream = entity.getContent();
						// This returns null after a read failure; the cached copy is then kept.
						String fetched = convertStreamToString(instream);
						if (fetched != null) {
							configJson = fetched;

							// Now that we have the config, save it to SharedPreferences
							// so that we can use it again later.
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("xim_config", configJson);
							editor.putLong("xim_timestamp", System.currentTimeMillis());
							// commit writes synchronously, and the new timestamp restarts the
							// expiry window from now.
							editor.commit();
						}
					}
				}
				catch (ClientProtocolException e) {
					Log.e("main", "Caught ClientProtocolException in fetchConfig()", e);
				}
				catch (IOException ex) {
					Log.e("main", "Caught IOException in fetchConfig()", ex);
				}
			}

			// If the request fails, answers an error or has no body, configJson still holds the
			// cached copy, so stale settings are parsed instead of none.
			parseConfigurationString(configJson);
		}
	}
	
	/**
	 * Returns null before any parse or once every interstitial entry has been handed out;
	 * resetInterstitialRollover restarts from the first entry.
	 */
	public Adnetwork getInterstitialRollover() {
		return (interRollover == null || !interRollover.hasNext()) ? null : interRollover.next();
	}
	
	public void resetInterstitialRollover() {
		if (interNetworks != null) {
			interRollover = interNetworks.iterator();
		}
	}
	
	/**
	 * The adapter goes into the static AdHandlerData.interstitialAdapter, where other code can
	 * reach it later; a null ration leaves any previous adapter in place. The Activity may be null
	 * if it was collected and is passed on as is.
	 */
	public void prepareInterstitialAd(WeakReference<Activity> weakReferenceActivity, Adnetwork ration,Handler adHandler) {
		Activity activity = weakReferenceActivity.get();
		if (ration != null) {
			AdHandlerData.interstitialAdapter = AdHandlerAdapter.getAdapter(activity, ration,adHandler);
			if (AdHandlerData.interstitialAdapter != null) {
				AdHandlerData.interstitialAdapter.prepareInterstitialAd();
			}
		}
	}

	public Extra getExtra() {
		return extra;
	}
	
	/**
	 * Unlike prepareInterstitialAd, this builds an adapter without storing it or preparing an ad.
	 */
	public AdHandlerAdapter getInterstitialAdapter(WeakReference<Activity> weakReferenceActivity, Adnetwork ration,Handler adHandler) {
		Activity activity = weakReferenceActivity.get();
		return (ration != null) ? AdHandlerAdapter.getAdapter(activity, ration,adHandler) : null;
	}

	/**
	 * Requires networks to have been parsed. Returns the head of the list, or null if it is empty,
	 * and moves the rollover cursor one step. After a reset, the next getRollover therefore yields
	 * the second entry instead of repeating the first.
	 */
	public Adnetwork getNetwork() {
		Adnetwork ret = null;
		for (Iterator<Adnetwork> it = networks.iterator(); it.hasNext(); ) {
			ret = it.next();
			break;
		}
		
		if (rollover != null && rollover.hasNext()) {
			rollover.next();
		}

		return ret;
	}
	
	/**
	 * Each call consumes one entry; the result is null once the cursor is exhausted.
	 */
	public Adnetwork getRollover() {
		Adnetwork ret = ((rollover == null || !rollover.hasNext()) ? null : rollover.next());
		if(ret != null)
		{
			Log.d("main", "NEXT IS  "+ ret.id);
		}
		return ret;
	}
	
	/**
	 * With rotation on, this counts the entries the cursor has not yet reached and rotates the
	 * list right by that count, so the first untried network moves to the head. Example: [A,B,C,D]
	 * with A and B used gives a count of 2 and [C,D,A,B]; if all were used, the count is 0 and the
	 * order stays. The cursor is drained before the list changes, and only then is a fresh
	 * iterator taken.
	 */
	public void resetRollover() {
		if (networks != null) {
			if (extra != null && extra.rotation) {
				int advanceCount = 0;
				while (rollover != null && rollover.hasNext()) {
					rollover.next();
					advanceCount++;
				}
				Collections.rotate(networks, advanceCount);
			}
			rollover = networks.iterator();
		}
	}

	/**
	 * Reads with the platform default charset and appends a newline after each line, so line
	 * endings become LF and the result ends with one. Returns null if reading or closing fails;
	 * the return in finally also replaces an otherwise complete result when only the close fails.
	 */
	private String convertStreamToString(InputStream instream) {
		BufferedReader reader = null;
		StringBuilder builder = null;

		reader = new BufferedReader(new InputStreamReader(instream), 8192);
		builder = new StringBuilder();
		String line;

		try {
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
		} catch (IOException e) {
			Log.e("main", "Caught IOException in convertStreamToString()", e);
			return null;
		} finally {
			try {
				instream.close();
			} catch (IOException e) {
				Log.e("main", "Caught IOException in convertStreamToString()", e);
				return null;
			}
		}

		return builder.toString();
	}

	/**
	 * Attempt to parse the JSON received in the configuration request response.
	 *
	 * @param jsonString
	 */
	private void parseConfigurationString(String jsonString) {
		// Order matters: a missing extra, networks or inetworks key throws and skips the steps
		// after it, so those lists keep their previous contents.
		if (jsonString != null) {
			try {
				JSONObject object = new JSONObject(jsonString);
				parseExtraJson(object.getJSONObject("extra"));
				parseNetworksJson(object.getJSONArray("networks"));
				parseInterstitialNetworksJson(object.getJSONArray("inetworks"));
			}
			catch (JSONException e) {
				Log.e("main", "Unable to parse response from JSON. This may or may not be fatal.", e);
				// Any extra parsed in this call is replaced by a default Extra, while networks and
				// interNetworks keep what earlier steps or calls set.
				extra = new Extra();
			}
		}
	}

	private void parseExtraJson(JSONObject json) {
		Extra extra = new Extra();
		// Fields are read one at a time. A missing key stops at that field, keeping the values
		// before it and leaving the rest at Extra's defaults, and the partial object is still
		// published.
		try {			
			extra.refreshRate = json.getInt("refresh_rate");
			extra.adsFreeRate = json.getInt("ads_free_rate");
			extra.testMode = json.getBoolean("test_mode");
			extra.rotation = json.getBoolean("rotation");
			extra.toaster = json.getInt("toaster");
			extra.optional = json.getString("optional");
			
		} catch (JSONException e) {
			Log.e("main", "Exception in parsing config.extra JSON. This may or may not be fatal.", e);
		}
		
		this.extra = extra;
	}	

	private void parseNetworksJson(JSONArray json) {
		List<Adnetwork> newNetworks = new ArrayList<Adnetwork>();
			
		try {
			// A JSONException on any entry ends the loop; entries already added are kept, sorted
			// and published.
			for (int i = 0; i < json.length(); i++) {
				JSONObject jsonRation = json.getJSONObject(i);
				
				if (jsonRation != null) {
					Adnetwork network = new Adnetwork();
					network.id = jsonRation.getInt("id");
					network.priority =  jsonRation.getInt("priority");
					network.keywords = jsonRation.getString("keywords");	
					network.location = jsonRation.getBoolean("location");

					// Each known id reads only the params it needs. Unknown ids skip the entry
					// through continue, which applies to the enclosing for loop, so they are never
					// added.
					switch(network.id) {
					case Adnetwork.ADMOB_CODE:
						network.param1 = jsonRation.getString("param1");
						break;
					case Adnetwork.SMAATO_CODE:
						network.param1 = jsonRation.getString("param1");
						network.param2 = jsonRation.getString("param2");
						break;
					case Adnetwork.BELMETIX_CODE:
						network.param1 = null;
						break;
						
					case Adnetwork.MOPUB_CODE:
						network.param1 = jsonRation.getString("param1");
						break;

					case Adnetwork.INMOBI_CODE:
						network.param1 = jsonRation.getString("param1");
						break;

					case Adnetwork.MOBGOLD_CODE:
						network.param1 = jsonRation.getString("param1");
						break;
						
					case Adnetwork.JUMPTAP_CODE:
						network.param1 = jsonRation.getString("param1");
						network.param2 = jsonRation.getString("param2");
						break;

					case Adnetwork.ZALDAREN_CODE:
						network.param1 = jsonRation.getString("param1");
						break;
					case Adnetwork.TORROZA_CODE:
						network.param1 = jsonRation.getString("param1");
						network.param2 = jsonRation.getString("param2");
						break;
					case Adnetwork.MM_CODE:
						network.param1 = jsonRation.getString("param1");
						break;
					case Adnetwork.GREYSTRIPE_CODE:
						network.param1 = jsonRation.getString("param1");
						break;
						
						
					default: // Don't know how to parse
						Log.w("main", "Don't know how to fetch key for unexpected ration type: " + network.id);
						continue;
					}
					
					// order counts earlier kept entries with the same id, so ids 1,1,2,1 get
					// orders 0,1,0,2.
					int duplicatesCount = 0;
					for (Adnetwork ration2 : newNetworks) {
						if (ration2.id == network.id) {
							duplicatesCount++;
						}
					}
					network.order = duplicatesCount;
					
					newNetworks.add(network);
				}
			}
		} catch (JSONException e) {
			Log.e("main", "JSONException in parsing config.rations JSON. This may or may not be fatal.", e);
		}
		
		// Sorts by Adnetwork's natural ordering, then restarts the cursor at the new head.
		Collections.sort(newNetworks);
		
		this.networks = newNetworks;
		rollover = this.networks.iterator();
	}
	
	private void parseInterstitialNetworksJson(JSONArray json) {
		List<Adnetwork> newInterNetworks = new ArrayList<Adnetwork>();
			
		try {
			for (int i = 0; i < json.length(); i++) {
				JSONObject jsonIRation = json.getJSONObject(i);
				
				if (jsonIRation != null) {
					Adnetwork network = new Adnetwork();
					network.id = jsonIRation.getInt("id");
					// Unlike banner entries, no keywords are read and order is left unset.
					network.priority =  jsonIRation.getInt("priority");
					network.location = jsonIRation.getBoolean("location");

					switch(network.id) {
					case Adnetwork.ADMOB_CODE:
						network.param1 = jsonIRation.getString("param1");
						break;

					case Adnetwork.BELMETIX_CODE:
						network.param1 = null;
						break;

					case Adnetwork.MM_CODE:
						network.param1=jsonIRation.getString("param1");
						break;
					case Adnetwork.SYDALIX_CODE:
					case Adnetwork.YUME_CODE:
						network.param1=jsonIRation.getString("param1");
						network.param2=jsonIRation.getString("param2");
						break;
					case Adnetwork.GREYSTRIPE_CODE:
						network.param1 = jsonIRation.getString("param1");
						
						break;
					
					case Adnetwork.AIRPUSH_CODE: // not added to the list; only notifies the handler (message 4)
						AdHandlerData.getAdHandler().sendEmptyMessage(AdHandlerData.INTER_AD_AIRPUSH);
						continue;
						
					default: // Don't know how to parse
						Log.w("main", "Don't know how to fetch key for unexpected ration type: " + network.id);
						continue;
					}
					newInterNetworks.add(network);
				}
			}
		} catch (JSONException e) {
			Log.e("main", "JSONException in parsing config.rations JSON. This may or may not be fatal.", e);
		}
		
		Collections.sort(newInterNetworks);
		
		this.interNetworks = newInterNetworks;
		interRollover = this.interNetworks.iterator();
	}

	/**
	 * Returns the first match in the current order, which resetRollover may have rotated; returns
	 * null when nothing has been parsed or no entry matches.
	 */
	public Adnetwork getNetworkById(int id) {
		if (networks != null) {
			for (Iterator<Adnetwork> it = networks.iterator(); it.hasNext(); ) {
				Adnetwork ration = it.next();
				if (ration.id == id) {
					return ration;
				}
			}
		}
		
		return null;
	}
	
	public Adnetwork getInterNetworkById(int id) {
		if (interNetworks != null) {
			for (Iterator<Adnetwork> it = interNetworks.iterator(); it.hasNext(); ) {
				Adnetwork ration = it.next();
				if (ration.id == id) {
					return ration;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns -1 when no interstitial entries are known.
	 */
	public int getFirstInterNetworkID()
	{
		if(interNetworks!=null && !interNetworks.isEmpty())
		{
			Adnetwork net=interNetworks.get(0);
			if(net!=null) {
				return net.id;
			}	
		}
		return -1;
	}

	
	/////////////////////////////////////
	// Optional Profile Details
	/////////////////////////////////////
	
	public void setVersion(String mVersion) {
		// Takes effect on the next config request, since the version is part of its query.
		this.mVersion = mVersion;
	}
	
	public void setUserAgent(String userAgent) {
		this.mUserAgent=userAgent;
	}

	public Gender getGender() {
		return mGender;
	}

	public void setGender(Gender mGender) {
		this.mGender = mGender;
	}

	public int getAge() {
		return mAge;
	}

	public void setAge(int mAge) {
		this.mAge = mAge;
	}
	
	public String getName()
	{
		return this.mName;
	}
	
	/**
	 * Also changes the SharedPreferences file that holds the cached config, and the app value sent
	 * in the next request.
	 */
	public void setName(String name)
	{
		this.mName=name;
	}

}
