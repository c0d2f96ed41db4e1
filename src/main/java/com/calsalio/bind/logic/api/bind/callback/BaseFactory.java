/*
 * Adds starting and stopping of configuration to a provider of module ids.
 */
package com.calsalio.bind.logic.api.bind.callback;

import com.calsalio.module.base.ModuleIdProvider;

public interface BaseFactory extends ModuleIdProvider {
    void startConfig() throws Exception;

    void stopConfig();

}
