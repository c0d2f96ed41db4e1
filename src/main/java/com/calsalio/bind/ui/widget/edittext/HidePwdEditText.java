/*
 * An EditText that shows a toggle icon at its right edge and switches the text between plain and
 * masked display when the icon is tapped or togglePassword is called. Construction installs the
 * icon and starts in plain text. Each toggle changes the icon drawable and the transformation
 * method together, and passwordHidden tracks the current mode. The icon is attached with
 * setCompoundDrawables, which uses the drawable's own bounds, so its bounds are always set before
 * it is placed.
 */
package com.calsalio.bind.ui.widget.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.calsalio.bind.ui.R;

/**
 *功能描述 隐藏或显示密码的EditText
 */
public class HidePwdEditText extends EditText {
	// 右侧的密码切换图标.
	private Drawable icon;
	/**
	 * Extra pixels added to the icon's intrinsic width and height; a 48x48 drawable gets 58x58
	 * bounds.
	 */
	private final int maxCount = 10;
	private boolean passwordHidden = false;


	public HidePwdEditText(Context context) {
		this(context, null);
	}
	public HidePwdEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}



	public HidePwdEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPasswordIcon();
	}

	/**
	 * Flips passwordHidden. From false it loads bind_pwd_dis_icon and masks the text; from true it
	 * loads bind_pwd_hide_icon and shows the text plain. The new drawable is then sized and put
	 * back in the right slot.
	 */
	private void togglePasswordVisibility() {
		if (icon == null) {
			icon = getResources().getDrawable(R.mipmap.bind_pwd_hide_icon);
		}
		// 如果当前密码是隐藏的，则显示正常文本其它隐藏
		if (passwordHidden) {
			icon = getResources().getDrawable(R.mipmap.bind_pwd_hide_icon);
			// 将文字变成可见的
			setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordHidden = false;
		} else {
			icon = getResources().getDrawable(R.mipmap.bind_pwd_dis_icon);
			// 将文字变成不可见的
			setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordHidden = true;
		}

		icon.setBounds(0, 0, icon.getIntrinsicWidth() + maxCount,
				icon.getIntrinsicHeight() + maxCount);
		setClearIconVisible(true);
	}

	/**
	 * 初始化右侧图标，并以明文显示
	 */
	private void initPasswordIcon() {
		// Index 2 is the right compound drawable, so an icon given in the layout is kept instead
		// of the default.
		icon = getCompoundDrawables()[2];
		if (icon == null) {
			icon = getResources()
					.getDrawable(R.mipmap.bind_pwd_hide_icon);
		}
		icon.setBounds(0, 0, icon.getIntrinsicWidth() + maxCount,
				icon.getIntrinsicHeight() + maxCount);
		setClearIconVisible(true);
		setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	}

	/**
	 * 抖动动画
	 */
	public static Animation createShakeAnimation(int counts) {
		// Moves up to 10 px along x, and the CycleInterpolator repeats that swing counts times
		// within the 1000 ms duration; shake's 5 gives five swings in one second.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	/**
	 * 切换密码图标
	 */
	public void togglePassword() {
		togglePasswordVisibility();
	}

	public void shake(){
		setAnimation(createShakeAnimation(5));
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// A tap counts only if it lands between the start of the right total padding,
				// which holds the drawable, and the inner edge of the plain right padding.
				boolean touchable = event.getX() > (getWidth()
						- getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					togglePasswordVisibility();
				}

			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 是否显示右侧图标
	 */
	protected void setClearIconVisible(boolean visible) {
		// Left, top and bottom drawables are kept; false clears only the right slot.
		Drawable right = visible ? icon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
}
