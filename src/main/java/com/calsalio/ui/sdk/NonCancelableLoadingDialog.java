/*
 * Loading dialog built around an animated indicator that the user cannot cancel. show starts the
 * indicator before the window appears, and dismiss stops it before the window closes, so the
 * animation runs only while the dialog is up.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.ui.sdk.avloading.AVLoadingIndicatorView;

/**
 * 带有loading view的对话框,不可取消
 */
public class NonCancelableLoadingDialog extends BaseDialog2 {

	private Context context;
	private View contentView;
	private AVLoadingIndicatorView loadingView;

	public NonCancelableLoadingDialog(Context context) {
		this(context, R.style.HetUi_DialogFadeIn);
	}

	public NonCancelableLoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.common_loading_irrevocable_view,
				null);

		contentView = view.findViewById(R.id.contentView);
		loadingView = (AVLoadingIndicatorView) view
				.findViewById(R.id.loading_animation);

		setContentView(view);
		// Blocks back-key cancellation, so the dialog closes only when code calls dismiss.
		setCancelable(false);
	}

	public void setContentBackground(int resId) {
		contentView.setBackgroundResource(resId);
	}

	@Override
	public void dismiss() {
		loadingView.stopAnimation();
		super.dismiss();
	}

	@Override
	public void show() {
		loadingView.startAnimation();
		super.show();
	}
}
