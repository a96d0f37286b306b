/*
 * Caches streams as files in the app's cache directory, keyed by a URL or a name. init must run
 * before the other methods so that root holds that directory. put, get, exists and delete all map
 * the key through getFileName, so the same key always reaches the same file.
 */
package com.veltenia.air.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper class to store and cache files.
 * Consumer is responsible for providing unique naming policy.
 */

public final class FileCacheStorage {

    private static String root;
    private static final String TAG =  FileCacheStorage.class.getCanonicalName();

    public static void init(Context context) {
        root = context.getCacheDir().getAbsolutePath();
        Log.d(TAG, "CacheStorage init.");
    }

    /**
     * Overwrites any existing file and returns true only after every byte was copied and the
     * streams were closed. The input stream is left open for the caller, and after a failure a
     * partly written file may remain.
     */
    public static boolean put(String fileUrl, InputStream is) {
        boolean result = false;
        String localFilePath = getFileName(fileUrl);
        FileOutputStream fos = null;

        try {
            Log.d(TAG, "Write file " + localFilePath + " to cache.");

            fos = new FileOutputStream(localFilePath, false);
            OutputStream os = new BufferedOutputStream(fos);
            byte[] buffer = new byte[1024];
            int byteRead;
            while ((byteRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, byteRead);
            }
            os.close();
            fos.close();
            Log.d(TAG, "Successfully wrote file " + localFilePath + " to cache.");
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to save file to cache: " + localFilePath);
            // A failed copy skipped the closes above; the file is released here.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        return result;
    }

    /**
     * Returns null when the file is missing; the caller must close the returned stream.
     */
    public static InputStream get(String fileUrl) {
        InputStream stream = null;
        String localFilePath = getFileName(fileUrl);
        try {
            Log.d(TAG, "Trying to read file: " + fileUrl);
            stream = new FileInputStream(new File(localFilePath));
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Failed to read a cached file: " + localFilePath);
        }

        return stream;
    }

    public static boolean exists(String fileName) {
        String localFilePath = getFileName(fileName);
        boolean ret = new File(localFilePath).exists();
        Log.d(TAG, "Does " + localFilePath + " exist in the cache? -> " + ret);
        return ret;
    }

    private static String getFileName(String fileUrl) {
        return root + "/" + fileUrl.replace("http://", "").replace("/", "_");
    }

    /**
     * Takes the same key as put; the result of File.delete is not checked.
     */
    public static void delete(String fileName) {
        Log.d(TAG, "Deleting file: " + fileName);
        if (exists(fileName)) {
            String localFilePath = getFileName(fileName);
            File file = new File(localFilePath);
            file.delete();
        }
    }
}
