package com.calsalio.ui.sdk.wheelview;

import android.content.Context;

/**
 * Text wheel adapter under the short name some pickers extend; behaves as
 * {@link AbstractWheelTextAdapter}.
 */
public abstract class a_2 extends AbstractWheelTextAdapter {

    protected a_2(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
    }
}
