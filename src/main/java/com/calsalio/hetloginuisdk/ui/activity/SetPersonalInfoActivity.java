/*
 * Screen for completing a profile after sign-in. It preloads the stored user model into the
 * avatar, nickname, sex and birthday controls, fetches an IP-based location in the background, and
 * lets the user edit each field through dialogs. Finishing reloads the user from the server,
 * overlays the edited values and saves them with updateUser; it then stores the model, reports
 * login success to LoginApi's callback, LoginObserver and RxManage, and navigates on. Skipping or
 * pressing hardware back reloads the user and reports success without saving edits. Avatar changes
 * go through the camera or gallery, a UCrop crop, and an upload that updates the stored model at
 * once.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.api.account.HetUserApi;
import com.calsalio.hetloginbizsdk.api.location.GetLocationApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserSexDialog;
import com.calsalio.hetloginuisdk.utils.MaxLengthFilter;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.DateWheelDialog;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.ui.sdk.SheetDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.functions.Action1;

/**
 * des 第一次登陆以后需要完善个人信息
 */
@SuppressLint("NewApi")
public class SetPersonalInfoActivity extends GeneralBaseActivity {
    public static final String TAG = SetPersonalInfoActivity.class.getSimpleName();

    /**
     * Pending values edited on screen. fillUserInfo seeds them from the stored model, and
     * submitUserInfo applies each one only when it is non-empty. birthday holds either a padded
     * yyyy-MM-dd value or the unpadded form the picker listener builds.
     */
    private String birthday;
    private String sex;
    /**
     * Filled asynchronously by requestLocation. If the lookup has not completed or has failed by
     * the time the user finishes, the server's city value is left as it is.
     */
    private String location;

    private SimpleDraweeView photoView;
    private CommonEditText nickNameEdit;
    private ItemView sexItem;
    private ItemView birthdayItem;
    private Button finishButton;
    private TextView skipView;

    private SheetDialog avatarDialog;
    private DateWheelDialog birthdayPicker;
    private HetUserApi userApi;
    private String avatarUrl;
    /**
     * Model read from HetUserManager in initParams. Its login type is copied onto the freshly
     * fetched models in completeLogin and saveUserInfo, and uploadAvatar writes the new avatar
     * into it.
     */
    private HetUserInfoBean userInfo;
    /**
     * Static, so it survives between launches. launchFirstLogin sets it, while launch leaves
     * whatever value the last launchFirstLogin set; the save and skip paths copy it onto the model
     * they store.
     */
    private static boolean firstLogin = false;

    private AlertDialog tipsDialog;


    /**
     * 判断出生日期是否大于18周岁
     */
    public static boolean isAdult(Date birthday) {
        // Compares calendar fields rather than elapsed time. The year difference decides alone
        // unless it is exactly 18; then the month decides, then the day of month. For a birthday
        // exactly 18 years before today, the month and day differences are both 0, so the result
        // is true; one day later the day difference is -1, giving false.
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(birthday);
        Integer dtYear = cal.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        if (dtYear.intValue() > 18) {
            return true;
        }
        if (dtYear < 18) {
            return false;
        }
        Integer dtMonth = cal.get(Calendar.MONTH) - cal2.get(Calendar.MONTH);
        if (dtMonth.intValue() > 0) {
            return true;
        }
        if (dtMonth.intValue() < 0) {
            return false;
        }
        Integer dtDate = cal.get(Calendar.DATE) - cal2.get(Calendar.DATE);
        if (dtDate.intValue() >= 0) {
            return true;
        } else {
            return false;
        }
    }

    private void dismissAvatarDialog() {
        if (avatarDialog != null) {
            avatarDialog.dismiss();
        }
    }

