package com.sydalix.sdk.android.videoad;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class Cache
{
    // Maximum cache size in bytes
    public static final long MaxSize = 10 * 1024 *1024;

    // Add a video to the cache - return true if the video was added correctly.  All files in the
    // cache have a .dat file which stores the actual request.  The request is used to compute
    // the cache content when the cache is rebuilt.
    public static boolean addVideo(String fileName, Ad ad)
    {
        Log.v("sydalix", "Adding video to cache: " + fileName);
        // The metadata sits next to the video as <name>.dat; CacheInterface deletes any video
        // without this file when it rebuilds the cache.
        String datFileName = fileName + ".dat";

        try
        {
            FileOutputStream fos = new FileOutputStream(datFileName);
            try
            {
                fos.write(ad.getJSON().getBytes());
                // If write throws, the stream is never closed and false is returned.
                fos.close();
                return true;
            }
            catch (IOException e)
            {
                Log.v("sydalix", "Error: unable to add video to cache: " + fileName, e);
            }
        }

        catch (FileNotFoundException e)
        {
            Log.v("sydalix", "Error: unable to add video to cache: " + fileName, e);
        }

        return false;
    }

    // Create a request from a cached video
    static Ad createAd(File file, String fileName)
    {
        // Read the meta data required to create the request from the cache
        Log.v("sydalix", "Creating request from cache: " + fileName);

        try
        {
            FileInputStream inputStream = new FileInputStream(file);

            // Assuming that the input stream was successfully opened, build a JSON ad description
            if ( inputStream != null )
            {
                StringBuilder builder = new StringBuilder();

                try
                {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    // Read the ad
                    String line;
                    // Line breaks are dropped when joining lines, which is fine for JSON.
                    while ((line = reader.readLine()) != null)
                        builder.append(line);
                }

                // Finished with the JSON data - close the file
                finally
                {
                    inputStream.close();
                }

                // Generate an ad from the JSON object description, with a null context
                JSONObject json = new JSONObject(builder.toString());
                // The Ad is built with a null Context, so it must not need one just to parse.
                return new Ad(null, json);
            }
        }

        // Something went wrong
        catch (Exception e)
        {
            // getMessage may be null, which Log.v rejects.
            Log.v("sydalix", e.getMessage());
        }

        // Failure
        return null;
    }

    // Update the cached description of a video
    public static void updateVideo(String fileName, Ad ad)
    {
        Log.v("sydalix", "Updating video in cache: " + fileName);
        String datFileName = fileName + ".dat";

        try
        {
            FileOutputStream fos = new FileOutputStream(datFileName);
            try
            {
                fos.write(ad.getJSON().getBytes());
                fos.close();
            }
            catch (IOException e)
            {
                Log.v("sydalix", "Error: unable to update cache: " + fileName, e);
            }
        }

        catch (FileNotFoundException e)
        {
            Log.v("sydalix", "Error: unable to update cache: " + fileName, e);
        }
    }
}
