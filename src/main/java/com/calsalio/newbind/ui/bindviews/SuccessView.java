/*
 * Success screen of the bind flow that only supplies its layout, with no views to find and no
 * state to keep.
 */
package com.calsalio.newbind.ui.bindviews;

import android.app.Activity;
import android.content.Context;

import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.view.scan.ApBaseView;

public class SuccessView extends ApBaseView {

    public SuccessView(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_sucess_view;
    }

    @Override
    public void initView(Context context) {

    }
}
