/*
 * Shows the account-safety page: the masked account name, the bound mobile and email, and a
 * set-or-change password item, with taps leading to bind, password, feedback and logout-check
 * pages. onResume and onClick are woven: each builds a join point and hands a closure to an aspect
 * (logging or click limiting), and the closure calls back onResumeBody or onClickBody. Each resume
 * reloads the bound accounts and then the user info behind one loading dialog. The device list,
 * loaded once in initView, blocks logout while it is non-empty. Bind state is kept in shared
 * preferences under is_bind_before, is_bind_mobile and is_bind_email, and read back by clicks and
 * logout.
 */
package com.calsalio.agriculture.login.page;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.login.CheckLoginManager;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.login.R;
import com.calsalio.agriculture.service.ISettingService;
import com.calsalio.agriculture.utils.PhoneUtil;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.device.DeviceApi;
import com.calsalio.hetloginuisdk.manager.HetLoginUIManager;
import com.calsalio.hetloginuisdk.model.SafeActivityParam;
import com.calsalio.hetloginuisdk.ui.UserHttpApi;
import com.calsalio.hetloginuisdk.ui.activity.BindAccountActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPwdActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetSmsPwdActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.ItemView;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 账户安全
 */
public class AccountSafeActivity extends GeneralBaseActivity 
{
	public static final String TAG = AccountSafeActivity.class.getSimpleName();

	/**
	 * Static join point parts are built once by the static initializer; each woven call pairs them
	 * with this instance and its arguments.
	 */
	private static JoinPoint.StaticPart onResumeJoinPoint = null;
	private static JoinPoint.StaticPart onClickJoinPoint = null;

	static
	{
		initJoinPoints();
	}