    /**
     * Looks up the location by IP only. Errors are ignored and a non-ok result changes nothing, so
     * location may stay null.
     */
    private void requestLocation() {
        GetLocationApi locationApi = new GetLocationApi();
        locationApi.setContext(this);
        locationApi.fetchLocation("", "ip")
                .subscribe(new Action1<ApiResult<LocationBean>>() {
                    @Override
                    public void call(ApiResult<LocationBean> locationBeanApiResult) {
                        if (locationBeanApiResult.isOk()) {
                            LocationBean data = locationBeanApiResult.getData();
                            String province = data.getProvince();
                            String city = data.getCity();
                            String address = data.getAddress();
                            // The address is added as a third part only when it is non-empty and
                            // differs from the city. For example, province P, city C and address C
                            // give P-C, while address D gives P-C-D.
                            if (city.equals(address) || TextUtils.isEmpty(address)) {
                                location = province + "-" + city;
                            } else {
                                location = province + "-" + city + "-" + address;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * First step of the finish path. It fetches the current server copy so submitUserInfo edits
     * fresh data rather than the cached model. A non-ok result does nothing, and an error only
     * shows a toast.
     */
    private void fetchUserInfo() {
        userApi.getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
            @Override
            public void call(ApiResult<HetUserInfoBean> userInfoBeanApiResult) {
                if (userInfoBeanApiResult.isOk()) {
                    HetUserInfoBean data = userInfoBeanApiResult.getData();
                    submitUserInfo(data);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CommonToast.showToastText(SetPersonalInfoActivity.this, throwable.getMessage());
            }
        });
    }

    /**
     * Copies the stored model into the controls and into the pending sex and birthday fields. A
     * null model leaves the unset state that initView prepared.
     */
    private void fillUserInfo(HetUserInfoBean userInfo) {
        if (userInfo != null) {
            Logc.log("login Type ：" + userInfo.getType(), false);

            //头像
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                avatarUrl = userInfo.getAvatar();
                photoView.setImageURI(Uri.parse(avatarUrl));
            }

            //昵称
            if (!TextUtils.isEmpty(userInfo.getUserName())) {
                // Finish is enabled only when a nickname is present, matching the rule the text
                // watcher in bindView applies while typing.
                finishButton.setEnabled(true);
                nickNameEdit.setText(userInfo.getUserName());
                nickNameEdit.setSelection(nickNameEdit.getText().length());
            } else {
                finishButton.setEnabled(false);
            }

            //性别
            sex = userInfo.getSex();
            // Sex codes: empty or 0 shows the choose prompt, 1 shows male, and any other value
            // shows female.
            if (TextUtils.isEmpty(sex) || "0".equals(sex)) {
                sexItem.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                sexItem.setRightText("1".equals(sex)
                        ? getString(R.string.set_person_info_sexmale)
                        : getString(R.string.set_person_info_sexfemale));
            }

            //生日
            birthday = userInfo.getBirthday();
            // The value 1899-01-01 is treated the same as having no birthday, here and in
            // showBirthdayPicker.
            if (TextUtils.isEmpty(birthday) || birthday.equals("1899-01-01")) {
                birthdayItem.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                // Only the first ten characters are kept, which is the padded length that the
                // picker's length-10 branch parses.
                if (birthday.length() > 10) {
                    birthday = userInfo.getBirthday().substring(0, 10);
                }

                birthdayItem.setRightText(birthday);
            }

        }
    }

    /**
     * Builds a new sheet on each avatar tap and shows it at once. Item 0 goes through the camera
     * permission check, and item 1 opens the gallery. Both results come back through
     * onActivityResult.
     */
    private void initAvatarDialog() {
        avatarDialog = new SheetDialog(this);
        avatarDialog.setCancelText(getString(R.string.btn_cancel));
        avatarDialog.setItems(getString(R.string.uploadHeader_fromCamera), getString(R.string.uploadHeader_fromAlbert));
        avatarDialog.setSheetListener(new SheetDialog.SheetActionListener() {
            @Override
            public void onCancelClick() {
                dismissAvatarDialog();
            }

            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        getCameraPer();
                        break;
                    case 1:
                        HetAvatarManager.getInstance().openGallery(SetPersonalInfoActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
        showAvatarDialog();
    }

    /**
     * Skip and back path. It reloads the user from the server without applying any edits, tags the
     * user with firstLogin and the stored login type, stores it, broadcasts login success, then
     * navigates and closes. A non-ok result keeps the screen open with no message.
     */
    private void completeLogin() {
        userApi.getUserInfo()
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                    @Override
                    public void call(ApiResult<HetUserInfoBean> userInfoBeanApiResult) {
                        if (userInfoBeanApiResult.isOk()) {
                            final HetUserInfoBean data = userInfoBeanApiResult.getData();
                            if (data != null) {
                                data.setFirstLogin(firstLogin);
                                data.setType(userInfo.getType());
                                HetUserManager.getInstance().setUserModel(data);
                            }
                            LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                            RxManage.getInstance().post("login_success", data);
                            if (LoginApi.getLoginCallback() != null) {
                                LoginApi.getLoginCallback().onLoginSuccess(data);
                            }
                            tips(getResources().getString(R.string.login_register_success));
                            jump2Action();
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        CommonToast.showToastText(SetPersonalInfoActivity.this, throwable.getMessage());
                    }
                });
    }

    /**
     * Seeds the wheel from the pending birthday. It falls back to 1990-1-1 when the value is
     * empty, is the 1899-01-01 placeholder, or has a length other than 8 or 10.
     */
    private void showBirthdayPicker(final ItemView iv) {
        if (birthdayPicker == null) {
            birthdayPicker = new DateWheelDialog(this);
        }
        if (TextUtils.isEmpty(birthday) || birthday.equals("1899-01-01")) {
            birthdayPicker.setDate(1990, 1, 1);
        } else {
            // Length 8 matches the unpadded form the listener below stores. For 1990-1-5,
            // substring(0,4) is 1990, the character at index 5 is 1, and index 7 onward is 5. A
            // value such as 1990-12-5 has length 9 and falls back to the default.
            if (birthday.length() == 8) {
                int year = Integer.parseInt(birthday.substring(0, 4));
                int month = Integer.parseInt(birthday.substring(5, 6));
                int day = Integer.parseInt(birthday.substring(7));
                birthdayPicker.setDate(year, month, day);
            } else if (birthday.length() == 10) {
                // Length 10 is the padded form; for example, 1990-03-15 yields 1990, 3 and 15.
                int year = Integer.parseInt(birthday.substring(0, 4));
                int month = Integer.parseInt(birthday.substring(5, 7));
                int day = Integer.parseInt(birthday.substring(8, 10));
                birthdayPicker.setDate(year, month, day);
            } else {
                birthdayPicker.setDate(1990, 1, 1);
            }
        }

        birthdayPicker.setListener(new DateWheelDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // Built without zero padding, so 2000, 3, 7 becomes 2000-3-7. The yyyy-MM-dd
                // pattern still parses it, because SimpleDateFormat ignores the letter count of
                // numeric fields when parsing delimited text.
                String birthday = year + "-" + month + "-" + day;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date birthDay = null;
                try {
                    birthDay = sdf.parse(birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Adults are accepted directly and close the picker. A younger birthday is not
                // rejected; it needs confirmation in showAgeTips, and the picker stays open until
                // then.
                boolean bool = isAdult(birthDay);
                if (bool) {
                    SetPersonalInfoActivity.this.birthday = birthday;
                    birthdayItem.setRightText(SetPersonalInfoActivity.this.birthday);
                    birthdayPicker.dismiss();
                } else {
                    showAgeTips(birthday);
                }

            }

            @Override
            public void onRepeatChanged(boolean onRepeat) {

            }

            @Override
            public void onEveryDayChanged(boolean everyDay) {

            }
        });
        birthdayPicker.show();

    }

    private void showAvatarDialog() {
        if (avatarDialog != null) {
            avatarDialog.show();
        }
    }


    private void showSexDialog() {
        //sex,0:未知，1:男
        UserSexDialog sexDialog = new UserSexDialog(this);
        sexDialog.setBean(userInfo);
        sexDialog.setOnSexSelectCallBack(new UserSexDialog.OnSexSelectCallBack() {
            @Override
            public void onSexClick(String mSex) {
                sexItem.setRightText(mSex.equals("1") ? getString(R.string.set_person_info_sexmale) : getString(R.string.set_person_info_sexfemale));
                sex = mSex;
            }
        });
        sexDialog.show();
    }

    private void showAgeTips(String birthday) {
        // Confirm accepts the under-18 birthday and closes both the tips dialog and the picker.
        // Cancel closes only the tips dialog, so another date can be picked. tipsDialog is
        // assigned after the listeners are built, which works because they read it only when
        // clicked.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_tips18, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final String mBirthday = birthday;
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipsDialog.dismiss();
            }
        });
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdayPicker.dismiss();
                SetPersonalInfoActivity.this.birthday = mBirthday;
                birthdayItem.setRightText(SetPersonalInfoActivity.this.birthday);

                tipsDialog.dismiss();
            }
        });
        builder.setView(view);
        tipsDialog = builder.show();
    }

