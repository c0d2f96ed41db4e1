/*
 * Builds a settings row from an inflated layout with a top label, left and right labels, and left
 * and right icons, configured from XML attributes. Each constructor inflates the layout and looks
 * up the child views, then reads the styled attributes and pushes them through the public setters,
 * so the setters must never run before the lookups. Fields mirror the last value set, and the text
 * getters refresh theirs from the view.
 */
package com.calsalio.agriculture.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralio.base.R;

/**
 * 自定义设置View
 */
public class SettingItemView extends FrameLayout {

    /**
     * Each visibility flag defaults to true when its attribute is absent, so every part shows
     * unless turned off.
     */
    private boolean item_showTopText;
    private boolean item_showLeftImage;
    private boolean item_showRightImage;
    private boolean item_showRightText;

    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private String topText;
    private String leftText;
    private String rightText;


    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView topTextView;
    private TextView leftTextView;
    private TextView rightTextView;


    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initData(AttributeSet attrs) {
        // Values are resolved against the SettingItemView styleable; the recycle call at the end
        // returns the TypedArray, so nothing may be read from it afterwards.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        item_showTopText = typedArray.getBoolean(R.styleable.SettingItemView_setting_item_showTopText, true);
        item_showLeftImage = typedArray.getBoolean(R.styleable.SettingItemView_setting_item_showLeftImage, true);
        item_showRightImage = typedArray.getBoolean(R.styleable.SettingItemView_setting_item_showRightImage, true);
        item_showRightText = typedArray.getBoolean(R.styleable.SettingItemView_setting_item_showRightText, true);
        leftDrawable = typedArray.getDrawable(R.styleable.SettingItemView_setting_item_leftImageSrc);
        rightDrawable = typedArray.getDrawable(R.styleable.SettingItemView_setting_item_rightImageSrc);
        topText = typedArray.getString(R.styleable.SettingItemView_setting_item_topText);
        leftText = typedArray.getString(R.styleable.SettingItemView_setting_item_leftText);
        rightText = typedArray.getString(R.styleable.SettingItemView_setting_item_rightText);
        // Applying values through the setters keeps the fields and the child views in step; a
        // missing drawable or string arrives as null and leaves what the layout already shows.
        setItem_showTopText(item_showTopText);
        setItem_showLeftImage(item_showLeftImage);
        setItem_showRightImage(item_showRightImage);
        setItem_showRightText(item_showRightText);
        setLeftDrawable(leftDrawable);
        setRightDrawable(rightDrawable);
        setTopText(topText);
        setLeftText(leftText);
        setRightText(rightText);
        typedArray.recycle();
    }

    private void initView(AttributeSet attrs) {
        // Inflating with this view as root attaches the children directly, so the lookups below
        // search this view's own tree.
        LayoutInflater.from(getContext()).inflate(R.layout.setting_item_view, this);
        topTextView = (TextView) findViewById(R.id.item_view_top_text);
        leftTextView = (TextView) findViewById(R.id.item_view_left_text);
        rightTextView = (TextView) findViewById(R.id.item_view_right_text);
        leftImageView = (ImageView) findViewById(R.id.item_view_left_image);
        rightImageView = (ImageView) findViewById(R.id.item_view_right_image);
        // Must come after the lookups, because initData calls setters that dereference these
        // views.
        initData(attrs);
    }

    public String getLeftText() {
        // Reads the text currently shown, which can differ from the field if the TextView was
        // changed directly, and stores it before returning.
        if (leftTextView.getText().toString() != null) {
            leftText = leftTextView.getText().toString();
        }
        return leftText;
    }

    public String getRightText() {
        if (rightTextView.getText().toString() != null) {
            rightText = rightTextView.getText().toString();
        }
        return rightText;
    }

    public String getTopText() {
        if (topTextView.getText().toString() != null) {
            topText = topTextView.getText().toString();
        }
        return topText;
    }

    public void setItem_showLeftImage(boolean item_showLeftImage) {
        this.item_showLeftImage = item_showLeftImage;
        leftImageView.setVisibility(item_showLeftImage ? VISIBLE : GONE);
    }

    public void setItem_showRightImage(boolean item_showRightImage) {
        this.item_showRightImage = item_showRightImage;
        // The right-side parts become INVISIBLE rather than GONE, so they keep their space; the
        // left image and top text use GONE and drop out of the layout.
        rightImageView.setVisibility(item_showRightImage ? VISIBLE : INVISIBLE);
    }

    public void setItem_showRightText(boolean item_showRightText) {
        this.item_showRightText = item_showRightText;
        rightTextView.setVisibility(item_showRightText ? VISIBLE : INVISIBLE);
    }

    public void setItem_showTopText(boolean item_showTopText) {
        this.item_showTopText = item_showTopText;
        topTextView.setVisibility(item_showTopText ? VISIBLE : GONE);
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        // A null drawable is stored but not applied, so the ImageView keeps its previous image;
        // the null-text setters below behave the same way.
        if (leftDrawable != null) leftImageView.setImageDrawable(leftDrawable);
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        // For example, setLeftText(null) sets the field to null while the label still shows the
        // old text, and getLeftText then returns that old text.
        if (leftText != null) leftTextView.setText(leftText);
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
        if (rightDrawable != null) rightImageView.setImageDrawable(rightDrawable);
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        if (rightText != null) rightTextView.setText(rightText);
    }

    public void setTopText(String topText) {
        this.topText = topText;
        if (topText != null) topTextView.setText(topText);
    }
}
