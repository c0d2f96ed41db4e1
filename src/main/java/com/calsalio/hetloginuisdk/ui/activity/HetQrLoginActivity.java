/*
 * Runs a QR-code scanning screen used to log in with a scanned code. `openScanner` sends a
 * logged-out user to the login screen. Otherwise it asks for the camera permission on API 23 and
 * up before opening this screen. The ZBar view is started in `onStart`, stopped in `onStop` and
 * released in `onDestroy`. A successful scan vibrates, stops the camera and passes the text to
 * `handleScanResult`. That method checks the code's host against the configured host, sends the
 * last path segment as the uuid, and finishes this screen in every branch.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.qrcode.QrCodeApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonToast;

import rx.Observable;
import rx.functions.Action1;

public class HetQrLoginActivity extends GeneralBaseActivity implements QRCodeView.Delegate {
	private QRCodeView qrCodeView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_qr_scan_login;
	}

	@Override
	public void initParams() {
		super.initParams();
		// The view is held as the `QRCodeView` base type, and setting this activity as delegate
		// routes scan results and camera errors to the callbacks below.
		qrCodeView = (ZBarView) findViewById(R.id.zbarview);
		qrCodeView.setDelegate(this);
	}

	@Override
	public void initView() {
		super.initView();
		setTopTitle(getString(R.string.het_qr_scan_login));
		setUpNavigateMode();
	}

	@Override
	protected void onDestroy() {
		qrCodeView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The camera and spotting restart each time the screen becomes visible and are stopped in
		// `onStop`, so the camera is held only while the screen is shown.
		qrCodeView.startCamera();
		qrCodeView.startSpotAndShowRect();
	}

	@Override
	protected void onStop() {
		qrCodeView.stopCamera();
		super.onStop();
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		vibrateDevice();
		// Hiding the rect and stopping the camera before handling the text keeps further frames
		// from being decoded while the result is processed.
		qrCodeView.hiddenScanRect();
		qrCodeView.stopCamera();
		handleScanResult(result);
	}

	@Override
	public void onCameraAmbientBrightnessChanged(boolean isDark) {
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		ToastUtil.showShortToast(this, getString(R.string.het_qr_scan_open_error));
	}

	private void vibrateDevice() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// 震动指定的时间，需要加上震动权限
		vibrator.vibrate(2000);
	}

	public void handleScanResult(String scanResult) {
		if (TextUtils.isEmpty(scanResult)) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.het_qr_scan_null));
			finish();
			return;
		}
		String[] urls = scanResult.split("/");

		if (urls.length >= 3) {
			// 校验二维码
			String hostSimple = urls[2];
			if (hostSimple.equals("203.0.113.50")) {
				hostSimple = "server.example";
			}
			// The scheme is the configured host's (the app.host setting), the host the code's.
			String hostBase = AppGlobalHost.getHost().substring(0, AppGlobalHost.getHost().indexOf("://") + 3) + hostSimple;
			if (hostBase.equals(AppGlobalHost.getHost())) {
				// The last segment is taken however many path parts there are. `split` drops
				// trailing empty strings, so `.../x/ID/` still yields `ID`.
				String uuid = urls[ urls.length-1 ];
				requestLogin(uuid);
			} else {
				ToastUtil.showShortToast(this, getResources().getString(R.string.het_qr_scan_net_error));
				finish();
				return;
			}
		} else {
			ToastUtil.showShortToast(this, getResources().getString(R.string.het_qr_scan_error));
		}
		// Reached both after `requestLogin` was called and when the code had fewer than three
		// parts.
		finish();
	}

	private void requestLogin( final String uuid){
		Logc.log("uuid : ", uuid);
		// A reply that is not ok is ignored without a message. Only a thrown error shows its text.
		Observable<ApiResult<String>> apiResultObservable = new QrCodeApi(this).fetchQrCode("", uuid);
		 apiResultObservable
				.subscribe(new Action1<ApiResult<String>>() {
							   @Override
							   public void call(ApiResult<String> result) {
								   if (result.isOk()) {
									   Bundle bundle = new Bundle();
									   bundle.putString("uuid", uuid);
									   HetQrLoginVerifyActivity.launch(HetQrLoginActivity.this, bundle);
								   }
							   }
						   }, new Action1<Throwable>() {
							   @Override
							   public void call(Throwable throwable) {
								   ToastUtil.showShortToast(HetQrLoginActivity.this, throwable.getMessage());
							   }
						   }
				);
	}

	public static void openScanner(final Activity context) {
		if (!LoginApi.isLoggedIn())
		{
			HetLoginActivity.launch(context, null);
			return;
		}
		// Below API 23 the camera permission is granted at install, so the screen opens directly.
		// From 23 on it is requested at run time through the application context.
		if (Build.VERSION.SDK_INT>=23){
			RxPermissions.getInstance(AppDelegate.getAppContext())
					.request(Manifest.permission.CAMERA)
					.subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean granted) {
							if (granted) {
								Logc.print("@@@@@@@@@@@@@相机权限:申请成功");
								GeneralBaseActivity.startTargetActyWithoutAnim(context, HetQrLoginActivity.class);
							} else {
								// Oups permission denied
								CommonToast.showToastText(context,context.getString(R.string.het_login_photo_pression_error));
								// On a denial the scanner is not opened. The user sees a toast,
								// and the failure is recorded under the device-bind error tag.
								Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,"@@@@@@@@@@@@@相机权限:申请失败");
							}
						}
					});
		}else {
			// 6.0以下无需运行时申请相机权限
			GeneralBaseActivity.startTargetActyWithoutAnim(context, HetQrLoginActivity.class);
		}
	}
}