	// static join points for the woven onResume and onClick
	private static void initJoinPoints()
	{
		// The signatures describe onResume with no arguments and onClick(View v) to the aspects
		// that receive the join points.
		Factory factory = new Factory("AccountSafeActivity.java", AccountSafeActivity.class);
		onResumeJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onResume", "com.calsalio.agriculture.login.page.AccountSafeActivity", "", "", "", "void"), 183);
		onClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.login.page.AccountSafeActivity", "android.view.View", "v", "",
						"void"), 191);
	}

	@Override
	protected void setTopBarBgWhite()
	{
		// Skips setup when the top bar is absent. Otherwise it clears the title and sets a white
		// back icon whose listener finishes this activity through ClickLimitAop.
		if (null != tophead)
		{
			tophead.setTitle("");
			tophead.setLeftImage(R.drawable.icon_back_white, new BackClickListener(this));
		}
	}

	/**
	 * Matched against AccountsBindedBean.getType() in freshBindUI to tell mobile entries from
	 * email entries.
	 */
	private final int BINDTYPE_MOBILE = 6;
	private final int BINDTYPE_EMAIL = 7;
	private ItemView mAccountNameItemView,mMobileItemView, mEmailItemView, mChangePwdItemView;
	private CommonDialog mPhoneDialog;

	/**
	 * Starts as the cached user model and is replaced in getUserMess whenever the server returns
	 * non-null data. The click handlers read getIsSetPwd from it.
	 */
	private HetUserInfoBean mUserInfoBean;
	private String mBindEmailAccount, mBindMobileAccount;

	/**
	 * With no logged-in user it starts the login flow and does not open this page.
	 * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance in the task, so
	 * that instance is reused.
	 */
	public static void startHetAccountSafeActivity(Context context)
	{
		if (!LoginApi.isLoggedIn())
		{
			CheckLoginManager.getInstance().startLogin(context, true);
			return;
		}

		Intent intent = new Intent(context, AccountSafeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_account_safe_layout;
	}

	@Override
	public void initParams()
	{
		// Fills the header from the cached model before any network data arrives, with the phone
		// masked by PhoneUtil.
		mUserInfoBean = HetUserManager.getInstance().getUserModel();
		if (mUserInfoBean != null)
		{
			String phone = mUserInfoBean.getPhone();
			phone = PhoneUtil.hidePhoneNumber(phone);
			mAccountNameItemView.setRightText(phone);
			// Only the exact string "0" selects the set-password label; any other value, null
			// included, selects the change-password label.
			if ("0".equals(mUserInfoBean.getIsSetPwd()))
			{
				mChangePwdItemView.setLeftText(getString(R.string.login_title_set_password));
			} else
			{
				mChangePwdItemView.setLeftText(getString(R.string.login_title_change_password));
			}
		}
	}

	@Override
	public void initView()
	{
		super.initView();
		setTopBarBgWhite();
		this.setTopTitle(getString(R.string.login_title_account_safe));
		mAccountNameItemView = (ItemView) findViewById(R.id.account_name);
		mMobileItemView = (ItemView) findViewById(R.id.account_safe_mobile);
		mEmailItemView = (ItemView) findViewById(R.id.accountsafe_email);
		mChangePwdItemView = (ItemView) findViewById(R.id.accountsafe_changepwd);

		setOnClickListeners(mAccountNameItemView,mMobileItemView, mEmailItemView, mChangePwdItemView);
		// A null param leaves both items visible. The first flag hides the mobile item, and the
		// second flag hides the email item.
		SafeActivityParam param = HetLoginUIManager.getInstance().getActivityParam();
		if (param != null)
		{
			mMobileItemView.setVisibility(param.isFirstFlag() ? View.GONE : View.VISIBLE);
			mEmailItemView.setVisibility(param.isSecondFlag() ? View.GONE : View.VISIBLE);
		}

		// Loaded once per creation, not on each resume; account_logout checks the result.
		getDeviceList();
	}

	/**
	 * logBefore runs first, then logAround receives a closure holding this activity and the join
	 * point. Throwables are rethrown unchanged by rethrow, checked ones included.
	 */
	@Override
	protected void onResume()
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
			ActivityAndFragmentLogAop.getInstance().logBefore(joinPoint);
			ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.getInstance();
			Object[] args = {this, joinPoint};
			aop.logAround(new AccountSafeResumeAjcClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable th)
		{
			throw rethrow(th);
		}
	}

	// original onResume body, run by the log aspect
	final void onResumeBody(JoinPoint joinPoint)
	{
		// super.onResume is called only here, inside the aspect; the outer onResume never calls it
		// directly.
		super.onResume();
		getBindList();
	}

	/**
	 * The closure reaches onClickBody only through ClickLimitAop's around advice, so a click the
	 * aspect holds back runs none of the handlers below.
	 */
	@Override
	public void onClick(View v)
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
			ClickLimitAop aop = ClickLimitAop.getInstance();
			Object[] args = {this, v, joinPoint};
			aop.limitClickAround(new AccountSafeClickAjcClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable th)
		{
			throw rethrow(th);
		}
	}

	// original onClick body, run by the click limit aspect
	final void onClickBody(View v, JoinPoint joinPoint)
	{
		super.onClick(v);
		// Dispatches on the clicked view's id; any other id runs only the base class handler.
		if (v.getId() == R.id.account_safe_mobile)
		{

			// Reads the flag that freshBindUI stores. When earlier bindings exist, the password
			// state picks between the bind page and the set-password page.
			if (SharePreferencesUtil.getBoolean(mContext, "is_bind_before"))
			{
				if (mUserInfoBean.getIsSetPwd().equals("0"))
				{
					//改绑手机 操作
					BindAccountActivity.startBind(this, 7);
				} else
				{
					SetPwdActivity.startSetPwd(this, null, null, 7);
				}
			} else
			{
				BindAccountActivity.startBind(this, BINDTYPE_EMAIL);
			}
		} else if (v.getId() == R.id.accountsafe_email)
		{
			if (SharePreferencesUtil.getBoolean(mContext, "is_bind_before"))
			{
				if (mUserInfoBean.getIsSetPwd().equals("0"))
				{
					//改绑邮箱 操作
					BindAccountActivity.startBind(this, 8);
				} else
				{
					SetPwdActivity.startSetPwd(this, null, null, 8);
				}
			} else
			{
				BindAccountActivity.startBind(this, 8);
			}
		} else if (v.getId() == R.id.accountsafe_changepwd)
		{
			// When getIsSetPwd is "0", the SMS password setup opens; otherwise the change-password
			// page opens.
			if (mUserInfoBean.getIsSetPwd().equals("0"))
			{
				SetSmsPwdActivity.launch(AccountSafeActivity.this, false);
			} else
			{
				UpdatePwdActivity.startChangePwdActivity(AccountSafeActivity.this);
			}
		} else if (v.getId() == R.id.account_name)
		{
			//用户名称弹窗提示
			showPhoneDialog();
		}

	}

	/**
	 * Generic erasure makes the cast unchecked at runtime, so any Throwable propagates unwrapped.
	 * The RuntimeException return type lets callers write throw rethrow(th).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	/**
	 * Stays null until the device request succeeds; account_logout treats null like an empty list.
	 */
	List<DeviceBean>lists;
	/**
	 * 获取设备列表
	 */
	private void getDeviceList()
	{
		// On success the list is stored. A failure only logs, so lists keeps its earlier value.
		DeviceApi.getInstance().getBoundDevices().subscribe(new Action1<List<DeviceBean>>() {
			@Override
			public void call(List<DeviceBean> s)
			{
				lists=s;
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable)
			{
				Logc.error("uu====" + "getDeviceList.Throwable==>" + throwable.getMessage());
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * 获取绑定列表
	 */
	private void getBindList()
	{
		// Hidden in getUserMess's completion, or when either request ends in an error.
		showLoadingDialog("");

		UserHttpApi.getInstance().getAccountsBinded().subscribe(new Action1<ApiResult<List<AccountsBindedBean>>>() {
			@Override
			public void call(ApiResult<List<AccountsBindedBean>> probeApiResult)
			{
				// A null result leaves the UI unchanged, but completion still calls getUserMess.
				if (null == probeApiResult)
				{
					return;
				}

				// A non-zero code is only logged: a result with code 1 and data still refreshes
				// the UI, because the check below looks at data alone.
				if (probeApiResult.getCode() == 0 && probeApiResult.getData() != null)
				{

				} else
				{
					Logc.error(probeApiResult.toString());
				}

				if (probeApiResult.getData() != null)
				{
					freshBindUI(probeApiResult.getData());
				}

			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable)
			{
				hideLoadingDialog();
				// Only ApiException messages are shown as a toast; other errors just hide the
				// dialog.
				if (throwable instanceof ApiException)
				{
					ApiException e = (ApiException) throwable;
					showToast(e.getMessage());
				}
			}
		}, new Action0() {
			@Override
			public void call()
			{
				// User info loads only after a successful bind list load; an error skips it.
				getUserMess();
			}
		});
	}

	private void getUserMess()
	{
		UserHttpApi.getInstance().getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
			@Override
			public void call(ApiResult<HetUserInfoBean> apiResult)
			{
				// A null result changes nothing on screen, and completion still hides the dialog.
				if (apiResult == null) return;
				if (apiResult.getCode() == 0 && apiResult.getData() != null)
				{

				} else
				{
					Logc.error(apiResult.toString());
				}

				// A null data result keeps the cached user info.
				if (apiResult.getData() != null)
				{
					mUserInfoBean = apiResult.getData();
				}
				if (mUserInfoBean != null)
				{
					// A null or empty user name shows as an empty string.
					mAccountNameItemView.setRightText(TextUtils.isEmpty(mUserInfoBean.getUserName())?"":mUserInfoBean.getUserName());
					if (mUserInfoBean.getIsSetPwd().equals("0"))
					{
						mChangePwdItemView.setLeftText(getString(R.string.login_title_set_password));
					} else
					{
						mChangePwdItemView.setLeftText(getString(R.string.login_title_change_password));
					}
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable)
			{
				hideLoadingDialog();
				if (throwable instanceof ApiException)
				{
					ApiException e = (ApiException) throwable;
					tips(e.getMessage());
				}
			}
		}, new Action0() {
			@Override
			public void call()
			{
				hideLoadingDialog();
			}
		});
	}

	/**
	 * Both items are first reset to the unbound text and then overwritten for each matching entry,
	 * so a missing type keeps the unbound text.
	 */
	private void freshBindUI(List<AccountsBindedBean> bindList)
	{
		mMobileItemView.setRightText(getResources().getString(R.string.login_func_unbind));
		mEmailItemView.setRightText(getResources().getString(R.string.login_func_unbind));
		mChangePwdItemView.setVisibility(View.VISIBLE);

		// A non-empty list sets is_bind_before and clears both type flags before the loop sets
		// them again. An empty or null list hides the password item and leaves the type flags as
		// they were.
		if (bindList != null && bindList.size() > 0)
		{
			SharePreferencesUtil.putBoolean(this, "is_bind_before", true);
			SharePreferencesUtil.putBoolean(this, "is_bind_mobile", false);
			SharePreferencesUtil.putBoolean(this, "is_bind_email", false);

			for (AccountsBindedBean bean : bindList)
			{
				int type = bean.getType();
				String info = bean.getName();
				if (type == BINDTYPE_MOBILE)
				{
					SharePreferencesUtil.putBoolean(this, "is_bind_mobile", true);
					// getBindInfo turns an empty name into the unbound text. The masking then
					// turns 12345678901 into 123****8901, and a string without eleven consecutive
					// digits is left unchanged.
					mBindMobileAccount = getBindInfo(info);
					//隐藏手机号
					info = mBindMobileAccount.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
					mMobileItemView.setRightText(info);
				} else if (type == BINDTYPE_EMAIL)
				{
					SharePreferencesUtil.putBoolean(this, "is_bind_email", true);
					mBindEmailAccount = getBindInfo(info);
					mEmailItemView.setRightText(mBindEmailAccount);
				}
			}
		} else
		{
			SharePreferencesUtil.putBoolean(this, "is_bind_before", false);
			mChangePwdItemView.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns the unbound label for a null or empty name; any other name is returned as is.
	 */
	private String getBindInfo(String info)
	{
		if (TextUtils.isEmpty(info))
		{
			info = getResources().getString(R.string.login_func_unbind);
		}
		return info;
	}

	/**
	 * The cancel button opens the feedback page of ISettingService with an empty list. The confirm
	 * handler does nothing here.
	 */
	private void initPhoneDialog()
	{

		mPhoneDialog = new CommonDialog.Builder(this)
				.message("如需修改手机号码，请前往意见反馈提交")
				.cancelText("去反馈")
				.confirmText("知道了")
				.dialogType(CommonDialog.DialogType.OnlyMes)
				.clickListener(new BaseDialog.ClickListener() {
					@Override
					public void onCancelClick()
					{
						//去反馈
						ARouter.getInstance().navigation(ISettingService.class).startFeedbackActivity(AccountSafeActivity.this,new ArrayList<>());
					}

					@Override
					public void onConfirmClick(String... input)
					{
					}
				}).create();
	}

	private void showPhoneDialog()
	{
		// Built on the first tap and reused on later ones.
		if (mPhoneDialog == null) {
			initPhoneDialog();
		}
		mPhoneDialog.show();
	}

	/**
	 * 退出账号
	 */
	public  void account_logout(View view)
	{
		//判断是否解绑设备
		if (lists!=null && lists.size()>0){
			// While any bound device is known, logout stops here with a tip.
			tips(R.string.login_unbind_device);
			return;
		}

		// Taken from the cached user model rather than mUserInfoBean.
		HetUserInfoBean bean = HetUserManager.getInstance().getUserModel();

		//邮箱/手机号都需要查看
		if (SharePreferencesUtil.getBoolean(this, "is_bind_mobile"))
		{
			// The mobile flag is checked first, so with both bound the phone number is passed.
			// With neither bound, a bind-first tip is shown.
			LogoutCheckActivity.startCheckActivity(this, bean.getPhone());
		} else if (SharePreferencesUtil.getBoolean(this, "is_bind_email"))
		{
			LogoutCheckActivity.startCheckActivity(this, bean.getEmail());
		} else{
			tips(R.string.account_bind_first);
		}
	
	}
}
