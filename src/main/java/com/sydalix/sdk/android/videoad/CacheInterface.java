package com.sydalix.sdk.android.videoad;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

public class CacheInterface
{
    // The cache is a list of files in the .../files directory with names prefixed by the Sydalix
    // signature.  Other files are ignored.

    // The current context
    Context _Context;

    // List of cached videos.  Space is freed by removing the least important entries.
    VideoCollection _VideoCollection;

    // Signature added to beginning of the file name of a cached video.
    public static String getSydalixSignature()
    {
        // Only files whose names start with this prefix are treated as cache entries; changing it
        // orphans existing files, which are then never cleaned up.
        return "sydalix-cache-1105352";
    }

    // A collection of the valid videos in the cache, each with an importance used when
    // freeing space.
    private class VideoCollection
    {
        // Cached video entry
        private class Video
        {
            public File file;
            public int importance;

            public Video(File f, int i)
            {
                file = f;
                importance = i;
            }
        }

        // Content
        List<Video> _Videos;

        // Total size of all videos in collection
        long _TotalSize = 0;

        // Parent context - we need this to delete files when we have determined that the cache
        // is full.
        Context _Context;

        // Create a collection of videos, given a path to the cache directory.  Videos without a
        // meta data file, or which have expired, are deleted and not added to the collection.
        public VideoCollection(File path, Context context, GregorianCalendar currentDate)
        {
            _Context = context;
            _Videos = new ArrayList <Video> ();

            // Scan the list of files in the cache.  Files are in pairs.  A video orphaned from it's
            // meta data file is useless to us since we don't know which video it is.  In that
            // case, delete the video and skip it.
            for (String name : path.list())
            {
                // Skip files which do not belong to the cache
                if (!name.startsWith(getSydalixSignature()))
                    continue;

                // A cache file always has a meta file with the same name, appended with '.dat'
                // If this is one of those meta files, skip it
                if (name.endsWith(".dat"))
                    continue;

                // Check the file still exists
                File file = new File(path.getAbsolutePath(), name);
                if (!file.exists())
                    continue;

                // Before we add this to the structure, check for a meta file 
                File metaFile = new File(file.getAbsolutePath() + ".dat");
                if (!metaFile.exists())
                {
                    // The cache file is not complete - delete the file and carry on.
                    Log.v("sydalix", "Removing invalid video: " + file.getName());
                    file.delete();
                    continue;
                }

                // Check the expiration date stored in the meta data.  A corrupt meta data file
                // leaves the video marked as expired.
                boolean isExpired = true;

                try
                {
                    // Read and parse the meta data file
                    BufferedReader reader = new BufferedReader(new FileReader(metaFile));
                    // The file length in bytes is used as the character count; multi-byte text
                    // would leave trailing NUL characters and a read may return fewer characters,
                    // either of which can make parsing fail and count the video as expired.
                    char [] cdata = new char[(int)metaFile.length()];
                    reader.read(cdata);
                    reader.close();

                    Ad ad = new Ad(null, new JSONObject(String.copyValueOf(cdata)));
                    // A metadata file that is missing or cannot be parsed leaves isExpired true,
                    // so the video and its .dat file are deleted below.
                    isExpired = currentDate.after(ad.getExpirationDate());
                }

                // Any error while reading/parsing the JSON file will leave the video in the
                // default state - deemed as invalid
                catch (Exception e)
                {
                }

                // Check we have a good cache file 
                if (!isExpired)
                {
                    Log.v("sydalix", "Building cache: " + file.getName());

                    // All importances are 0, so the least important video is simply the first one
                    // in the list.
                    _Videos.add(new Video(file, 0));
                    // Only the video's size is counted; the .dat metadata files are not included
                    // in the total.
                    _TotalSize += file.length();
                }

                // If expired, delete the video
                else
                {
                    Log.v("sydalix", "Video has expired: " + file.getName());
                    file.delete();
                    metaFile.delete();
                }
            }

            // Report the total size of the cache
            Log.v("sydalix", "Cache Size: " + _TotalSize / 1024 + "kB");
        }

        // Return the least important video from the list - this is a list walk, so each removal
        // walks the whole list.
        private Video selectLeastImportantVideo()
        {
            Video least = null;
            for (Video video : _Videos)
                if ((least == null) || (video.importance < least.importance))
                    least = video;

            return least;
        }

        // Free the requested amount of disk space, or the maximum available, whichever is smaller
        public void freeSpace(long size)
        {
            // Take note of the amount of space actually required - may be more or less than requested
            long requiredSize = (size >= _TotalSize) ? _TotalSize : size;
            long remainingSize = _TotalSize - requiredSize;

            // Keep removing the most un-important video until we have reached the required space
            while (_TotalSize > remainingSize)
            {
                Video least = selectLeastImportantVideo();
                if (least == null)
                    break;

                // Remove the video, size and from the list of files
                Log.v("sydalix", "Removing video from cache to free space: " + least.file.getName());
                // Context.deleteFile takes a bare name in the app's files directory, which is only
                // correct because the cache root is getFilesDir().
                _TotalSize -= least.file.length();
                _Context.deleteFile(least.file.getName());
                File datFile = new File(least.file.getAbsolutePath() + ".dat");
                if (datFile.exists())
                    _Context.deleteFile(datFile.getName());

                // The entry must be removed, otherwise selectLeastImportantVideo would pick it
                // again and the loop would never end.
                _Videos.remove(least);
            }
        }

        // Return the total size of the video collection
        public long getTotalSize()
        {
            return _TotalSize;
        }
    }

    // Return the path of the cached video if it exists with the expected size, otherwise null
    public String findVideo(String url, int size)
    {
        // A file with the expected size is taken as complete
        String path = getRootDirectory() + File.separatorChar + url;

        // Check we have one with correct size
        File file = new File(path);
        // A file that exists but is a different size, such as a partial download, is treated as
        // absent.
        return (file.exists() && (size == file.length())) ? path : null;
    }

    // Get the root directory for videos in the cache
    public String getRootDirectory()
    {
        return _Context.getFilesDir().getAbsolutePath();
    }

    // Request the given additional amount of space in the cache - this may remove videos.
    public void requestSpace(long size)
    {
        // If the cache is full...
        if ((Cache.MaxSize - _VideoCollection.getTotalSize()) < size)
        {
            // Remove files from the cache, including their meta data, until the used space
            // is less than the maximum cache size, minus the requested space
            _VideoCollection.freeSpace(_VideoCollection.getTotalSize() - (Cache.MaxSize - size));
        }
    }

    // Constructor
    public CacheInterface(Context context, GregorianCalendar currentDate)
    {
        _Context = context;
        // Building the collection scans the directory right away, deleting orphaned and expired
        // videos during construction.
        _VideoCollection = new VideoCollection(new File(getRootDirectory()), _Context, currentDate);
    }
}
