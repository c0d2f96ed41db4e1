/*
 * Static checks that sort module ids into access-point groups. isHyBird defers to ModuleManager.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ModuleId;

/**
 * Description: AP模块判断
 */
public class ApModuleManager {

    private static ApModuleManager instance;
    /**
     * APTOOL模块
     */
    public final static int APMODULEID = 9;

    public final static int QCA4531_AP_ID = 28;

    /**
     * Creates the single instance on the first call, taking the lock only while it is still null.
     */
    public static ApModuleManager getInstance() {

        if (instance == null) {
            synchronized (ApModuleManager.class) {
                if (instance == null) {
                    instance = new ApModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Gives the same result as isApModule.
     */
    public static boolean isAp(int moduleId) {

        if (isApModule(moduleId)) {
            return true;
        }
        return false;
    }

    public static boolean isHyBird(int moduleId) {
        return ModuleManager.getInstance().isHybird(moduleId);
    }

    public static boolean containsAp(int moduleId) {
        // Accepts one more id, 53, than isAp does. The ids 9, 28 and HET_AP_MODULEID pass both
        // checks.
        return moduleId == APMODULEID || moduleId == QCA4531_AP_ID || moduleId == 53 || moduleId == ModuleId.HET_AP_MODULEID;
    }

    private static boolean isApModule(int moduleId) {
        return moduleId == APMODULEID || moduleId == QCA4531_AP_ID || moduleId == ModuleId.HET_AP_MODULEID;
    }
}