    /**
     * Opens the screen without changing firstLogin.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SetPersonalInfoActivity.class);
        context.startActivity(intent);
    }

    public static void launchFirstLogin(Context context, boolean openWelcomPage) {
        // The flag is stored before the screen starts, so later saves in this screen mark the user
        // model with it.
        firstLogin = openWelcomPage;
        Intent intent = new Intent(context, SetPersonalInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Finish runs fetchUserInfo, then submitUserInfo, then saveUserInfo, each inside the previous
     * step's success callback.
     */
    private void onFinishClick() {
        fetchUserInfo();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindView() {
        // The watcher keeps finish enabled only while the trimmed nickname is non-empty, so a name
        // made only of spaces disables it.
        setOnClickListeners(finishButton, skipView, photoView, sexItem, birthdayItem);
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().trim().length() != 0) {
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Beyond 20 trimmed characters, the last character is deleted and a toast is
                // shown. Because that edit notifies the watcher again, this repeats until the
                // trimmed length is 20 or less. It runs in addition to the MaxLengthFilter(20) set
                // in initView.
                if (editable.toString().trim().length() > 20) {
                    editable.delete(editable.length() - 1, editable.length());
                    CommonToast.showToastText(SetPersonalInfoActivity.this, getString(R.string.login_nickname_length));
                }
            }
        });
    }

    private void submitUserInfo(HetUserInfoBean userModel) {

        // The nickname is always overwritten. Birthday, sex and location are set only when
        // present, so any unset value keeps what the server returned.
        userModel.setUserName(nickNameEdit.getText().toString());
        if (!TextUtils.isEmpty(birthday)) {
            userModel.setBirthday(birthday);
        }
        if (!TextUtils.isEmpty(sex)) {
            userModel.setSex(sex);
        }
        if (!TextUtils.isEmpty(location)) {
            userModel.setCity(location);
        }

        saveUserInfo(userModel);

    }

    /**
     * Saves the merged model. On success it is stored with the login type from userInfo, login
     * success is reported, and the screen navigates and closes. On error the callback, observer
     * and bus are notified in the same way, but there is no navigation or finish; only the message
     * is shown.
     */
    private void saveUserInfo(final HetUserInfoBean userModel) {

        if (userModel != null) {
            userModel.setFirstLogin(firstLogin);
        }
        userApi.updateUser(userModel, "")
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        if (stringApiResult.isOk()) {
                            tips(getResources().getString(R.string.login_register_success));
                            userModel.setType(userInfo.getType());
                            HetUserManager.getInstance().setUserModel(userModel);
                            jump2Action();
                            if (LoginApi.getLoginCallback() != null) {
                                LoginApi.getLoginCallback().onLoginSuccess(userModel);
                            }
                            LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                            RxManage.getInstance().post("login_success", userModel);
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //完善个人信息失败也允许登陆
                        if (LoginApi.getLoginCallback() != null) {
                            LoginApi.getLoginCallback().onLoginSuccess(userModel);
                        }
                        LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                        RxManage.getInstance().post("login_success", userModel);
                        tips(throwable.getMessage());
                    }
                });
    }

    /**
     * Uploads the cropped file at the path HetAvatarManager reports. A success carrying a URL
     * updates userInfo, stores it and shows the image, so the new avatar is kept even if the
     * profile is never saved. A non-ok result shows the server message.
     */
    private void uploadAvatar() {
        String zoomImageSaveName = HetAvatarManager.getInstance().getZoomImageSaveName();
        File file = new File(zoomImageSaveName);
        try {
            userApi.uploadAvatar(file, getString(R.string.login_prompt_uploading_avatar))
                    .subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> stringApiResult) {
                            if (stringApiResult.isOk()) {
                                String avatarUrl = stringApiResult.getData();
                                if (avatarUrl != null) {
                                    userInfo.setAvatar(avatarUrl);
                                    HetUserManager.getInstance().setUserModel(userInfo);
                                    photoView.setImageURI(Uri.parse(avatarUrl));
                                    dismissAvatarDialog();
                                }
                            } else {
                                tips(stringApiResult.getMsg());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            tips(throwable.getMessage());
                        }
                    });
        } catch (Exception e) {
            Logc.logError(TAG, e.getMessage());
        }
    }

    private void getCameraPer() {
        // From Android 6.0 on, the camera permission is requested at runtime, and a denial does
        // nothing. Earlier versions grant it at install, so the photo is taken directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                Logc.logInfo(TAG, "申请成功");
                                HetAvatarManager.getInstance().takePhoto(SetPersonalInfoActivity.this);
                            }
                        }
                    });
        } else {
            HetAvatarManager.getInstance().takePhoto(SetPersonalInfoActivity.this);
        }
    }


    /**
     * Opens the target activity recorded by HetLoginActivity, or the HetLoginMainAction implicit
     * action when none is recorded, limited to this app's package. FLAG_ACTIVITY_CLEAR_TOP removes
     * activities above an existing instance of the target. A missing target is only logged.
     */
    private void jump2Action() {
        try {
            Intent intent = null;
            if (HetLoginActivity.getTargetActivity() != null) {
                intent = new Intent(this, HetLoginActivity.getTargetActivity().getClass());
            } else {
                intent = new Intent("HetLoginMainAction");
            }
            intent.setPackage(mContext.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logc.log(e.getMessage(), false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setuserinfo;
    }

    @Override
    public void initParams() {
        // fillUserInfo writes into the views found in initView, so it relies on those views
        // already being assigned. Starting the location request here gives it time to complete
        // before the user submits.
        userApi = new HetUserApi(this);
        userInfo = HetUserManager.getInstance().getUserModel();
        fillUserInfo(userInfo);
        bindView();
        requestLocation();
    }

    @Override
    public void initView() {
        // Starts every control unset: prompt texts on both items and a disabled finish button.
        // fillUserInfo then overwrites these from the stored model.
        super.initView();
        setTopBarBgWhite();
        setTopTitle(getString(R.string.login_title_setuserinfo));
        tophead.setUpNavigate();
        photoView = (SimpleDraweeView) findViewById(R.id.frsco_photo);
        nickNameEdit = (CommonEditText) findViewById(R.id.et_nickName);
        nickNameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
        sexItem = (ItemView) findViewById(R.id.iv_sex);
        birthdayItem = (ItemView) findViewById(R.id.iv_birthday);

        finishButton = (Button) findViewById(R.id.btn_finish);
        skipView = (TextView) findViewById(R.id.tv_skip);
        finishButton.setEnabled(false);



        sexItem.setItem_showRightImage(true);
        birthdayItem.setItem_showRightImage(true);
        sexItem.setRightText(getString(R.string.set_personal_info_choose));
        birthdayItem.setRightText(getString(R.string.set_personal_info_choose));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each successful image result passes through a UCrop crop before upload. The camera
        // branch crops the URI HetAvatarManager saved the photo to, and the gallery branch crops
        // the returned URI, skipping when no data came back.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {//相机回调
            HetAvatarManager.getInstance().startCropPhotoForUCrop(HetAvatarManager.mAvatarUri, SetPersonalInfoActivity.this);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {//图库回调
            if (data != null) {
                HetAvatarManager.getInstance().startCropPhotoForUCrop(data.getData(), SetPersonalInfoActivity.this);
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {//裁剪回调
            uploadAvatar();//上传头像
        } else if (resultCode == 96) {//裁剪错误回调
            Logc.logTagged(TAG, UCrop.getError(data).getMessage(), false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Hardware back does not simply close the screen. It runs the skip path and reports login
     * success, closing only if the user reload succeeds.
     */
    @Override
    public void onBackPressed() {
        completeLogin();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_finish) {
            onFinishClick();
        } else if (id == R.id.tv_skip) {
            completeLogin();
        } else if (id == R.id.frsco_photo) {
            initAvatarDialog();
        } else if (id == R.id.iv_sex) {
            showSexDialog();
        } else if (id == R.id.iv_birthday) {
            showBirthdayPicker(birthdayItem);
        }
    }

    /**
     * The toolbar back button, unlike hardware back, just calls finish and reports no login.
     */
    @Override
    protected void setTopBarBgWhite() {
        if (tophead != null) {
            tophead.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            tophead.setLeftButton(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
}
