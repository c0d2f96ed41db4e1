/*
 * Shows and edits the signed-in user's profile: it loads the profile through HetUserManager when a
 * login token exists, writes each field into an ItemView row, and sends row clicks to dialogs or
 * other screens. initParams registers an "updateSuccess" RxManage listener and a connectivity
 * receiver, then loads the profile, and all three paths end in fillUserInfo. The userInfo field is
 * shared state: the sex and birthday handlers change it in place and send the whole object through
 * modifyPersonalInfo. onDestroy unregisters both registrations made in registerListeners.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserHeightDialog;
import com.calsalio.hetloginuisdk.ui.dialog.UserSexDialog;
import com.calsalio.hetloginuisdk.ui.dialog.UserWeightDialog;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.DateWheelDialog;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.ui.sdk.SheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.functions.Action1;

/**
 * 个人中心修改页面
 */
public class HetUserInfoActivity extends GeneralBaseActivity implements View.OnClickListener {
    public static final String TAG = HetUserInfoActivity.class.getSimpleName();

    /**
     * Holds the under-18 dialog so its two button handlers can dismiss it; they read the field at
     * click time, after builder.show() has assigned it.
     */
    private AlertDialog tipsDialog;

    /**
     * Registered in registerListeners and unregistered in onDestroy; each connectivity broadcast
     * reloads the profile.
     */
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Last profile received, from a load or an "updateSuccess" event; null until then, and the
     * height, weight and photo clicks do nothing while it is null.
     */
    private HetUserInfoBean userInfo;

    private HetAvatarManager avatarManager;

    private SimpleDraweeView avatarView;

    private TextView loginTipView;

    private TextView loginDesView;

    private ImageView rightArrowView;

    private RelativeLayout userInfoLayout;

    private ItemView nicknameItem, sexItem, birthdayItem, heightItem, weightItem, locationItem;

    private DateWheelDialog datePicker;

