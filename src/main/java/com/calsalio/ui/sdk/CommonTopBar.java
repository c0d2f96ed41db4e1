/*
 * Builds a 48dp title bar in code: a left image button with a small red dot pinned near its
 * top-end corner, a title centred in the whole bar, and two right-side views stacked in the same
 * end-aligned slot. Left and right views start hidden, and each setter that gives them an icon,
 * text or listener also makes them visible. The right setters hide the other right view, so only
 * one shows at a time. The navigation setters route the left tap to the host activity's back
 * handling; activity() finds that activity by unwrapping the view's context.
 */
package com.calsalio.ui.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back/left button on the left (with an optional red dot), a centred title, and on the
 * right an icon or a text button. The "navigate up" setters make the left button finish the
 * activity. Built in code, so it needs no layout.
 */
public class CommonTopBar extends RelativeLayout {

    private final ImageView leftView;
    private final View leftRedDot;
    private final TextView titleView;
    private final ImageView rightImageView;
    private final TextView rightTextView;
    private boolean tint;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bar height doubles as the side length of both square icon slots, which gives the
        // icons a 48dp touch area.
        int barHeight = dp(48);
        setMinimumHeight(barHeight);

        leftView = new ImageView(context);
        // A generated id is needed because the red dot's ALIGN_TOP and ALIGN_END rules refer to
        // this view.
        leftView.setId(View.generateViewId());
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setImageResource(android.R.drawable.ic_media_previous);
        LayoutParams leftLp = new LayoutParams(barHeight, barHeight);
        leftLp.addRule(ALIGN_PARENT_START);
        leftLp.addRule(CENTER_VERTICAL);
        addView(leftView, leftLp);
        // Hidden until a navigation or left setter runs; the system icon is only the default
        // image.
        leftView.setVisibility(GONE);

        leftRedDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        leftRedDot.setBackground(dot);
        LayoutParams dotLp = new LayoutParams(dp(8), dp(8));
        // The dot aligns to the left button's top and end edges, and the 10dp margins move it
        // inward from that corner onto the icon inside the 48dp square.
        dotLp.addRule(ALIGN_TOP, leftView.getId());
        dotLp.addRule(ALIGN_END, leftView.getId());
        dotLp.topMargin = dp(10);
        dotLp.rightMargin = dp(10);
        addView(leftRedDot, dotLp);
        leftRedDot.setVisibility(GONE);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the title on the whole bar, not on the space between the side
        // views, so it stays put whichever side views are shown.
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleView, titleLp);

        rightImageView = new ImageView(context);
        rightImageView.setId(R.id.iv_right);
        rightImageView.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams rightLp = new LayoutParams(barHeight, barHeight);
        // Shares the end-aligned slot with the right text view; each right setter hides one before
        // showing the other.
        rightLp.addRule(ALIGN_PARENT_END);
        rightLp.addRule(CENTER_VERTICAL);
        addView(rightImageView, rightLp);
        rightImageView.setVisibility(GONE);

        rightTextView = new TextView(context);
        // Screens tell the right text button apart by this id in their onClick.
        rightTextView.setId(R.id.right_text);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(dp(12), 0, dp(12), 0);
        LayoutParams rightTextLp = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        rightTextLp.addRule(ALIGN_PARENT_END);
        rightTextLp.addRule(CENTER_VERTICAL);
        addView(rightTextView, rightTextLp);
        rightTextView.setVisibility(GONE);
    }

    /**
     * Truncates toward zero: at density 2.625, 10dp gives 26 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Unwraps ContextWrapper layers such as theme wrappers until an Activity appears; returns null
     * for a non-Activity context, in which case navigation taps do nothing.
     */
    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ------------------------------------------------------------------ title

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /** Tints the left and right icons with the title colour. */
    public void setIsTint(boolean tint) {
        this.tint = tint;
        // The colours are read once here, so a later setTitleColor does not retint the icons until
        // this is called again; false passes null, which clears any tint.
        ColorStateList colors = tint ? titleView.getTextColors() : null;
        leftView.setImageTintList(colors);
        rightImageView.setImageTintList(colors);
    }

    // ------------------------------------------------------------------ left

    /** Shows the back button; tapping it finishes the activity. */
    public void setupNavigation() {
        leftView.setVisibility(VISIBLE);
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activity();
                if (activity != null) {
                    // onBackPressed rather than finish, so the activity's own back handling, such
                    // as overrides or a fragment back stack, still runs.
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * Alias of setupNavigation, as is setUpNavigateMode.
     */
    public void setUpNavigate() {
        setupNavigation();
    }

    public void setUpNavigateMode() {
        setupNavigation();
    }

    public void setLeftClick(OnClickListener listener) {
        leftView.setVisibility(VISIBLE);
        // Replaces any earlier listener, including the back action of setupNavigation; a null
        // listener leaves the button shown with no action.
        leftView.setOnClickListener(listener);
    }

    public void setLeftButton(int iconRes, OnClickListener listener) {
        setLeftIcon(iconRes, listener);
    }

    public void setLeftIcon(int iconRes, OnClickListener listener) {
        leftView.setImageResource(iconRes);
        setLeftClick(listener);
    }

    public void setLeftImage(Drawable drawable, OnClickListener listener) {
        leftView.setImageDrawable(drawable);
        setLeftClick(listener);
    }

    public void setLeftImage(int iconRes, OnClickListener listener) {
        setLeftIcon(iconRes, listener);
    }

    public void hideLeft() {
        // The dot is hidden along with the button, and showing the button again does not bring the
        // dot back; call setLeftRedDot afterwards.
        leftView.setVisibility(GONE);
        leftRedDot.setVisibility(GONE);
    }

    /** Shows or hides the red dot on the left button. */
    public void setLeftRedDot(boolean show) {
        // The dot shows only while the left button is visible, so setLeftRedDot(true) called
        // before setupNavigation leaves it hidden.
        leftRedDot.setVisibility(show && leftView.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    public ImageView getLeftView() {
        return leftView;
    }

    // ------------------------------------------------------------------ right

    public void setRightIcon(int iconRes, OnClickListener listener) {
        // Hides the text button first because both right views occupy the same end-aligned slot.
        rightTextView.setVisibility(GONE);
        rightImageView.setImageResource(iconRes);
        rightImageView.setVisibility(VISIBLE);
        rightImageView.setOnClickListener(listener);
    }

    public void setRightImage(int iconRes, OnClickListener listener) {
        setRightIcon(iconRes, listener);
    }

    public void setRightImage(Drawable drawable, OnClickListener listener) {
        rightTextView.setVisibility(GONE);
        rightImageView.setImageDrawable(drawable);
        rightImageView.setVisibility(VISIBLE);
        rightImageView.setOnClickListener(listener);
    }

    public void setRightText(CharSequence text, OnClickListener listener) {
        rightImageView.setVisibility(GONE);
        rightTextView.setText(text);
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setOnClickListener(listener);
    }

    public void setRightText(int textRes, OnClickListener listener) {
        // getText keeps any styling in the string resource, which converting to a String would
        // drop.
        setRightText(getResources().getText(textRes), listener);
    }

    public void setRightTextButton(CharSequence text, OnClickListener listener) {
        // Alias of setRightText, as is the resource-id overload below.
        setRightText(text, listener);
    }

    public void setRightTextButton(int textRes, OnClickListener listener) {
        setRightText(textRes, listener);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }
}
