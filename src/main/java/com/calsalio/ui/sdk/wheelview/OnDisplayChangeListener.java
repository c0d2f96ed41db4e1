/*
 * Abstract text wheel adapter that only passes its three constructor arguments to
 * AbstractWheelTextAdapter and adds no behaviour of its own.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;

/**
 * Text wheel adapter under the name the crop dialog extends; behaves as
 * {@link AbstractWheelTextAdapter}.
 */
public abstract class OnDisplayChangeListener extends AbstractWheelTextAdapter {

    protected OnDisplayChangeListener(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
    }
}
