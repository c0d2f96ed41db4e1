/*
 * Shows a success dialog with no title and a transparent background that touches outside do not
 * close. Its back key is always consumed, and only the first back press since the last dismiss or
 * reset reaches the callback. The content layout is set in onCreate, on the first show.
 */
package com.calsalio.bind.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.calsalio.bind.ui.R;

/**
 * 对话框类
 */
public class SuccessDialog extends Dialog {
	private String defaultMessage = "正在加载中";
	
	private int pressCount;
	
	private SuccessBackListener  callback;

	public interface SuccessBackListener {
		void onBackPressed();
	}


	public SuccessDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置dialog背景透明
		this.setCanceledOnTouchOutside(false);// 设置dialog在触摸dailog外时不会自动关闭；
		// The key listener field is initialized before the constructor body, so it is non-null
		// here.
		setOnKeyListener(keyListener);
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				pressCount = 0;
			}
		});
	}


	// 在对话框中添加按键监听
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			if ((arg1 == KeyEvent.KEYCODE_BACK) && (arg2.getRepeatCount() == 0)) {
				pressCount++;
				if (callback != null && pressCount < 2) {
					callback.onBackPressed();
				}
				// Consuming the back key keeps the dialog open, and the count stops later presses
				// from calling back until a dismiss or reset sets it to 0.
				return true;
			}
			return false;
		}
	};
	

	public void setPressCount(int pressCount) {
		this.pressCount = pressCount;
	}

	/**
	 * 显示对话框
	 */
	public void showDialog() {
		this.show();
	}
	public void reset(){
		pressCount = 0;
		// hide() does not fire the dismiss listener, so the count is reset here.
		hide();
	}
	public void setCallback( SuccessBackListener callback) {
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpContent();
		initExtras();
	}
	private void setUpContent(){
		setContentView(R.layout.bind_binding_sucess);
	}
	private void initExtras(){
		
	}
}
