/*
 * Shows a loading dialog with no title and a transparent background, whose back key and close text
 * view report to an optional callback instead of closing it. The back key reports only on its
 * first press, and later presses are swallowed until a dismiss, reset() or setPressCount resets
 * the count. Views are looked up in onCreate, so the message can be set only once the dialog has
 * been shown.
 */
package com.calsalio.bind.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calsalio.bind.ui.R;

/**
 * 对话框类
 */
public class LoadingDialog extends Dialog {
	private String defaultMessage = "正在加载中";

	private int pressCount;

	private LoadingBackListener backCallback;


	private TextView messageText,				// 提示信息文本控件
							closeView;					// 关闭按钮

	public interface LoadingBackListener {
		void onBackPressed();
	}

	public LoadingDialog(Context context) {
		super(context);
		// Done in the constructor because window features must be requested before setContentView,
		// which runs later in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置dialog背景透明
		this.setCanceledOnTouchOutside(false);// 设置dialog在触摸dailog外时不会自动关闭；
		// keyListener is a field initializer, so it is already set when the constructor body runs.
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
				// Example: from 0, the first press makes 1 and calls back; the second makes 2 and
				// is only consumed.
				if (backCallback != null && pressCount < 2) {
					backCallback.onBackPressed();
				}
				// Returning true consumes the back key, so it never cancels the dialog.
				return true;
			}
			return false;
		}
	};
	
	/**
	 * 设置控件
	 */
	private void initViews() {
		setContentView(R.layout.bind_binding_loading);
		closeView = (TextView) findViewById(R.id.bind_load_close);
		messageText = (TextView) this.findViewById(R.id.bindTextView);
		
		closeView.setOnClickListener(LoadingCloseListener.create(this));
	}
	
	final void onCloseClick(View v) {
		// Unlike the back key, the close view calls back on every tap and leaves the count alone.
		if (backCallback != null) {
			backCallback.onBackPressed();
		}
	}

	public void reset(){
		pressCount = 0;
		// hide() does not run the dismiss listener, so the count is cleared here.
		hide();
	}

	public void setPressCount(int pressCount) {
		this.pressCount = pressCount;
	}

	/**
	 * 设置的描述信息
	 */
	public void setMessage(String message) {
		messageText.setText(message);
	}

	/**
	 * 设置回调按钮
	 */
	public void setBackCallback(LoadingBackListener callback){
		this.backCallback = callback;
	}

	/**
	 * 显示对话框并设置描述信息
	 */
	public void showWithMessage(String message) {
		// Shown first because show() triggers onCreate, which finds messageText; on a first show,
		// the reverse order would set text on a null view.
		this.show();
		this.setMessage(message);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setUpContent();
	}

	private void setUpContent() {

		
	}
}
