package com.zaldaren.ad.utils;

import android.util.Log;

import com.zaldaren.ad.obj.AdParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Fetches and parses library params from a params server.
 * The server should serve a JSON object containing an "extra"
 * object with an integer "refresh_rate" field.
 * 
 */
public class ParamsParser {
    
	// User-Agent string
	private String userAgent;
	
	// Config server URL
	private String paramsURL;

	
    public ParamsParser(String paramsURL) {
    	this.paramsURL = paramsURL;
    }
	
    public ParamsParser(String paramsURL, String userAgent) {
    	this.paramsURL = paramsURL;
    	this.userAgent = userAgent;
    }
    
	/**
	 * Fetches and parses library params from server
	 * 
	 * @return Library params
	 */
    public AdParams fetchParams() {

    	// Create a HTTP Client and GET request
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// The URL is used as given; any format placeholders must already be filled in.
		HttpGet httpGet = new HttpGet(paramsURL);

		// Attach User-Agent header, if available
		if (userAgent != null) {
			httpGet.setHeader("User-Agent", userAgent);
		}

		// Stays empty when the request fails or has no entity, which the parser turns into a null
		// result.
		String configJSONString = "";
		InputStream inputStream = null;
        
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
            
			// Convert retrieved data to InputStream
			if (httpEntity != null) {
				inputStream = httpEntity.getContent();
				// May return null on a read or close failure, which the parser also treats as no
				// params.
				configJSONString = convertStreamToString(inputStream);
			}
		} catch (ClientProtocolException e) {
			Log.e(AdUtils.TAG, "Caught ClientProtocolException in fetchParams()", e);
		} catch (IOException e) {
			Log.e(AdUtils.TAG, "Caught IOException in fetchParams()", e);
		}
          
		// Parse the JSON string
		return parseConfigurationString(configJSONString);
    }
    
	/**
	  * Converts a data stream to string
	  * 
	  * @param inputStream Input stream to read from
	  * @return String content of inputStream, or null on read or close failure
	  */
     private String convertStreamToString(InputStream inputStream) {
            
    	 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 8192);
    	 StringBuilder stringBuilder = new StringBuilder();
            
    	 try {
    		 String line;
    		 while ((line = reader.readLine()) != null) {
    			// Line breaks are normalised to "\n"; this does not affect JSON parsing.
    			stringBuilder.append(line + "\n");
    	     }
    	 } catch (IOException e) {
    		 Log.e(AdUtils.TAG, "Caught IOException in convertStreamToString()", e);
    		 return null;
    	} finally {
    		try {
    			inputStream.close();
    		} catch (IOException e) {
    			Log.e(AdUtils.TAG, "Caught IOException in convertStreamToString()", e);
    			// Returning from finally discards the text already read, even when reading
    			// succeeded.
    			return null;
    		}
    	}
        
    	return stringBuilder.toString();
     }
     
     /**
 	 * Parse the JSON configuration string
 	 * 
 	 * @param configJSONString JSON string containing configuration
 	 * @return Parsed AdParams, if available
 	 */
    private AdParams parseConfigurationString(String configJSONString) {

    	Log.d(AdUtils.TAG, "Parsing config ");
    	
    	// Null and empty input both mean nothing was fetched, so the JSON parser is never called
    	// with them.
    	if (configJSONString == null || configJSONString.equals("")) {
    		return null;
    	}

    	AdParams config = null;
    	
    	try {
    		JSONObject configObj = new JSONObject(configJSONString);
    		// A missing "extra" object throws JSONException and yields null, unlike a missing
    		// refresh_rate, which still yields params.
    		config = parseExtraJson(configObj.getJSONObject("extra"));
    	} catch (JSONException e) {
    		Log.e(AdUtils.TAG,
    				"Unable to parse response from JSON. This may or may not be fatal.", e);
    	}
    	return config;
    }
     
	/**
	 * Parses the extraJson from the main config json
	 * 
	 * @param extraJson JSONObject stored in referenced config object
	 * @return Parsed AdParams
	 */
    private AdParams parseExtraJson(JSONObject extraJson) {
    	AdParams params = new AdParams();
    	
    	try {
    		// If refresh_rate is missing or not an int, the params are returned with the default
    		// refresh rate of 0.
    		params.setRefreshRate(extraJson.getInt("refresh_rate"));
    	} catch (JSONException exception) {
    		Log.e(AdUtils.TAG,"Exception in parsing config.extra JSON. This may or may not be fatal.", exception);
    	}
    	return params;
    }
}
