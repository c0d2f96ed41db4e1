/*
 * A RelativeLayout that stacks three centered panels (loading, empty and error), builds them in
 * code, and switches between them and an optional external content view. The attribute constructor
 * reads texts, images, text size and colors from the EmptyView styleable. initViews then fills in
 * missing values from resources, builds the panels and starts the loading animation, so a new view
 * shows the loading panel. showEmpty, showErr and showLoading hide the content view and make this
 * view visible with one panel shown. showContent hides this view and shows the content view. The
 * content view is only toggled once setContentView has stored it, and the click handlers reach a
 * target method by reflection.
 */
package com.calsalio.ui.sdk.avloading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.ui.sdk.R;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

import java.lang.reflect.Method;

public class EmptyView extends RelativeLayout {

    private LinearLayout emptyLayout;
    private LinearLayout errLayout;
    private TextView errTextView;
    private TextView emptyTextView;
    private LinearLayout loadingLayout;
    /**
     * Frame animation taken from the loading image's drawable. isLoading reports whether it is
     * running, so it tracks the animation state, which the show methods start and stop, not which
     * panel is visible.
     */
    private AnimationDrawable loadingAnimation;
    private TextView loadingTextView;
    private String loadingText;
    private String emptyText;
    private String errText;
    private Drawable emptyImg;
    private Drawable errImg;
    private float textSize;
    private int backgroundColor;
    private int textColor;
    /**
     * Stays null until setContentView is called; while null, the show methods only change this
     * view and its panels.
     */
    private View contentView;

    /**
     * Fields the constructor left null or empty get resource defaults here, so this must run after
     * they are read. The text views copy textColor and textSize at build time, so later changes to
     * those fields do not reach them.
     */
    private void initViews() {
        if (errImg == null)
            errImg = ContextCompat.getDrawable(getContext(), R.mipmap.common_icon_err_img);
        if (emptyImg == null)
            emptyImg = ContextCompat.getDrawable(getContext(), R.mipmap.common_icon_empty_img);

        if (TextUtils.isEmpty(loadingText))
            loadingText = getContext().getString(R.string.cb_loading);
        if (TextUtils.isEmpty(errText))
            errText = getContext().getString(R.string.cb_network_err);
        if (TextUtils.isEmpty(emptyText))
            emptyText = getContext().getString(R.string.no_data);

        // With no backgroundColor attribute this value is 0, which is a fully transparent color.
        setBackgroundColor(backgroundColor);
        //initialize loadingView
        loadingLayout = new LinearLayout(getContext());
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.icon_loading_animation);
        imageView.setPadding(0, 0, 0, DensityUtil.dip2px(getContext(), 14));
        imageView.setBackgroundResource(0);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        loadingLayout.addView(imageView);
        // The cast requires R.drawable.icon_loading_animation to resolve to an AnimationDrawable;
        // any other drawable type throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) imageView.getDrawable();
        loadingAnimation.start();
        loadingTextView = new TextView(getContext());
        loadingTextView.setText(loadingText);
        loadingTextView.setTextColor(textColor);
        loadingTextView.setTextSize(textSize);
        loadingTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpTextView.gravity = Gravity.CENTER;
        lpTextView.topMargin = DensityUtil.dip2px(getContext(), 14);
        loadingLayout.addView(loadingTextView, lpTextView);

        LayoutParams lpLayoutLN = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpLayoutLN.addRule(RelativeLayout.CENTER_IN_PARENT);
        // loadingLayout is never set invisible here, so it is the initially shown panel. The empty
        // and error layouts are INVISIBLE and share the same centered position.
        addView(loadingLayout, lpLayoutLN);
        //initialize emptyView
        emptyLayout = new LinearLayout(getContext());
        emptyLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        ImageView imgView = new ImageView(getContext());
        imgView.setImageDrawable(emptyImg);
        emptyLayout.addView(imgView);
        emptyTextView = new TextView(getContext());
        emptyTextView.setText(emptyText);
        emptyTextView.setTextColor(textColor);
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setTextSize(textSize);
        emptyLayout.addView(emptyTextView);

