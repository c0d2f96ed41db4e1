/*
 * Builds a title bar by inflating view_title into itself, then offers setters for a left button, a
 * title, a right button that shows an icon or text, a search button and an underline. Tapping the
 * left zone finishes the hosting Activity until a caller replaces its listener. Hiding a left or
 * right icon leaves it INVISIBLE and unclickable, and setting a listener while the icon is
 * INVISIBLE shows it and makes it clickable again, so the hide and listener setters work as a
 * pair. Getters hand out the inner layouts for direct changes.
 */
package com.tortanex.core.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.tortanex.core.R;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.log.Logc;

public class TitleView extends RelativeLayout {

	private Context      context;
	private RelativeLayout      leftLayout;
	private RelativeLayout      rightLayout;
	private RelativeLayout      searchLayout;
	private ImageView    leftImage;
	private ImageView    rightImage;
	private ImageView    searchImage;
	private TextView     titleText;
	private TextView     rightText;
	private View         lineView;

	private RelativeLayout mainLayout;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Passing this as the parent attaches the layout's children directly to the bar; every
		// lookup below depends on this having run first.
		LayoutInflater.from(context).inflate(R.layout.view_title, this);

		mainLayout = (RelativeLayout) findViewById(R.id.title_main_layout);
		leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
		rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
		lineView = findViewById(R.id.view_title_underline);
		Logc.d("===>>>rlLeft: " + leftLayout);
		// The default back action is wired only when the layout has the left zone.
		if (null != leftLayout) {
			leftLayout.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackClick(v);
				}
			});
		}

		leftImage = (ImageView) findViewById(R.id.title_left);
		titleText = (TextView) findViewById(R.id.title_text);
		searchImage = (ImageView) findViewById(R.id.title_search);
		rightImage = (ImageView) findViewById(R.id.title_right);
		rightText = (TextView) findViewById(R.id.tv_right);
	}

	/**
	 * Assumes the view's context is an Activity itself; any other context, such as a wrapper,
	 * makes the cast throw.
	 */
	private void onBackClick(final View v) {
		((Activity) getContext()).finish();
	}

	private void setSearchOnClickListener(View.OnClickListener listener) {
		// Reveals a GONE search zone before attaching the listener; an INVISIBLE one stays as it
		// is.
		if (searchLayout.getVisibility() == View.GONE) {
			searchLayout.setVisibility(VISIBLE);
			searchLayout.setClickable(true);
		}
		searchLayout.setOnClickListener(listener);
	}

	/**
	 * set title background color transparent
	 */
	public void setTransparentBackground() {
		// Covers the left, right and title views but not the main layout, which keeps its own
		// background.
		leftLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
		rightLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
		titleText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
	}

	public void hideLeft() {
		// INVISIBLE rather than GONE keeps the space, and it is the state setLeftOnClickListener
		// checks for before showing the icon again.
		leftImage.setVisibility(INVISIBLE);
		leftLayout.setClickable(false);
	}

	/**
	 * Sets the left icon, then goes through setLeftOnClickListener, which also undoes hideLeft;
	 * setLeftListenerAndIcon does the same with its arguments swapped.
	 */
	public void setLeftIconAndListener(int rightIconRes, View.OnClickListener listener) {
		leftImage.setImageResource(rightIconRes);
		setLeftOnClickListener(listener);
	}

	public void setLeftListenerAndIcon(View.OnClickListener listener, int rightIconRes) {
		leftImage.setImageResource(rightIconRes);
		setLeftOnClickListener(listener);
	}

	public RelativeLayout getMainLayout() {
		return mainLayout;
	}

	public ImageView getRightImageView() {
		return rightImage;
	}

	public RelativeLayout getRlLeft() {
		return leftLayout;
	}

	public RelativeLayout getRlRight() {
		return rightLayout;
	}

	public RelativeLayout getRlSearch() {
		return searchLayout;
	}

	public void hideRight() {
		rightImage.setVisibility(INVISIBLE);
		rightLayout.setClickable(false);
	}

	public void setRightIconAndListener(View.OnClickListener listener, int rightIconRes) {
		rightImage.setImageResource(rightIconRes);
		setRightOnClickListener(listener);
	}

	/**
	 * Switches the right zone from icon to text and forces it clickable. Because the icon is left
	 * INVISIBLE, a later setRightOnClickListener shows it again next to the text.
	 */
	public void setRightTextWithColorAndListener(@StringRes int right, int color, View.OnClickListener listener) {
		rightImage.setVisibility(INVISIBLE);
		rightText.setVisibility(VISIBLE);
		rightText.setText(right);
		rightText.setTextColor(color);
		rightLayout.setClickable(true);
		rightLayout.setOnClickListener(listener);
	}

	public void setRightTextResWithListener(@StringRes int right, View.OnClickListener listener) {
		rightImage.setVisibility(INVISIBLE);
		rightText.setVisibility(VISIBLE);
		rightText.setText(right);
		rightLayout.setClickable(true);
		rightLayout.setOnClickListener(listener);
	}

	public void setRightTextWithListener(String right, View.OnClickListener listener) {
		rightImage.setVisibility(INVISIBLE);
		rightText.setVisibility(VISIBLE);
		rightText.setText(right);
		rightLayout.setClickable(true);
		rightLayout.setOnClickListener(listener);
	}

	public void setRightTextDarkWithListener(String right, View.OnClickListener listener, int color) {
		rightImage.setVisibility(INVISIBLE);
		rightText.setVisibility(VISIBLE);
		rightText.setText(right);
		rightText.setTextColor(getResources().getColor(R.color.color_303030));
		rightLayout.setClickable(true);
		rightLayout.setOnClickListener(listener);
	}

	public void setSearchWithListener(View.OnClickListener listener, int rightId) {
		// Pads the title by 50dp, converted to pixels, on the left before showing the search
		// button. The icon is set as the view's background, not its image.
		titleText.setPadding(DensityUtils.dip2px(context, 50f), 0, 0, 0);
		searchLayout.setVisibility(VISIBLE);
		searchImage.setBackgroundResource(rightId);
		setSearchOnClickListener(listener);
	}

	public void setRightTextVisibility(boolean visibility) {
		rightText.setVisibility(visibility ? VISIBLE : GONE);
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		leftLayout.setBackgroundColor(backgroundColor);
		rightLayout.setBackgroundColor(backgroundColor);
		titleText.setBackgroundColor(backgroundColor);
		mainLayout.setBackgroundColor(backgroundColor);
	}

	public void setLeftIcon(int leftIcon) {
		this.leftImage.setImageResource(leftIcon);
	}

	public void setLeftOnClickListener(View.OnClickListener leftOnClickListener) {
		// Only an INVISIBLE icon is revived, and the new listener replaces the default finish
		// action.
		if (leftImage.getVisibility() == View.INVISIBLE) {
			leftImage.setVisibility(VISIBLE);
			leftLayout.setClickable(true);
		}
		leftLayout.setOnClickListener(leftOnClickListener);
	}

	public void setRightOnClickListener(View.OnClickListener rightOnClickListener) {
		if (rightImage.getVisibility() == View.INVISIBLE) {
			rightImage.setVisibility(VISIBLE);
			rightLayout.setClickable(true);
		}
		rightLayout.setOnClickListener(rightOnClickListener);
	}

	public void setRightText(String right) {
		rightImage.setVisibility(INVISIBLE);
		rightText.setVisibility(VISIBLE);
		rightText.setText(right);
	}

	public void setRightTextColor(int color) {
		rightText.setTextColor(color);
	}

	public void setRightTextVisible(boolean visible) {
		// Hides with INVISIBLE, which keeps the space, while setRightTextVisibility hides with
		// GONE.
		if (visible) {
			rightText.setVisibility(VISIBLE);
		} else {
			rightText.setVisibility(INVISIBLE);
		}
	}

	public void setRightVisible(int visibility) {
		rightImage.setVisibility(visibility);
		// Taps are accepted only when VISIBLE is passed; INVISIBLE or GONE also turns clicks off.
		rightLayout.setClickable(visibility == VISIBLE);
	}

	public void setTitleText(@StringRes int titleText) {
		// A value of -1 is treated as no title and leaves the text unchanged.
		if (titleText != -1) {
			this.titleText.setText(titleText);
		}
	}

	public void setTitleText(String text) {
		// Null or empty text is ignored, so this overload cannot clear the title.
		if (!TextUtils.isEmpty(text)) {
			this.titleText.setText(text);
		}
	}

	public void setTitleTextColor(String color) {
		// Accepts the color with or without a leading '#', so "FF0000" becomes "#FF0000". A null
		// color throws here, and a string that Color.parseColor cannot read throws below.
		if (!color.startsWith("#")) {
			color = "#" + color;
		}
		titleText.setTextColor(Color.parseColor(color));

	}

	public void setUnderLineVisible(int visibility) {
		lineView.setVisibility(visibility);
	}

	public void setTitleTextColor(@ColorRes int color) {
		titleText.setTextColor(getResources().getColor(color));
	}

	public void setUnderLineVisible(boolean visibility) {
		// Passing false uses GONE, while the int overload passes any visibility through.
		lineView.setVisibility(visibility ? VISIBLE : GONE);

	}
}
