/*
 * A title bar view that inflates a fixed layout with left, center and right slots, each able to
 * show text, an icon or both. Each setter switches that slot's text and image views between
 * VISIBLE and GONE for one combination. It also puts the click listener on the slot's container,
 * so the whole slot responds to taps. Text setters turn null into an empty string, and a listener
 * is only replaced when a non-null one is passed. Getters hand out the inner views so callers can
 * style them directly.
 */
package com.calsalio.h5.sdk.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.h5.base.sdk.R;

public class HetH5CustomTitle extends RelativeLayout {
    private View rootView;
    private TextView leftTv;
    private TextView titleTv;
    private TextView rightLeftTv;
    private TextView rightTv;
    private ImageView leftIv;
    private ImageView centerLeftIv;
    private ImageView centerRightIv;
    private ImageView rightIv;
    private ImageView iconIv;
    /**
     * Click targets: listeners go on these containers, not on the inner text or image views.
     */
    private LinearLayout leftLayout, centerLayout, rightLayout, rightIvLayout;
    /**
     * Inner area whose color setContentBg sets separately from this view's own background.
     */
    private RelativeLayout contentLayout;
    private Context context;

    public HetH5CustomTitle(Context context) {
        this(context, null);
    }

    public HetH5CustomTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HetH5CustomTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // With this view as the root, the layout is attached as its child and the returned view is
        // this title bar itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_het_h5_base_custom_title,
                this);
        // Views are looked up once here, and every setter works through these references.
        leftTv = rootView.findViewById(R.id.tv_left);
        titleTv = rootView.findViewById(R.id.tv_center);
        rightLeftTv = rootView.findViewById(R.id.tv_right_left);
        rightTv = rootView.findViewById(R.id.tv_right);
        leftIv = rootView.findViewById(R.id.iv_left);
        centerLeftIv = rootView.findViewById(R.id.iv_center_left);
        centerRightIv = rootView.findViewById(R.id.iv_center_right);
        rightIv = rootView.findViewById(R.id.iv_right);
        leftLayout = rootView.findViewById(R.id.layout_left);
        centerLayout = rootView.findViewById(R.id.layout_center);
        rightLayout = rootView.findViewById(R.id.layout_right);
        iconIv = rootView.findViewById(R.id.img_icon);
        rightIvLayout = rootView.findViewById(R.id.right_iv_layout);
        contentLayout = rootView.findViewById(R.id.content_rlyt);

    }


    /**
     * 显示左边图标
     */
    public void setLeftIcon(int resid, OnClickListener listener) {
        // Icons are set as the background, so they stretch to the view's bounds instead of scaling
        // as a source image.
        leftIv.setBackgroundResource(resid);
        leftTv.setVisibility(View.GONE);
        leftIv.setVisibility(View.VISIBLE);
        // A null listener keeps whatever listener the slot had before; it does not remove it.
        if (listener != null) {
            leftLayout.setOnClickListener(listener);
        }
    }

    public void setLeftTextWithIcon(String contentString, int resid,
                                    OnClickListener listener) {
        // Null becomes "", so the text view is cleared instead of keeping older text.
        if (null == contentString) {
            contentString = "";
        }
        leftTv.setText(contentString);
        leftTv.setVisibility(View.VISIBLE);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setBackgroundResource(resid);
        if (listener != null) {
            leftLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置左边文字和Uri图片
     */
    public void setLeftTextWithImageUri(String contentString, String uriString,
                                        OnClickListener listener) {
        if (null == contentString) {
            contentString = "";
        }
        leftTv.setText(contentString);
        leftTv.setVisibility(View.VISIBLE);
        leftIv.setVisibility(View.VISIBLE);
        // Unlike the resource setters, this loads the image as the view's source from the parsed
        // uri, and any background set earlier stays behind it.
        Uri imageUri = Uri.parse(uriString);
        leftIv.setImageURI(imageUri);
        if (listener != null) {
            leftLayout.setOnClickListener(listener);
        }
    }

    public void setIconBackgrounds(int leftResid, int rightResid) {
        // Changes each icon's background without touching its visibility.
        if (leftIv != null) {
            leftIv.setBackgroundResource(leftResid);
        }
        if (rightIv != null) {
            rightIv.setBackgroundResource(rightResid);
        }
    }


    /**
     * 设置中间title和图标
     */
    public void setTitleWithLeftIcon(String contentString, int resid,
                                     OnClickListener listener) {
        if (null == contentString) {
            contentString = "";
        }
        // Shows the icon left of the title and hides the right one; centerLayout receives the
        // click.
        centerLeftIv.setVisibility(View.VISIBLE);
        centerRightIv.setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(contentString);
        centerLeftIv.setBackgroundResource(resid);
        if (listener != null) {
            centerLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置文字
     */
    public void setLeftTextOnly(String contentString, OnClickListener listener) {
        if (null == contentString) {
            contentString = "";
        }
        // Hides the left icon so only the text remains in the left slot.
        leftIv.setVisibility(View.GONE);
        leftTv.setVisibility(View.VISIBLE);
        leftTv.setText(contentString);
        if (listener != null) {
            leftLayout.setOnClickListener(listener);
        }
    }

    public ImageView getLeftIv() {
        // Getters return the live views, so changes made through them bypass the visibility
        // combinations the setters keep.
        return leftIv;
    }

    public String getLeftText() {
        return leftTv.getText().toString();
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    public String getRightLeftText() {
        return rightLeftTv.getText().toString();
    }

    public TextView getRightLeftTv() {
        return rightLeftTv;
    }

    public String getRightText() {
        return rightTv.getText().toString();
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public String getTitle() {
        return titleTv.getText().toString();
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * 设置右边图标
     */
    public void setRightIcon(int resid, OnClickListener listener) {
        // Only the icon remains in the right slot; both right text views are hidden.
        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv.setVisibility(View.GONE);
        rightTv.setVisibility(View.GONE);
        rightIv.setBackgroundResource(resid);
        if (listener != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置右边文字和图标
     */
    public void setRightTextWithIcon(String contentString, int resid,
                                     OnClickListener listener) {
        if (null == contentString) {
            contentString = "";
        }
        // Shows the right text and icon, and hides the text that sits left of the icon.
        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv.setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightIv.setBackgroundResource(resid);
        rightTv.setText(contentString);
        if (listener != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    public void setImgIcon(int resid, OnClickListener listener) {
        // The tap target is rightIvLayout, the same container that setHideRight hides.
        iconIv.setBackgroundResource(resid);
        iconIv.setVisibility(View.VISIBLE);
        if (listener != null) {
            rightIvLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置右边文字
     */
    public void setRightTextOnly(String contentString, OnClickListener listener) {
        if (null == contentString) {
            contentString = "";
        }
        // Shows only the right text, hiding the icon and the text left of it.
        rightIv.setVisibility(View.GONE);
        rightLeftTv.setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(contentString);
        if (listener != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置右边图标左侧的文字和图标
     */
    public void setRightLeftTextWithIcon(String contentString, int resid,
                                         OnClickListener listener) {
        if (null == contentString) {
            contentString = "";
        }
        // Shows the icon and the text left of it, hiding the outer right text.
        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.GONE);
        rightIv.setBackgroundResource(resid);
        rightLeftTv.setText(contentString);
        if (listener != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    public void setTitleWithClick(String contentString,
                                  OnClickListener listener) {
        if (null == contentString) {
            contentString = "";
        }
        // setTitle hides both center icons, so this leaves only text in the center slot.
        setTitle(contentString);
        if (listener != null) {
            centerLayout.setOnClickListener(listener);
        }
    }

    public void setCenterRightTextWithIcon(String contentString, int resid,
                                           OnClickListener listener) {
        if (null == contentString) {
            contentString = "";
        }
        // Mirror of setTitleWithLeftIcon: the icon appears right of the title and the left one is
        // hidden.
        centerLeftIv.setVisibility(View.GONE);
        centerRightIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(contentString);
        centerRightIv.setBackgroundResource(resid);
        if (listener != null) {
            centerLayout.setOnClickListener(listener);
        }
    }

    public void setTitleStyle(float size, int color) {
        // The size is in scaled pixels, the unit TextView.setTextSize(float) uses.
        titleTv.setTextSize(size);
        titleTv.setTextColor(color);
    }

    public void setBackgroundContentColor(int color){
        // Paints both this view and the inner content area, so the whole bar shows one color.
        setBackgroundColor(color);
        setContentBg(color);
    }
    /**
     * 设置过Bar背景色
     */
    public void setContentBg(int color){
        contentLayout.setBackgroundColor(color);
    }

    /**
     * 按钮是否隐藏
     */
    public void setHideRight(int value){
        // Only 1 hides the right containers; any other value, 0 included, shows both.
        if (value == 1){
            rightLayout.setVisibility(GONE);
            rightIvLayout.setVisibility(GONE);
        }else{
            rightLayout.setVisibility(VISIBLE);
            rightIvLayout.setVisibility(VISIBLE);
        }
    }

    public void setLeftText(String contentString) {
        // Unlike the set...Only variants, null keeps the old text, and visibility is not changed.
        if (null != contentString) {
            leftTv.setText(contentString);
        }
    }

    public void setRightLeftText(String contentString) {
        if (null != contentString) {
            rightLeftTv.setText(contentString);
        }
    }

    public void setRightText(String contentString) {
        if (null != contentString) {
            rightTv.setText(contentString);
        }
    }

    public void setTilte(String contentString) {
        // Goes through setTitleWithClick with no listener, so an existing center listener stays.
        setTitleWithClick(contentString, null);
    }

    /**
     * 设置title
     */
    public void setTitle(String contentString) {
        if (null == contentString) {
            contentString = "";
        }
        // Hides both center icons, which undoes setTitleWithLeftIcon and
        // setCenterRightTextWithIcon.
        centerLeftIv.setVisibility(View.GONE);
        centerRightIv.setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(contentString);
    }

    public void setTitleColor(int color) {
        // Changes only the text color, leaving size and visibility as they are.
        if (null != titleTv) {
            titleTv.setTextColor(color);
        }

    }
}
