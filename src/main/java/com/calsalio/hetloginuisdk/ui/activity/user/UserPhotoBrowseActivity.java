/*
 * Shows the user's avatar from a HetUserInfoBean passed in the launching Intent, and lets the user
 * replace or save it through a bottom sheet. Picking camera or gallery hands control to
 * HetAvatarManager. Its results come back in onActivityResult: request codes 1 and 2 start a UCrop
 * crop, and code 3 uploads the cropped file. A successful upload writes the returned URL into the
 * same bean, stores it through HetUserManager and redraws the image. The userInfo field is the
 * state shared by the display, upload and save paths.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.api.account.HetUserApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonSaveDialog;
import com.calsalio.ui.sdk.SheetDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import rx.functions.Action1;

/**
 * Describe : 模块化之后 展示个人头像
 */
public class UserPhotoBrowseActivity extends GeneralBaseActivity implements SheetDialog.SheetActionListener ,View.OnLongClickListener{

    public final static  String TAG = UserPhotoBrowseActivity.class.getSimpleName();

    private SimpleDraweeView avatarView;
    private SheetDialog photoDialog;
    private HetUserInfoBean userInfo;


    /**
     * Draws nothing when there is no bean, no view or an empty avatar URL, so whatever image is
     * already shown stays. This method runs from initData and again after an upload, so the
     * avatarView null check matters if initData runs before initView has found the view.
     */
    private void showAvatar() {

        if (userInfo == null) return;
        String avatar = userInfo.getAvatar();
        if (avatarView != null && !TextUtils.isEmpty(avatar)) {
            avatarView.setImageURI(Uri.parse(avatar));
        }
    }

    /**
     * The bean goes under the key "USER_BEAN", the same key initData reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, HetUserInfoBean userInfoBean) {
        Intent intent = new Intent(context, UserPhotoBrowseActivity.class);
        intent.putExtra("USER_BEAN", userInfoBean);
        context.startActivity(intent);
    }

    /**
     * Reads the file at the crop save path given by HetAvatarManager. It is only reached from
     * onActivityResult code 3, after the crop has written that file.
     */
    private void uploadAvatar() {
        Logc.logMessage("拍照上传................................");
        String zoomImageSavePath = HetAvatarManager.getInstance().getZoomImageSaveName();
        File avaterFile = new File(zoomImageSavePath);
        try {
            HetUserApi userHeaderApplication = new HetUserApi(this);
            userHeaderApplication.uploadAvatar(avaterFile, getResources().getString(R.string.login_prompt_uploading_avatar))
                    .subscribe(new Action1<com.calsalio.basic.model.ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> pEntity) {
                            // An ok result with null data shows no dialog at all. Only a non-ok
                            // result shows the failure dialog.
                            if (pEntity.isOk()) {
                                if(pEntity.getData()!=null){
                                    userInfo.setAvatar(pEntity.getData());
                                    HetUserManager.getInstance().setUserModel(userInfo);
                                    showAvatar();
                                    showSaveDialog(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_upload_success));
                                }
                            } else {
                                showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
                        }
                    });
        } catch (Exception e) {
            showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
            Logc.logException(TAG, e.toString());
        }
    }

    /**
     * From API 23 the camera permission is asked for at runtime before takePhoto. Older versions
     * go straight to the camera. A denial only shows a toast.
     */
    private void getCameraPer(){
        if(Build.VERSION.SDK_INT>=23){
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean isGranted) {
                    if(isGranted){
                        Logc.logInfo(TAG,"申请相机权限成功");
                        HetAvatarManager.getInstance().takePhoto(UserPhotoBrowseActivity.this);
                    }else{
                        showToast(getString(R.string.het_login_photo_pression_error));
                    }
                }
            });
        }else{
            HetAvatarManager.getInstance().takePhoto(UserPhotoBrowseActivity.this);
        }
    }

    /**
     * The sheet is built once and reused until dismissDialog nulls it, so the next call builds it
     * again. The item order fixes the indices onItemClick switches on: 0 is camera, 1 is gallery,
     * 2 is save.
     */
    private void showPhoteDialog() {
        if (photoDialog == null) {
            synchronized (UserPhotoBrowseActivity.class){
                photoDialog = new SheetDialog(this);
                photoDialog.setCancelText(getString(R.string.btn_cancel));
                photoDialog.setItems(getString(R.string.uploadHeader_fromCamera), getString(R.string.uploadHeader_fromAlbert), getString(R.string.uploading_save));
                photoDialog.setSheetListener(this);
            }
        }
        photoDialog.show();
    }

    /**
     * 展示保存Dialog,若有定制UI也可以自己定制 status表示状态
     */
    public void showSaveDialog(CommonSaveDialog.DialogStatus status, String message) {
        // A new dialog is created on each call, so repeated results each show their own dialog.
        CommonSaveDialog dialog = new CommonSaveDialog(mContext);
        dialog.setMessage(message);
        dialog.setStatus(status);
        dialog.show();
    }

    public void dismissDialog() {
        if (photoDialog != null) {
            photoDialog.dismiss();
            photoDialog = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_browse_photo;
    }

    /**
     * Loads the bean from the Intent and shows it right away. If the extra is absent, userInfo
     * stays null and showAvatar returns early.
     */
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            userInfo = (HetUserInfoBean) intent.getSerializableExtra("USER_BEAN");
            showAvatar();
        }
    }

    @Override
    public void initParams() {
        initData();
    }

    @Override
    public void initView() {
        super.initView();

        setTopTitle(getString(R.string.photo_title));

        setUpNavigateMode();


         setRightIcon(R.drawable.top_bar_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhoteDialog();
            }
        });

        avatarView = (SimpleDraweeView) findViewById(R.id.frsco_img);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 1 means the camera wrote its photo to HetAvatarManager.mAvatarUri, so that URI is
        // cropped. Code 2 means the gallery returned the picked image in the Intent data. Any
        // other non-OK result besides UCrop.RESULT_ERROR is ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            HetAvatarManager.getInstance().startCropPhotoForUCrop(HetAvatarManager.mAvatarUri, this);
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            if (intent != null) {
                HetAvatarManager.getInstance().startCropPhotoForUCrop(intent.getData(), this);
            }
        } else if (resultCode == RESULT_OK && requestCode == 3) {
            //拍照上传
            uploadAvatar();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop reports its failure through the result Intent, and that error's message is
            // logged.
            Logc.logError(TAG, UCrop.getError(intent).getMessage(), false);
        }

    }

    @Override
    public void onCancelClick() {
    }

    /**
     * Indices follow the setItems order in showPhoteDialog.
     */
    @Override
    public void onItemClick(int i) {
        switch (i){
            case 0:
                getCameraPer();
                break;
            case 1:
                HetAvatarManager.getInstance().openGallery(this);
                break;
            case 2:
                String url=userInfo.getAvatar();
                // The saved name is the user name, an underscore and the current epoch millis. For
                // example, user name "u" at 1000 ms gives "u_1000", so repeated saves get distinct
                // names.
                String name = userInfo.getUserName() + "_" + System.currentTimeMillis();
                if(TextUtils.isEmpty(url)){
                    showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_unselected));
                }else{
                    HetAvatarManager.getInstance().saveAvater(url, name, new ILoginCallback() {
                        @Override
                        public void onSuccess(Object o, int i) {
                            showSaveDialog(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_save_success));

                        }

                        @Override
                        public void onFailure(int i, String s, int i1) {
                            showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_save_fail));

                        }
                    });
                }


                break;
            case 3:
                dismissDialog();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        photoDialog.show();
        // Returning false tells Android the long click was not consumed.
        return false;
    }
}
