/*
 * Holds the module id that VirtualGateWayModuleImpl returns from getModuleId.
 */
package com.calsalio.bind.logic.api.bind.modules.gateway;

public class GateWayManager {

    public static final int HDL_MODULE_ID = 0x4A;

}