        // This must come after addView: the parent then has given the TextView
        // LinearLayout.LayoutParams, so the cast holds, whereas before being added a new view has
        // no layout params.
        LinearLayout.LayoutParams imgSetLayoutParams = (LinearLayout.LayoutParams) emptyTextView.getLayoutParams();
        imgSetLayoutParams.setMargins(0, DensityUtil.dip2px(getContext(), 14), 0, DensityUtil.dip2px(getContext(), 14));
        emptyTextView.setLayoutParams(imgSetLayoutParams);

        LayoutParams emptyParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(emptyLayout, emptyParams);
        //initialize errView
        errLayout = new LinearLayout(getContext());
        errLayout.setVisibility(View.INVISIBLE);
        errLayout.setGravity(Gravity.CENTER);
        errLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView errImgView = new ImageView(getContext());
        errImgView.setImageDrawable(errImg);
        errLayout.addView(errImgView);
        errTextView = new TextView(getContext());
        errTextView.setText(errText);
        errTextView.setTextColor(textColor);
        errTextView.setTextSize(textSize);
        errTextView.setVisibility(View.VISIBLE);
        errTextView.setGravity(Gravity.CENTER);
        errLayout.addView(errTextView);

        LinearLayout.LayoutParams imgSetLayoutParams2 = (LinearLayout.LayoutParams) errTextView.getLayoutParams();
        imgSetLayoutParams2.setMargins(0, DensityUtil.dip2px(getContext(), 14), 0, DensityUtil.dip2px(getContext(), 14));
        errTextView.setLayoutParams(imgSetLayoutParams2);

        TextView loadBtn = new TextView(getContext());
        loadBtn.setText(getContext().getString(R.string.cb_reset));
        loadBtn.setGravity(Gravity.CENTER);
        // The retry label uses a fixed color rather than the textColor attribute.
        loadBtn.setTextColor(Color.parseColor("#ff8077"));
        // Uses a DensityUtil.px2sp conversion of 48 instead of the textSize attribute, so the retry
        // label ignores the configured size.
        loadBtn.setTextSize(DensityUtil.px2sp(getContext(), 48));
        loadBtn.setBackgroundResource(R.drawable.empty_err_btn_selector);
        LayoutParams lnParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed 236 x 43 size through DensityUtil.dip2px. These params are
        // RelativeLayout.LayoutParams even though the parent is a LinearLayout.
        lnParams.width = DensityUtil.dip2px(getContext(), 236);
        lnParams.height = DensityUtil.dip2px(getContext(), 43);

        // loadBtn gets no listener of its own; setErrClickListener attaches its handler to
        // errLayout as a whole.
        errLayout.addView(loadBtn, lnParams);

