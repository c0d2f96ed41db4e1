/*
 * Shows a single share entry. It inflates an item layout with an icon and a title, fills them from
 * CommonShareView XML attributes and centres the item inside itself. Each setter stores its value
 * in a field and pushes it to the inflated child views. initView applies the attribute values
 * through those same setters, so styling from XML and styling from code take one path.
 */
package com.calsalio.share.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.share.R;

/**
 * 描述：单个的分享item
 */
public class CommonShareView extends RelativeLayout {

    private Drawable shareDrawable;
    private String shareText;
    private ImageView mShareDrawable;
    private TextView mShareTitle;

    private float shareLayoutWidth;
    private float shareLayoutHeight;
    private int shareBgColor;
    private int shareTextColor;
    private float shareTextSize;

    public CommonShareView(Context context) {
        this(context, null);
    }

    public CommonShareView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor ends here; the one-argument form passes null attributes, so each attribute
     * falls back to its default.
     */
    public CommonShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources res = context.getResources();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Inflating with a null parent drops the item root's own layout attributes; addView at the
        // end attaches it with this layout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.common_share_widget_share_item, null);
        mShareDrawable = view.findViewById(R.id.share_item_drawable);
        mShareTitle = view.findViewById(R.id.share_item_title);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonShareView);
        shareLayoutWidth = a.getLayoutDimension(R.styleable.CommonShareView_share_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareLayoutHeight = a.getLayoutDimension(R.styleable.CommonShareView_share_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Colors fall back to the white and black-text resources when the attributes are absent.
        shareBgColor = a.getColor(R.styleable.CommonShareView_share_bg_color, res.getColor(R.color.common_share_white));
        shareDrawable = a.getDrawable(R.styleable.CommonShareView_share_img);
        shareText = a.getString(R.styleable.CommonShareView_share_text);
        shareTextColor = a.getColor(R.styleable.CommonShareView_share_textColor, res.getColor(R.color.common_share_black_text));
        // The fallback is dimension px divided by density, which gives a dp value. It is passed to
        // TextView.setTextSize, which reads it as sp. A size set through the attribute
        // is converted from px to sp first.
        shareTextSize = a.hasValue(R.styleable.CommonShareView_share_textSize)
                ? a.getDimensionPixelSize(R.styleable.CommonShareView_share_textSize, 0) / dm.scaledDensity
                : (int) (res.getDimension(R.dimen.common_share_textSize14) / dm.density + 0.5f);
        setShareDrawable(shareDrawable);
        setShareText(shareText);
        setShareTextColor(shareTextColor);
        // Example: an attribute of 42 px at scaledDensity 3 arrives here as 14, and a fallback
        // dimension of 42 px at density 3 gives (int)(14 + 0.5) = 14.
        setShareTextSize(shareTextSize);
        // Recycled only after the last read; the TypedArray must not be touched afterwards.
        a.recycle();
        // Centres the single inflated child, which is added only after every setter has filled it.
        setGravity(Gravity.CENTER);
        addView(view);
    }

    public void setShareDrawable(Drawable drawable) {
        this.shareDrawable = drawable;
        // The setters check for null children, so they do nothing to the UI when the layout lacks
        // the id.
        if (mShareDrawable!=null) {
            mShareDrawable.setImageDrawable(drawable);
        }
    }

    public void setShareText(String text) {
        this.shareText = text;
        if (mShareTitle!=null) {
            mShareTitle.setText(text);
        }
    }

    public void setShareTextColor(int color) {
        this.shareTextColor = color;
        if (mShareTitle!=null) {
            mShareTitle.setTextColor(color);
        }
    }
    /**
     * TextView.setTextSize(float) reads the value as sp, so callers must pass sp, not pixels.
     */
    public void setShareTextSize(float size) {
        this.shareTextSize = size;
        if (mShareTitle!=null) {
            mShareTitle.setTextSize(size);
        }
    }
}
