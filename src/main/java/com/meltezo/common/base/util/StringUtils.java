/*
 * Reads a text file from the app's assets folder into one string, using the given Context's
 * AssetManager.
 */
package com.meltezo.common.base.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Descriptions: String处理工具类
 */

public class StringUtils {
    /**
     * 获取assets下的字符串
     *
     * @param fileName
     * @param context
     * @return
     */
    public static String getAssetString(String fileName, Context context) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        AssetManager assetManager = context.getAssets();
        BufferedReader reader = null;
        try {
            fIn = assetManager.open(fileName);
            reader = new BufferedReader(new InputStreamReader(fIn));
            String line = null;
            // readLine drops line breaks, so "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                returnString.append(line);
            }
        } catch (IOException e) {
            // On a missing file or read error, the result holds whatever was read before the
            // failure, possibly an empty string; no exception reaches the caller.
            e.printStackTrace();
        }
        return returnString.toString();
    }
}
