/*
 * Abstract callback that receives a firmware upgrade's outcome: success, failure with a cause, or
 * an integer progress value. It also carries an upgrade-type flag that upgraders read.
 */
package com.calsalio.device.logic.detail.upgrade.callback;

public abstract class IDeviceUpgrade {
    /**
     * 0 by default. WiFiModuleUpgrade treats 0 as real server progress and 1 as simulated
     * progress.
     */
    private int upgradeType = 0;

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }


    /**
     * 成功
     */
    public abstract void upgradeSuccess();

    /**
     * 失败
     */
    public abstract void upgradeFailed(Throwable throwable);

    /**
     * 进度
     */
    public abstract void upgradeProgress(int progress);
}
