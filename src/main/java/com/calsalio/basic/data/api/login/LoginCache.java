/*
 * Keeps the credentials of the last successful login on disk through ACache, as one LoginInfo
 * object stored under this class's simple name in the store opened with fileName.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.login.model.LoginInfo;
import com.calsalio.basic.utils.ACache;

public class LoginCache {

    private ACache mAcache = null;
    private static final String fileName = "logincache";

    /**
     * mAcache stays null while no app context exists; get then returns null, and save retries the
     * lookup before writing.
     */
    public LoginCache() {
        if (AppDelegate.getAppContext() != null) {
            mAcache = ACache.get(AppDelegate.getAppContext(), fileName);
        }
    }

    /**
     * The nested holder class is initialised on the first getInstance call, which creates the
     * single shared instance lazily without locking.
     */
    private static final class InstanceHolder {
        static final LoginCache instance = new LoginCache();
    }


    public static LoginCache getInstance() {
        return InstanceHolder.instance;
    }

    public LoginInfo get() {
        if (mAcache == null) {
            return null;
        }
        return (LoginInfo) mAcache.getAsObject(getClass().getSimpleName());
    }

    public void save(String account, String pass) {
        if (mAcache != null) {
            mAcache.put(getClass().getSimpleName(), new LoginInfo(account, pass));
        } else if (AppDelegate.getAppContext() != null) {
            mAcache = ACache.get(AppDelegate.getAppContext(), fileName);
            mAcache.put(getClass().getSimpleName(), new LoginInfo(account, pass));
        }
    }
}
