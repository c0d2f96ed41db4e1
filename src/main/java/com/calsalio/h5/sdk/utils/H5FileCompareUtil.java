/*
 * Checks whether cached H5 resources recorded in shared preferences still match what is on disk,
 * and wipes the stored entries when they do not. The common checks compare the current size of a
 * common folder under the H5 directory, per user or shared, with the size saved under
 * "H5_COMMON_SIZE" plus the app sign. The product check does the same for a product folder derived
 * from its stored page path. Any missing entry, missing folder, non-positive size or size mismatch
 * resets the preference entries to null and 0.
 */
package com.calsalio.h5.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;

import java.io.File;

public class H5FileCompareUtil {


    /**
     * Returns h5Dir plus "/" + userId + "/common/", trailing slash included, only if that folder
     * exists; otherwise, or when the H5 directory is empty, it returns null. For userId "42" this
     * is h5Dir + "/42/common/".
     */
    public static String getUserCommonDir(Context mContext,String userId) {
        String h5Dir  =H5FileUtils.getH5Dir(mContext);
        if (TextUtils.isEmpty(h5Dir)){
            return null;
        }
        h5Dir +=("/"+userId+"/common/");
        File file =new File(h5Dir);
        if (file.exists()){
            return h5Dir;
        }else {
            return null;
        }
    }

    public static String getCommonDir(Context mContext) {
        String h5Dir  =H5FileUtils.getH5Dir(mContext);
        if (TextUtils.isEmpty(h5Dir)){
            return null;
        }
        h5Dir +="/common/";
        File file =new File(h5Dir);
        if (file.exists()){
            return h5Dir;
        }else {
            return null;
        }
    }


    /**
     * The stored URL is kept under appSign itself, while its size lives under "H5_COMMON_SIZE" +
     * appSign. Entries are kept only when the folder exists and its size equals a positive saved
     * size, e.g. 2048 and 2048; 2050 against 2048, or a saved 0, clears both.
     */
    public static void validateUserCommonCache(Context mContext, String appSign,String userId) {
        String commonUrl = SharePreferencesUtil.getString(mContext, appSign);
        if (TextUtils.isEmpty(commonUrl)) {
            // Even an already empty URL triggers the reset, so the saved size is zeroed along with
            // it.
            SharePreferencesUtil.putString(mContext, appSign, null);
            SharePreferencesUtil.putLong(mContext, "H5_COMMON_SIZE" + appSign, 0);
        } else {
            String comDir = getUserCommonDir(mContext,userId);
            if (TextUtils.isEmpty(comDir)) {
                SharePreferencesUtil.putString(mContext, appSign, null);
                SharePreferencesUtil.putLong(mContext, "H5_COMMON_SIZE" + appSign, 0);
            } else {
                long dirSize = H5FileUtils.getFolderSize(mContext, comDir);
                long lastSize = SharePreferencesUtil.getLong(mContext, "H5_COMMON_SIZE" + appSign);
                if (dirSize <= 0 || lastSize <= 0) {
                    SharePreferencesUtil.putString(mContext, appSign, null);
                    SharePreferencesUtil.putLong(mContext, "H5_COMMON_SIZE" + appSign, 0);
                } else {
                    if (dirSize != lastSize) {
                        SharePreferencesUtil.putString(mContext, appSign, null);
                        SharePreferencesUtil.putLong(mContext, "H5_COMMON_SIZE" + appSign, 0);
                    }
                }
            }
        }
    }

    /**
     * Same checks as validateUserCommonCache, but against the shared common folder from
     * getCommonDir rather than a per-user one.
     */
    public static void validateCommonCache(Context mContext, String appSign) {
        String commonUrl = SharePreferencesUtil.getString(mContext, appSign);
        if (TextUtils.isEmpty(commonUrl)) {
            SharePreferencesUtil.putString(mContext, appSign, null);
            SharePreferencesUtil.putLong(mContext, "H5_COMMON_SIZE" + appSign, 0);
        } else {
            String comDir = getCommonDir(mContext);
            if (TextUtils.isEmpty(comDir)) {
                SharePreferencesUtil.putString(mContext, appSign, null);
                SharePreferencesUtil.putLong(mContext, "H5_COMMON_SIZE" + appSign, 0);
            } else {
                long dirSize = H5FileUtils.getFolderSize(mContext, comDir);
                long lastSize = SharePreferencesUtil.getLong(mContext, "H5_COMMON_SIZE" + appSign);
                if (dirSize <= 0 || lastSize <= 0) {
                    SharePreferencesUtil.putString(mContext, appSign, null);
                    SharePreferencesUtil.putLong(mContext, "H5_COMMON_SIZE" + appSign, 0);
                } else {
                    if (dirSize != lastSize) {
                        SharePreferencesUtil.putString(mContext, appSign, null);
                        SharePreferencesUtil.putLong(mContext, "H5_COMMON_SIZE" + appSign, 0);
                    }
                }
            }
        }
    }

    /**
     * Resets the three entries of one product together; isProductCacheValid calls it on every
     * failing path.
     */
    public static void clearProductCache(Context mContext, String productId) {
        SharePreferencesUtil.putLong(mContext, "H5_PRODUCTID_SIZE" + productId, 0);
        SharePreferencesUtil.putString(mContext, "H5_PRODUCTID_URL_DEV" + productId, null);
        SharePreferencesUtil.putString(mContext, "H5_PRODUCTID_VERSION" + productId, null);
    }

    /**
     * Returns true only when the stored page path exists, contains "/page", and its product folder
     * has the positive size saved earlier; every other outcome clears the product entries and
     * returns false.
     */
    public static boolean isProductCacheValid(Context mContext, String productId) {
        String index = SharePreferencesUtil.getString(mContext, "H5_PRODUCTID_URL_DEV" + productId);//获取的是dev的
        boolean indexValid = false;
        if (!TextUtils.isEmpty(index)) {
            if (H5FileUtils.isFileExists(index)) {
                String productDir = null;
                if (index.contains("/page")) {
                    // Removing "/page" yields the product folder, e.g. "/h5/123/page" becomes
                    // "/h5/123"; every occurrence is removed, not only the last.
                    productDir = index.replace("/page", "");
                } else {
                    // Without "/page" the folder cannot be derived, so the entries are cleared and
                    // the method returns at once.
                    clearProductCache(mContext, productId);
                    return false;
                }
                long dirSize = H5FileUtils.getFolderSize(mContext, productDir);
                long lastSize = SharePreferencesUtil.getLong(mContext, "H5_PRODUCTID_SIZE" + productId);

                if (lastSize <= 0 || dirSize <=0) {
                    clearProductCache(mContext, productId);
                } else if(dirSize != lastSize){
                    clearProductCache(mContext, productId);
                }else {
                    indexValid = true;
                }
            } else {
                clearProductCache(mContext, productId);
            }
        } else {
            clearProductCache(mContext, productId);
        }
        return indexValid;
    }
}