    /**
     * Raw birthday cached by fillUserInfo, cut to at most 10 characters; showBirthdayPicker reads
     * it to preset the wheel.
     */
    private String birthday;
    private TextView leftTextView;
    private RelativeLayout changePhotoLayout;
    private SheetDialog pendingDialog;

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver reloads on every connectivity change, whether the network came up or
            // went down; loadUserInfo itself does nothing when logged out.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                loadUserInfo();
            }

        }
    }

    /**
     * Compares calendar fields in order (year, then month, then day), so it answers true on the
     * 18th birthday itself. Example: born 18 years before the current year, same month, birth day
     * equal to or before today gives true; one day later gives false. birthDate must be non-null,
     * since Calendar.setTime dereferences it.
     */
    public static boolean isAdult(Date birthDate) {
        Calendar today = Calendar.getInstance();
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(birthDate);
        Integer age = today.get(Calendar.YEAR)
                - birthday.get(Calendar.YEAR);
        if (age > 18) {
            return true;
        } else if (age < 18) {
            return false;
        }

        // Reached only when the year gap is exactly 18; the age variable now holds a month
        // difference.
        age = today.get(Calendar.MONTH)
                - birthday.get(Calendar.MONTH);
        if (age > 0) {
            return true;
        } else if (age < 0) {
            return false;
        }

        // Same month too, so an equal day counts as adult.
        age = today.get(Calendar.DAY_OF_MONTH)
                - birthday.get(Calendar.DAY_OF_MONTH);
        return age >= 0;
    }

    /**
     * Does nothing when logged out; a success with a null bean leaves the screen and userInfo
     * unchanged, and a failure is only logged.
     */
    private void loadUserInfo() {
        if(TokenManager.getInstance().isLogin()) {
            HetUserManager.getInstance().getUserInfo(this, new ILoginCallback<HetUserInfoBean>() {
                @Override
                public void onSuccess(HetUserInfoBean hetUserInfoBean, int action) {
                    if (hetUserInfoBean != null) {
                        userInfo = hetUserInfoBean;
                        fillUserInfo(userInfo);
                    }
                }

                @Override
                public void onFailure(int mode, String errMessage, int action) {
                    Logc.error(TAG, mode + errMessage);
                }
            });
        }
    }

    /**
     * Turns the bean into row text, showing the "choose" prompt for fields that count as unset,
     * and caches the birthday string for the date picker.
     */
    private void fillUserInfo(HetUserInfoBean userInfo) {
        if (userInfo != null) {
            String height = userInfo.getHeight();
            String weight = userInfo.getWeight();
            String city = userInfo.getCity();
            birthday = userInfo.getBirthday();
            String sex = userInfo.getSex();
            nicknameItem.setRightText(userInfo.getUserName());
            // Empty or "0" counts as unset; "1" shows male and any other value shows female.
            if (!TextUtils.isEmpty(sex) && !"0".equals(sex)) {
                sexItem.setRightText("1".equals(sex) ? getString(R.string.set_person_info_sexmale) : getString(R.string.set_person_info_sexfemale));
            } else {
                sexItem.setRightText(getString(R.string.set_personal_info_choose));
            }
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                avatarView.setImageURI(Uri.parse(userInfo.getAvatar()));
            } else {
                //头像默认图片
                avatarView.setImageURI(Uri.parse("res:///" + R.drawable.default_avater));
            }
            // "1899-01-01" is treated like an empty birthday and shows the prompt.
            if (TextUtils.isEmpty(birthday) || birthday.equals("1899-01-01")) {
                birthdayItem.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                // Longer values keep only the first 10 characters, e.g. "1990-01-02 00:00:00"
                // becomes "1990-01-02"; the trimmed value stays in the field for the picker.
                if (birthday.length() > 10) {
                    birthday = userInfo.getBirthday().substring(0, 10);
                }
                birthdayItem.setRightText(birthday);
            }
            // The emptiness check runs before height.equals, so a null height shows the prompt. The
            // same applies to weight below.
            if (TextUtils.isEmpty(height) || height.equals("0")) {
                heightItem.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                heightItem.setRightText(height + "cm");
            }
            if (TextUtils.isEmpty(weight) || weight.equals("0")) {
                weightItem.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                // Integer division by 1000 drops the remainder, e.g. "65500" shows "65kg"; a
                // non-numeric weight makes Integer.valueOf throw.
                weightItem.setRightText(Integer.valueOf(userInfo.getWeight()) / 1000 + "kg");
            }
            if (!TextUtils.isEmpty(city)) {
                // Colons become spaces, then the localized country name is removed, so only the
                // region part remains when the country appears in the string.
                final String str = city.replace(":", " ");
                if (str.contains(getString(R.string.china))) {
                    city = str.replace(getString(R.string.china), "");
                } else {
                    city = str;
                }
                locationItem.setRightText(city);
            } else {
                locationItem.setRightText("");
            }

        }
    }

    private void registerListeners() {

        // The event payload is cast to HetUserInfoBean, so any sender of "updateSuccess" must post
        // that type or the cast throws.
        RxManage.getInstance().register("updateSuccess", new Action1<Object>() {
            @Override
            public void call(Object o) {
                userInfo = (HetUserInfoBean) o;
                fillUserInfo(userInfo);
            }
        });

        connectivityReceiver = new ConnectivityReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }


    /**
     * Reuses one lazily created DateWheelDialog. The wheel is preset from the cached birthday, or
     * to 1990-1-1 when it is empty, the 1899 sentinel, or of an unexpected length.
     */
    private void showBirthdayPicker(final ItemView textView) {
        if (datePicker == null)
            datePicker = new DateWheelDialog(HetUserInfoActivity.this);
        if(TextUtils.isEmpty(birthday) || birthday.equals("1899-01-01")){
            datePicker.setDate(1990, 1, 1);
        }else {
            // The 8-character form has a one-digit month and day, e.g. "1990-1-2" gives year 1990,
            // month from index 5 and day from index 7.
            if (birthday.length() == 8) {
                int year = Integer.parseInt(birthday.substring(0, 4));
                int month = Integer.parseInt(birthday.substring(5, 6));
                int day = Integer.parseInt(birthday.substring(7));
                datePicker.setDate(year, month, day);
            } else if (birthday.length() == 10) {
                int year = Integer.parseInt(birthday.substring(0, 4));
                int month = Integer.parseInt(birthday.substring(5, 7));
                int day = Integer.parseInt(birthday.substring(8, 10));
                datePicker.setDate(year, month, day);
            } else {
                datePicker.setDate(1990, 1, 1);
            }
        }
        datePicker.setListener(new DateWheelDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int Year, int monthOfYear, int dayOfMonth) {
                // Builds an unpadded string, e.g. 1990-1-2; this is also the exact text saved to
                // the profile.
                String birthday = Year + "-" + monthOfYear + "-" + dayOfMonth;

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    // SimpleDateFormat accepts one-digit month and day fields here because "-"
                    // separates each number.
                    date = simpleDateFormat.parse(birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Adults are saved at once; under 18 a confirmation dialog opens, and it saves
                // only if the user confirms.
                if (isAdult(date)) {
                    saveBirthday(birthday);
                } else {
                    showUnderageTipDialog(birthday);
                }

            }

            @Override
            public void onRepeatChanged(boolean isRepeat) {


            }

            @Override
            public void onEveryDayChanged(boolean isEveryDay) {

            }
        });

        datePicker.show();
    }


    /**
     * Receives the shared bean; onClick opens it only after userInfo has loaded.
     */
    private void showHeightDialog() {
        UserHeightDialog userHeightDialog = new UserHeightDialog(HetUserInfoActivity.this);
        userHeightDialog.setBean(userInfo);
        userHeightDialog.show();
    }

    private void showSexDialog() {
        UserSexDialog userSexDialog = new UserSexDialog(HetUserInfoActivity.this);
        userSexDialog.setBean(userInfo);
        userSexDialog.setOnSexSelectCallBack(new UserSexDialog.OnSexSelectCallBack() {
            @Override
            public void onSexClick(String sex) {
                // The row text changes before the request; on failure only a toast appears, and
                // both the row and userInfo keep the new value.
                sexItem.setRightText(sex.equals("1") ? getString(R.string.set_person_info_sexmale) : getString(R.string.set_person_info_sexfemale));
                if (userInfo != null) {
                    userInfo.setSex(sex);
                    final ILoginCallback iLoginCallback = new ILoginCallback() {
                        @Override
                        public void onSuccess(Object obj, int action) {
                        }

                        @Override
                        public void onFailure(int mode, String errMessage, int action) {
                            showToast(errMessage);
                        }
                    };
                    HetUserManager.getInstance().modifyPersonalInfo(HetUserInfoActivity.this, iLoginCallback, userInfo, -1);
                }
            }
        });
        userSexDialog.show();
    }

    /**
     * Cancel dismisses without saving; confirm saves the chosen birthday, then dismisses.
     */
    private void showUnderageTipDialog(final String birthday) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_tips18, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBirthday(birthday);
                tipsDialog.dismiss();
            }
        });
        builder.setView(view);
        tipsDialog = builder.show();
    }

    private void showWeightDialog() {
        UserWeightDialog userWeightDialog = new UserWeightDialog(HetUserInfoActivity.this);
        userWeightDialog.setBean(userInfo);
        userWeightDialog.show();
    }

    /**
     * Sends a logged-out user to the login screen instead of opening this page.
     */
    public static void start(Activity activity) {
        if (!LoginApi.isLoggedIn()) {
            HetLoginActivity.startLogin(activity, null);
            return;
        }
        Intent intent = new Intent(activity, HetUserInfoActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Writes the birthday into the shared bean and sends the whole profile. With no profile loaded
     * nothing is sent, but the picker is still dismissed; the picker exists because this is
     * reached only from its listener.
     */
    private void saveBirthday(final String birthday ) {
        if (userInfo != null) {
            userInfo.setBirthday(birthday);
            final ILoginCallback iLoginCallback = new ILoginCallback() {
                @Override
                public void onSuccess(Object obj, int action) {
                }

                @Override
                public void onFailure(int mode, String errMessage, int action) {
                    showToast(errMessage);
                }
            };
            HetUserManager.getInstance().modifyPersonalInfo(HetUserInfoActivity.this, iLoginCallback, userInfo, -1);

        }

        datePicker.dismiss();
    }


    private void initData() {
        loadUserInfo();
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_usercenter_user_info;
    }

    @Override
    public void initParams() {
        // The event listener and receiver are registered before the first load, so an update
        // arriving during the load is not missed.
        registerListeners();
        initData();
    }

    @Override
    public void initView() {
        super.initView();

        setTopTitle(getString(R.string.user_center_info));
        setUpNavigateMode();
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_fresco_user_avatar);
        loginTipView = (TextView) findViewById(R.id.tv_login_tip);
        loginDesView = (TextView) findViewById(R.id.tv_login_des);
        rightArrowView = (ImageView) findViewById(R.id.iv_right);
        userInfoLayout = (RelativeLayout) findViewById(R.id.rl_user_info_item);
        nicknameItem = (ItemView) findViewById(R.id.itemview_nickname);
        nicknameItem.setOnClickListener(this);
        sexItem = (ItemView) findViewById(R.id.itemview_sex);
        sexItem.setOnClickListener(this);
        birthdayItem = (ItemView) findViewById(R.id.itemview_birthday);
        birthdayItem.setOnClickListener(this);
        heightItem = (ItemView) findViewById(R.id.itemview_height);
        heightItem.setOnClickListener(this);
        weightItem = (ItemView) findViewById(R.id.itemview_weight);
        weightItem.setOnClickListener(this);
        locationItem = (ItemView) findViewById(R.id.itemview_location);
        locationItem.setOnClickListener(this);
        leftTextView = (TextView) findViewById(R.id.item_view_left_text);
        leftTextView.setOnClickListener(this);

        changePhotoLayout = (RelativeLayout) findViewById(R.id.rl_change_photo);
        changePhotoLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        //没网不让编辑个人信息
        if (!NetworkUtil.isNetworkAvailable(this)) {
            tips(getString(R.string.common_basic_SERVER_ERROR_TRY));
            return;
        }

        int id = v.getId();
        if (id == R.id.itemview_nickname) {
            UserNicknameActivity.start(this);
        } else if (id == R.id.itemview_sex) {//性别
            // The sex and birthday rows open even when userInfo is null; their save steps then
            // skip the request.
            showSexDialog();
        } else if (id == R.id.itemview_birthday) {//生日
            showBirthdayPicker(birthdayItem);
        } else if (id == R.id.itemview_height) {//身高
            if (userInfo != null) {
                showHeightDialog();
            }
        } else if (id == R.id.itemview_weight) {//体重
            if (userInfo != null) {
                showWeightDialog();
            }
        } else if (id == R.id.itemview_location) {//地区选择
            UserLocationActivity.start(this);
        } else if (id == R.id.rl_change_photo) {// 修改头像
            if (userInfo != null) {
                UserPhotoBrowseActivity.start(mContext, userInfo);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxManage.getInstance().unregister("updateSuccess");
        unregisterReceiver(connectivityReceiver);
    }
}
