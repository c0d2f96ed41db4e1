/*
 * In-progress screen for the AP search. It inflates ap_search and starts the ap_anim frame
 * animation on its image as soon as the view is built.
 */
package com.calsalio.newbind.ui.view.scan;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.calsalio.newbind.ui.R;

/**
 * @Description AP搜索中页面
 */

public class ApSearchView extends ApBaseView {

    private ImageView animLoading;

    private AnimationDrawable animationDrawable;

    public ApSearchView(Activity activity) {
        super(activity);

    }

    @Override
    public int getLayoutId() {
        return R.layout.ap_search;
    }

    @Override
    public void initView(Context context) {
        animLoading = (ImageView) view.findViewById(R.id.ap_load);
        animLoading.setImageResource(R.drawable.ap_anim);
        // The cast requires ap_anim to be a frame-animation drawable. Playback starts inside the
        // constructor, before the view is attached to any window.
        animationDrawable = (AnimationDrawable) animLoading.getDrawable();
        animationDrawable.start();

    }

}
