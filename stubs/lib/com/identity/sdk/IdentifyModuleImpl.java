// Stand-in for the vendor identify SDK (com.identity.sdk.IdentifyModuleImpl): the bind module the app registers for
// several module ids. A plain stand-in: it reports the first id it is registered under and configures nothing.
package com.identity.sdk;

import com.calsalio.module.base.ModuleIdProvider;

public class IdentifyModuleImpl implements ModuleIdProvider {
    public static final int MODULE_ID = 12;

    public IdentifyModuleImpl() {
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }
}
