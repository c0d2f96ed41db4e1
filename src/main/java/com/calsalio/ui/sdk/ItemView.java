/*
 * Settings row inflated from common_item_view into itself. init looks up the four child views
 * once, and plain setters drive them from then on. Constructors that receive attributes also copy
 * item_leftText into the title; the one-argument constructor does not. The visibility of the right
 * image and right text stays as the layout sets it until the setItem_show methods change it.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: optional left icon, left (title) text, right text and a right image (an arrow
 * by default). Built from common_item_view.
 */
public class ItemView extends LinearLayout {

    private ImageView leftImage;
    private TextView leftText;
    private TextView rightText;
    private ImageView rightImage;

    public ItemView(Context context) {
        super(context);
        init(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setTitle(context, attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setTitle(context, attrs);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // attachToRoot true makes the layout's views direct children of this row, so the lookups
        // below find them; a layout lacking one of these ids leaves that field null.
        LayoutInflater.from(context).inflate(R.layout.common_item_view, this, true);
        leftImage = (ImageView) findViewById(R.id.item_view_left_image);
        leftText = (TextView) findViewById(R.id.item_view_left_text);
        rightText = (TextView) findViewById(R.id.item_view_right_text);
        rightImage = (ImageView) findViewById(R.id.item_view_right_image);
        // A row is clickable by default: callers open an editor on click.
        setClickable(true);
    }

    /** Takes the title a layout gives the row (item_leftText). */
    private void setTitle(Context context, AttributeSet attrs) {
        // An absent item_leftText yields null, which the TextView shows as empty text; recycle
        // releases the TypedArray and must follow the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        leftText.setText(a.getString(R.styleable.ItemView_item_leftText));
        a.recycle();
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }

    public String getLeftText() {
        // Returns an empty string rather than null when no text has been set.
        return leftText.getText().toString();
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    public void setLeftDrawable(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
        // A null drawable also hides the icon, so the row keeps no empty icon gap.
        leftImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setRightDrawable(Drawable drawable) {
        // Unlike setLeftDrawable, this never changes visibility; use setItem_showRightImage for
        // that.
        rightImage.setImageDrawable(drawable);
    }

    public void setItem_showRightImage(boolean show) {
        rightImage.setVisibility(show ? VISIBLE : GONE);
    }

    public void setItem_showRightText(boolean show) {
        rightText.setVisibility(show ? VISIBLE : GONE);
    }

    public TextView getLeftTextView() {
        return leftText;
    }

    public TextView getRightTextView() {
        return rightText;
    }
}
