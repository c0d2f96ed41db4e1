/*
 * Asks the user to confirm a QR-code login whose uuid arrives in the launch Bundle under `"uuid"`.
 * The login button sends that uuid with the stored access token to `confirmQrCodeLogin`, and the
 * cancel text only closes the screen. If no auth model or access token is stored, the user is sent
 * to the login screen and this one closes without calling the API.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.qrcode.QrCodeApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

import rx.Observable;
import rx.functions.Action1;

public class HetQrLoginVerifyActivity extends GeneralBaseActivity {

	private TextView cancelTextView;
	private Button loginButton;
	private String uuid;

	public static void launch(@NonNull Activity activity, @NonNull Bundle argv) {
		// `argv` must hold a `"uuid"` string, because `initParams` reads it back from the intent
		// extras.
		AppTools.startForwardActivity(activity, HetQrLoginVerifyActivity.class, argv, Boolean.TRUE);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_qr_verify_login;
	}

	@Override
	public void initParams() {
		super.initParams();
		// `getExtras` returns null when the intent carried no extras, so a launch without the
		// Bundle fails here.
		uuid = getIntent().getExtras().getString("uuid");
	}

	@Override
	public void initView() {
		super.initView();
		setTopTitle(getString(R.string.het_qr_scan_login_verify));
		setUpNavigateMode();
		loginButton = (Button) findViewById(R.id.btn_qr_login);
		cancelTextView = (TextView) findViewById(R.id.tv_qr_login_cancle);
		// Both views share `onClick`, which tells them apart by view id.
		setOnClickListeners(loginButton, cancelTextView);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.btn_qr_login) {
			verifyLogin();
		} else if (view.getId() == R.id.tv_qr_login_cancle) {
			finish();
		}
	}

	private void verifyLogin() {

		// The model is checked for null before its token is read. A missing model and a blank
		// token both mean the user must log in again.
		if (TokenManager.getInstance().getAuthModel() == null ||
				StringUtils.isBlank(TokenManager.getInstance().getAuthModel().getAccessToken())) {
			HetLoginActivity.launchWithMode(this, HetLoginActivity.LaunchMode.NORMAL, null, 0);
			finish();
			return;
		}
		// The token is read after the check passed and is reused for the request, so the value
		// sent is the one that was just validated.
		String accessToken = TokenManager.getInstance().getAuthModel().getAccessToken();

		Observable<ApiResult<String>> apiResultObservable = new QrCodeApi(this).confirmQrCodeLogin(getString(R.string.het_qr_scan_login_loding), uuid, accessToken);
				apiResultObservable
				.subscribe(new Action1<ApiResult<String>>() {
							   @Override
							   public void call(ApiResult<String> result) {
								   // The screen stays open on a result that is not ok. An ok
								   // result shows a toast and closes it.
								   if (!result.isOk()) {
									   return;
								   }
								   ToastUtil.showShortToast(HetQrLoginVerifyActivity.this, getString(R.string.het_qr_scan_login_verify_success));
								   finish();
							   }
						   }, new Action1<Throwable>() {
							   @Override
							   public void call(Throwable throwable) {
								   // An error only shows its message, and the screen stays open so
								   // the user can press login again or cancel.
								   ToastUtil.showShortToast(HetQrLoginVerifyActivity.this, throwable.getMessage());
							   }
						   }
				);
	}
}
