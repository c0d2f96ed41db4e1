package com.calsalio.basic.base.helper;

/**
 * Told by NetWorkSwitchActivity which host the user switched to.
 */
public interface INetWorkChangeListener {

    /**
     * @param hostType 0 release, 1 pre-release, 2 test, 3 custom
     * @param host     the new base URL
     */
    void onNetWorkChange(int hostType, String host);
}
