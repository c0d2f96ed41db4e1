/*
 * One radar target: it inflates R.layout.item into itself, keeps handles to its image and title,
 * and stores the slot index and top-left position (disX, disY) that RadarViewGroup assigns and
 * lays it out with.
 */
package com.calsalio.newbind.ui.third.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.newbind.ui.R;

public class TargetView extends RelativeLayout {

	private ImageView circleView;

	private TextView titleView;

	private int index;

	private float disX;

	private float disY;

	public float getDisX() {
		return disX;
	}

	public float getDisY() {
		return disY;
	}


	public int getIndex() {
		return index;
	}

	public void setDisX(float disX) {
		this.disX = disX;
	}

	public void setDisY(float disY) {
		this.disY = disY;
	}

	public void setIndex(int index) {
		this.index = index;
	}


	public TargetView(Context context) {
		super(context);
		initView(context);
	}

	public TargetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TargetView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as root attaches the item layout's views as children, so the lookups
		// below find them.
		LayoutInflater.from(context).inflate(R.layout.item,this);
		circleView = (ImageView) findViewById(R.id.cicle);
		titleView = (TextView) findViewById(R.id.title);
	}

	public void setText(String text){
		// Ignores the text when the layout has no view with id title.
		if(titleView != null) {
			titleView.setText(text);
		}
	}
}