        LayoutParams errParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(errLayout, errParams);
    }


    private void startLoadingAnimation() {
        // Skips start when the animation is already running, so repeated showLoading calls do not
        // restart it.
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    private void stopLoadingAnimation() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    public void setContentView(final View view) {
        // Only stores the reference; the view's visibility changes on the next show call.
        this.contentView = view;
    }

    /**
     * The target method is looked up by the runtime classes of args. Primitive parameters
     * therefore never match boxed arguments, and a null arg throws a NullPointerException that the
     * try does not catch. Lookup and invoke failures are only printed. Calling this before
     * initViews has run throws, because errLayout is null.
     */
    public void setErrClickListener(final Object target, final String methodName, final Object... args) {
        errLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument types are rebuilt on each click from the args captured at registration,
                // and the same objects are passed every time. For example, args ("a", 5) searches
                // for methodName(String, Integer).
                Class[] argument_cls = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    Object obj = args[i];
                    argument_cls[i] = obj.getClass();
                }
                try {
                    // getDeclaredMethod searches only methods declared directly on target's
                    // runtime class, so a method inherited from a superclass is not found and the
                    // failure is just printed.
                    Method method = target.getClass().getDeclaredMethod(methodName, argument_cls);
                    method.setAccessible(true);
                    method.invoke(target, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like setErrClickListener, but on emptyLayout, with the same reflective lookup and the
     * same limits on argument types and inherited methods.
     */
    public void setEmptyClickListener(final Object target, final String methodName, final Object... args) {
        emptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Class[] argument_cls = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    Object obj = args[i];
                    argument_cls[i] = obj.getClass();
                }
                try {
                    Method method = target.getClass().getDeclaredMethod(methodName, argument_cls);
                    method.setAccessible(true);
                    method.invoke(target, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns false when no animation exists; otherwise it reflects only whether the frames are
     * running.
     */
    public boolean isLoading() {
        if (loadingAnimation != null) {
            return loadingAnimation.isRunning();
        }
        return false;
    }

    /**
     * Hides this whole view with GONE but leaves the inner panels as they were; the next show call
     * resets all three panels.
     */
    public void showContent() {
        stopLoadingAnimation();
        setVisibility(View.GONE);
        if (contentView != null) {
            this.contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each of showEmpty, showErr and showLoading sets all three panels explicitly, so exactly one
     * is visible whatever the previous state.
     */
    public void showEmpty() {
        stopLoadingAnimation();
        if (contentView != null) {
            this.contentView.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        errLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    public void showErr() {
        stopLoadingAnimation();
        if (contentView != null) {
            this.contentView.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
        errLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    public void showLoading() {
        // Restarts the animation that showEmpty, showErr and showContent stop, so isLoading is
        // true again.
        startLoadingAnimation();
        if (contentView != null) {
            this.contentView.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        errLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only delegates; panel positions come from the CENTER_IN_PARENT rules set in initViews.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * This constructor uses the default attribute values and builds the child layouts through
     * initViews like the attribute constructor.
     */
    public EmptyView(Context context) {
        // Passes a null AttributeSet, so every styleable lookup falls back to its default value.
        this(context, null);
    }


    public void setEmptyMsg(String message) {
        // A null or empty message is ignored and the previous text stays; setErrMsg and
        // setLoadingMsg follow the same rule.
        if (TextUtils.isEmpty(message))
            return;
        emptyTextView.setText(message);
    }

    public void setErrMsg(String message) {
        if (TextUtils.isEmpty(message))
            return;
        // errTextView is already VISIBLE from initViews, and nothing in this class hides it, so
        // this line keeps it shown.
        errTextView.setVisibility(View.VISIBLE);
        errTextView.setText(message);
    }

    public void setLoadingMsg(String message) {
        if (TextUtils.isEmpty(message))
            return;
        loadingTextView.setText(message);
    }

    public EmptyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.EmptyView, 0, 0);
        // getString and getDrawable return null for absent attributes, and initViews replaces
        // those nulls with resource defaults.
        loadingText = typedArray.getString(R.styleable.EmptyView_loadingText);
        emptyText = typedArray.getString(R.styleable.EmptyView_emptyText);
        errText = typedArray.getString(R.styleable.EmptyView_errText);
        emptyImg = typedArray.getDrawable(R.styleable.EmptyView_emptyImg);
        errImg = typedArray.getDrawable(R.styleable.EmptyView_errImg);
        // The 42 fallback counts as a raw dimension. The result then goes through DensityUtil.px2sp
        // before being passed to setTextSize, which treats it as sp.
        textSize = typedArray.getDimension(R.styleable.EmptyView_textSize, 42.0f);
        textSize = DensityUtil.px2sp(getContext(), textSize);
        backgroundColor = typedArray.getColor(R.styleable.EmptyView_backgroundColor, 0);
        textColor = typedArray.getColor(R.styleable.EmptyView_textColor, getResources().getColor(R.color.textcolor_99));
        // The TypedArray is recycled before initViews, since initViews only needs the copied field
        // values.
        typedArray.recycle();
        // Runs last, so the panels are built from the attribute values read above.
        initViews();
    }

}
