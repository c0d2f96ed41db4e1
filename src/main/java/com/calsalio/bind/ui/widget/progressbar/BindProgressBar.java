/*
 * A RelativeLayout that inflates a scan layout, spins its outer ring and shows a progress value
 * from 0 to 100 as up to three digit images. Each instance loads ten digit drawables into an array
 * indexed by digit, and setProgress picks images from that array. The ring animation is held in a
 * static field shared by all instances until stopAnimation cancels and clears it.
 */
package com.calsalio.bind.ui.widget.progressbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.bind.ui.R;

import java.util.ArrayList;
import java.util.List;

public class BindProgressBar extends RelativeLayout {


	/**
	 * The index equals the digit drawn, so entry 7 holds bind_number_7.
	 */
	private Drawable[] digitDrawables = new Drawable[10];
	private View layoutView;
	private ImageView hundredsImage;
	private ImageView tensImage;
	private ImageView unitsImage;
	/**
	 * Static, so every instance's ring runs the same Animation object; it is created only when the
	 * field is null.
	 */
	private static Animation scanAnimation;
	private Context context;

	public BindProgressBar(Context context) {
		this(context, null);
	}

	public BindProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BindProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		List<Drawable> drawbles = new ArrayList<>();
		drawbles.add(context.getResources().getDrawable(R.mipmap.bind_number_0));
		drawbles.add(context.getResources().getDrawable(R.mipmap.bind_number_1));
		drawbles.add(context.getResources().getDrawable(R.mipmap.bind_number_2));
		drawbles.add(context.getResources().getDrawable(R.mipmap.bind_number_3));
		drawbles.add(context.getResources().getDrawable(R.mipmap.bind_number_4));
		drawbles.add(context.getResources().getDrawable(R.mipmap.bind_number_5));
		drawbles.add(context.getResources().getDrawable(R.mipmap.bind_number_6));
		drawbles.add(context.getResources().getDrawable(R.mipmap.bind_number_7));
		drawbles.add(context.getResources().getDrawable(R.mipmap.bind_number_8));
		drawbles.add(context.getResources().getDrawable(R.mipmap.bind_number_9));
		try {
			// The list holds exactly ten items, so toArray fills this existing ten-slot array in
			// place and keeps the digit order.
			drawbles.toArray(digitDrawables);
		}catch (Exception e){
			e.printStackTrace();
		}

		// This runs from the constructor, before the view has a parent, so the layout is inflated
		// unattached and then added explicitly with addView below.
		layoutView = LayoutInflater.from(getContext()).inflate(R.layout.bind_scan_progress_layout, (ViewGroup) getParent());
		ImageView ringImage = layoutView.findViewById(R.id.iv_scan_outer);
		hundredsImage = layoutView.findViewById(R.id.iv_bai);
		tensImage = layoutView.findViewById(R.id.iv_shi);
		unitsImage = layoutView.findViewById(R.id.iv_ge);
		if(scanAnimation == null) {
			scanAnimation = AnimationUtils.loadAnimation(context, R.anim.scan_outer_progress);
			scanAnimation.setInterpolator(new LinearInterpolator());
		}


		ringImage.startAnimation(scanAnimation);
		addView(layoutView);
	}


	public void stopAnimation(){
		if(context != null) context = null;
		this.clearAnimation();
		// Cancelling the shared animation also stops it for any other instance still using it;
		// nulling the field lets the next instance load a fresh one.
		if(scanAnimation != null){
			scanAnimation.cancel();
			scanAnimation = null;
		}
	}


	/**
	 * 根据进度显示
	 */

	public void setProgress(int progress){
		// Values outside 0 to 100 are ignored and leave the previous digits on screen.
		if(progress<0||progress>100)
			return;
		// For example, 7 shows only the units image; 42 shows tens digit 42/10 = 4 and units digit
		// 42%10 = 2; 100 is drawn as a fixed 1, 0, 0.
		if(progress<10){
			hundredsImage.setVisibility(GONE);
			tensImage.setVisibility(GONE);
			unitsImage.setImageDrawable(digitDrawables[progress]);

		}else if(progress<100){
			hundredsImage.setVisibility(GONE);
			tensImage.setVisibility(VISIBLE);
			tensImage.setImageDrawable(digitDrawables[progress/10]);
			unitsImage.setImageDrawable(digitDrawables[progress%10]);
		}else{
			hundredsImage.setVisibility(VISIBLE);
			tensImage.setVisibility(VISIBLE);
			hundredsImage.setImageDrawable(digitDrawables[1]);
			tensImage.setImageDrawable(digitDrawables[0]);
			unitsImage.setImageDrawable(digitDrawables[0]);
		}
	}

}
