/*
 * Lets the user write a feedback entry with text, an optional contact, a question type, an
 * optional device and skin option, and up to three photos taken by camera or picked from the
 * album. On submit, the input is checked, then each photo is uploaded through TencentManager. Each
 * returned URL arrives on a handler, and the text is sent through FeedbackApi once the counter of
 * pending uploads reaches zero. The pictures list, the pendingUploads counter, uploadedUrls and
 * the uploadOk flag are the state these steps share. In logout mode the question type is fixed and
 * a confirmation dialog comes before the request.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackPictureAdapter;
import com.calsalio.hetsettingsdk.adapter.FeedbackSkinAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.OptionBean;
import com.calsalio.hetsettingsdk.manager.CameraHelper;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.hetsettingsdk.utils.BitmapUtil;
import com.calsalio.hetsettingsdk.utils.HandlerUtil;
import com.calsalio.hetsettingsdk.utils.QuestionTypeUtil;
import com.calsalio.log.Logc;
import com.calsalio.tencentsdk.TencentManager;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

public class FeedbackAddActivity extends HetSettingBaseActivity implements FeedbackPictureAdapter.PictureClickListener {
    /**
     * Marks that no product has been chosen; submitFeedback rejects type 1 while productId still
     * holds it, and submit sends it for every other type.
     */
    private static final int NO_ID = -1;
    /**
     * 来自选择设备的请求码
     */
    public static final int REQUEST_DEVICE = 10;

    /**
     * 来自预览选择照片来的请求码
     */
    private static final int REQUEST_PREVIEW = 20;

    /**
     * 来自相册的请求码
     */
    private static final int REQUEST_ALBUM = 30;

    /**
     * 相机的请求码
     */
    private static final int REQUEST_CAMERA = 40;

    /**
     * 最多上传照片数
     */
    public static final int MAX_PICTURES = 3;

    /**
     * 添加照片标记
     */
    public static final String ADD_PICTURE = "add_picture";

    //----------------------------------------控件变量-----------------------------------------------------

    /**
     * 选择照片来源弹框
     */
    private com.calsalio.ui.sdk.SheetDialog sheetDialog;

    //-----------------------------------------外部传入或者公共变量-----------------------------------------------------
    private String content, contact;
    /**
     * Both flags come from intent extras read in initView and default to false; isFromLogout locks
     * the question type to 6, and isSkin starts it at 5 and shows the skin option in the type
     * dialog.
     */
    private boolean isFromLogout,isSkin;
    /**
     * The type checked in the open question-type dialog, copied to questionType only when the user
     * confirms.
     */
    private int pendingType;
    /**
     * Set to the photo count before uploads start and decremented once per returned URL; the text
     * is submitted when it reaches zero.
     */
    private int pendingUploads;//待上传照片数

    private int productId = NO_ID;
    /**
     * 照片上传成功后的网络地址
     */
    private String uploadedUrls = "";

    /**
     * 上传哉片成功消息的what值
     */
    private static final int MESSAGE_UPLOADED = 1;

    /**
     * 上传照片的回调
     */
    private HandlerUtil.MessageCallback uploadCallback = new HandlerUtil.MessageCallback() {

        // Runs once per uploaded photo; for two photos the string grows to "a," then "a,b,", and
        // the second call trims the trailing comma to "a,b" before submitting.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_UPLOADED) {
                pendingUploads--;
                String url = (String) msg.obj;
                uploadedUrls += url + ",";
                if (pendingUploads == 0) {
                    uploadedUrls = uploadedUrls.substring(0, uploadedUrls.length() - 1);
                    submitFeedbackText();
                }
            }
        }
    };

    /**
     * Built with uploadCallback, so upload results sent here from the upload subscriber reach
     * handleMessage.
     */
    private HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(uploadCallback);

    /**
     * Stays true after a successful submit so the next submit uploads again; onSubmitError sets it
     * false so a retry reuses uploadedUrls without re-uploading.
     */
    private boolean uploadOk = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_add;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.suggestion_feedback));
        setUpNavigateMode();
        // These extras are put by the static launchers below; a launcher that leaves one out gives
        // false.
        isFromLogout=getIntent().getBooleanExtra("isFromLogout",false);
        isSkin=getIntent().getBooleanExtra("isSkin",false);
        skinView= findViewById(R.id.view_skin);
        skinListView = (ListView) findViewById(R.id.listview);
        skinAdapter = new FeedbackSkinAdapter(this, skinOptions);
        skinListView.setAdapter(skinAdapter);
        questionTypes = QuestionTypeUtil.getAllTypeArray(this);

        setRightText(getString(R.string.common_setting_commit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
        questionTypeText = (TextView) findViewById(R.id.tv_question_type);
        LinearLayout llQuestionType = (LinearLayout) findViewById(R.id.questionType);
        llQuestionType.setOnClickListener(this);
        // In logout mode the type row does not respond to clicks, so the type stays fixed at 6.
        llQuestionType.setClickable(!isFromLogout);
        // Picks the starting type: logout mode uses 6, skin mode uses 5, and otherwise 0; these
        // numbers match the cases in setChecked and the checks in submitFeedback.
        if(isFromLogout){
            questionTypeText.setText(getString(R.string.account_logout));
            skinView.setVisibility(View.GONE);
            questionType=6;
        }else {
            if(isSkin){
                questionTypeText.setText(getString(R.string.common_setting_take_photos));
                skinView.setVisibility(View.VISIBLE);
                questionType=5;
            }else {
                questionTypeText.setText(getString(R.string.common_setting_suggestion_desc));
                skinView.setVisibility(View.GONE);
                questionType=0;
            }
        }
        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        deviceLayout = (LinearLayout) findViewById(R.id.belongDevice);
        deviceLayout.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.suggestion_et);
        contactEdit = (EditText) findViewById(R.id.suggestion_contact);
        // The three callbacks share changeStart and previousLength so afterTextChanged can find
        // the inserted range and cut the overflow.
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStart = start;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With 148 characters, pasting 5 at position 10 gives length 153, overLength 3,
                // changeCount 5 and index 12; chars 12–15 are deleted, leaving 150, and the cursor
                // goes to 12.
                int length = s.length();
                if (length > maxLength) {
                    int overLength = length - maxLength;
                    int changeCount = length - previousLength;
                    int index = changeStart + (changeCount - overLength);
                    Editable editable = s.delete(index, changeStart + changeCount);
                    // Setting the text calls the watcher again, but the length is then within
                    // maxLength, so the branch is not re-entered.
                    contentEdit.setText(editable.toString());
                    contentEdit.setSelection(index);
                    ToastUtil.showShortToast(FeedbackAddActivity.this, getString(R.string.common_max_length_limit));
                }
            }
        });
        GridView pictureGridView = (GridView) findViewById(R.id.gv_feedback_picture);
        pictureAdapter = new FeedbackPictureAdapter(mContext);
        //初始添加一张照片(+)
        pictures = new ArrayList<>();
        pictures.add(ADD_PICTURE);
        pictureAdapter.setPictures(pictures);
        pictureAdapter.setPictureClickListener(this);
        pictureGridView.setAdapter(pictureAdapter);
        deviceBeans = (ArrayList) getIntent().getSerializableExtra("deviceList");
        cameraHelper = new CameraHelper(mContext);

        // Loads the skin options; the list reaches skinAdapter, and a redraw is posted 200 ms
        // later on mainHandler. A failure is ignored, so the list keeps its prior contents.
        FeedbackApi.getInstance().getQuestionLinks(6).subscribe(new Action1<ApiResult<List<OptionBean>>>() {
            @Override
            public void call(ApiResult<List<OptionBean>> apiResult) {
                skinOptions=apiResult.getData();
                skinAdapter.setOptions(skinOptions);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skinAdapter.notifyDataSetChanged();
                    }
                },200);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });

    }

    /**
     * 获取照相权限
     */
    private void getCameraPer() {
        // From Android 6.0 on, camera and storage permissions are requested at runtime and the
        // result goes to the subscriber from CameraPermissionAction.create; on older releases the
        // camera opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest
                    .permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe
                    (CameraPermissionAction.create(this));
        } else {
            showCamera();
        }
    }

    /**
     * 获取文件读写的权限
     */
    private void getExternalPer() {
        // From Android 6.0 on, read access is requested at runtime, with the result handled by
        // ExternalPermissionAction.create; older releases open the album directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest
                    .permission.READ_EXTERNAL_STORAGE).subscribe(ExternalPermissionAction
                    .create(this));
        } else {
            getPicFromAlbum();
        }
    }

    /**
     * 跳转到本地相册
     */
    private void getPicFromAlbum() {
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        intent.putExtra("select_count_mode", 1);
        intent.putExtra("max_select_count", MAX_PICTURES);
        // Passes the current list, sentinel included, as the picker's starting selection.
        intent.putStringArrayListExtra("default_result", pictures);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Opens the camera when permission was granted, otherwise shows a toast and takes no photo.
     */
    final void onCameraPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            showCamera();
        } else {
            CommonToast.showResText(mContext, R.string.common_msg_no_camera);
        }
    }

    final void onExternalPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            getPicFromAlbum();
        } else {
            CommonToast.showResText(mContext, R.string.common_msg_no_external);
        }
    }

    /**
     * Closes the dialog; the view argument is ignored.
     */
    static void dismissDialog(CommonBottomDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Commits the dialog choice; questionTypes is indexed by pendingType, so its labels must
     * follow the same 0–6 order as the radio buttons.
     */
    final void confirmQuestionType(CommonBottomDialog c, View v) {
        questionType = pendingType;
        questionTypeText.setText("");
        questionTypeText.setText(questionTypes[pendingType]);
        c.dismiss();
    }

    /**
     * Visibility changes as soon as a radio is checked, before the user confirms; only type 1
     * shows the device row, while types 5 and 6 show the skin list.
     */
    final void onQuestionTypeChecked(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.type0) {
            pendingType = 0;
            deviceLayout.setVisibility(View.GONE);
            skinView.setVisibility(View.GONE);
        } else if (checkedId == R.id.type1) {
            pendingType = 1;
            deviceLayout.setVisibility(View.VISIBLE);
            skinView.setVisibility(View.GONE);
        } else if (checkedId == R.id.type2) {
            pendingType = 2;
            deviceLayout.setVisibility(View.GONE);
            skinView.setVisibility(View.GONE);
        } else if (checkedId == R.id.type3) {
            pendingType = 3;
            deviceLayout.setVisibility(View.GONE);
            skinView.setVisibility(View.GONE);
        } else if (checkedId == R.id.type4) {
            pendingType = 4;
            deviceLayout.setVisibility(View.GONE);
            skinView.setVisibility(View.GONE);
        } else if (checkedId == R.id.type5) {//肤质
            pendingType = 5;
            deviceLayout.setVisibility(View.GONE);
            skinView.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.type6) {//账号注销
            pendingType = 6;
            deviceLayout.setVisibility(View.GONE);
            skinView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In logout mode this screen only closes; otherwise the feedback list is opened with the same
     * devices and skin flag before finishing.
     */
    final void onSubmitSuccess(ApiResult apiResult) {
        uploadOk = true;
        hideLoadingDialog();
        if (!isFromLogout) {
            FeedBackActivity.startWithSkin(this,deviceBeans,isSkin);
        }
        finish();
    }

    /**
     * Clearing uploadOk makes the next submitFeedback skip the photo upload and send the already
     * collected URLs.
     */
    final void onSubmitError(Throwable e) {
        uploadOk = false;
        CommonToast.showToastText(this, getString(R.string.common_setting_submit_fail));
        hideLoadingDialog();
    }

    /**
     * Maps a type number 0–6 to its radio id; any other value leaves the group unchecked.
     */
    private void setChecked(int questionType, RadioGroup radioGroup) {
        switch (questionType) {
            case 0:
                radioGroup.check(R.id.type0);
                break;
            case 1:
                radioGroup.check(R.id.type1);
                break;
            case 2:
                radioGroup.check(R.id.type2);
                break;
            case 3:
                radioGroup.check(R.id.type3);
                break;
            case 4:
                radioGroup.check(R.id.type4);
                break;
            case 5:
                radioGroup.check(R.id.type5);
                break;
            case 6:
                radioGroup.check(R.id.type6);
                break;
            default:
                break;
        }
    }

    AlertDialog logoutDialog;

    /**
     * The confirm button sends the request through submit, and cancel closes the dialog and hides
     * the loading dialog without sending.
     */
    private void showAlertDialog() {
        View view = View.inflate(this, R.layout.dialog_logout_tips, null);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_msg);
        TextView sureTv = (TextView) view.findViewById(R.id.sure);
        TextView cancleTv = (TextView) view.findViewById(R.id.cancel);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                submit();
            }
        });
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                hideLoadingDialog();
            }
        });
        // logoutTip holds HTML, so it is parsed to keep its colored span.
        contentTv.setText(Html.fromHtml(logoutTip));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        logoutDialog = builder.show();
        logoutDialog.setCancelable(true);
    }

    /**
     * 显示照相
     */
    private void showCamera() {
        try {
            // getTakePhotoIntent can throw IOException, in which case a toast is shown and no
            // camera screen opens.
            startActivityForResult(cameraHelper.getTakePhotoIntent(), REQUEST_CAMERA);
        } catch (IOException e) {
            Toast.makeText(mContext, R.string.common_msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Launchers put "deviceList" and optionally "isSkin" and "isFromLogout" into the bundle that
     * initView reads back.
     */
    public static void startFeedbackAddActivity(Activity activity, ArrayList<DeviceBean>
            deviceBeans) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceBeans);
        AppTools.startForwardActivity(activity, FeedbackAddActivity.class, bundle, false);

    }
    public static void startFeedbackAddActivity(Activity activity, ArrayList<DeviceBean>
            deviceBeans,boolean isSkin) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceBeans);
        bundle.putBoolean("isSkin", isSkin);
        AppTools.startForwardActivity(activity, FeedbackAddActivity.class, bundle, false);

    }
    public static void startFeedbackAddAty(Activity activity, ArrayList<DeviceBean>
            deviceBeans,boolean isSkin,boolean isFromLogout) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceBeans);
        bundle.putBoolean("isFromLogout", isFromLogout);
        bundle.putBoolean("isSkin", isSkin);
        AppTools.startForwardActivity(activity, FeedbackAddActivity.class, bundle, false);
    }

    public static void startFeedbackAddAty(Activity activity, ArrayList<DeviceBean>
            deviceBeans,boolean isFromLogout) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceBeans);
        bundle.putBoolean("isFromLogout", isFromLogout);
        AppTools.startForwardActivity(activity, FeedbackAddActivity.class, bundle, false);
    }

    /**
     * The sheet is built on first use and kept; item 0 starts the camera path and item 1 the album
     * path, each through its permission check.
     */
    private void showPhoteDialog() {
        if (sheetDialog == null) {
            sheetDialog = new com.calsalio.ui.sdk.SheetDialog(mContext);
            sheetDialog.setCancelText(mContext.getString(R.string.btn_cancel));
            sheetDialog.setItems(mContext.getString(R.string.uploadHeader_fromCamera), mContext.getString(R.string.uploadHeader_fromAlbert));
            sheetDialog.setSheetListener(new com.calsalio.ui.sdk.SheetDialog.SheetActionListener() { //添加 Item 监听器
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            //从相机
                            getCameraPer();
                            break;
                        case 1:
                            //从相册
                            getExternalPer();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancelClick() {
                    sheetDialog.dismiss();
                }
            });
        }
        sheetDialog.show();
    }


    /**
     * 显示问题选择列表
     */
    private void showQuestionTypeBottomDialog() {
        // A new dialog is built on each open, so the radio state always starts from the current
        // questionType.
        CommonBottomDialog commonBottomDialog = new CommonBottomDialog(this);
        View view = View.inflate(this, R.layout.pop_feedback_question_type, null);
        RadioButton skin = (RadioButton) view.findViewById(R.id.type5);
        // Type 5 is offered only in skin mode and type 6 only in logout mode, so a normal entry
        // can choose only from 0 to 4.
        if (!isSkin) {//不是肤质添加反馈的时候，肤质选项不显示
            skin.setVisibility(View.GONE);
        } else {
            skin.setVisibility(View.VISIBLE);
        }
        RadioButton logoff = (RadioButton) view.findViewById(R.id.type6);
        if (!isFromLogout) {//不是账号注销添加反馈的时候，注销选项不显示
            logoff.setVisibility(View.GONE);
        } else {
            logoff.setVisibility(View.VISIBLE);
        }
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(QuestionTypeDialogClickListener.create(commonBottomDialog));
        TextView submitTv = (TextView) view.findViewById(R.id.tv_confirm);
        submitTv.setOnClickListener(QuestionTypeDialogItemClickListener.create(this,commonBottomDialog));
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_type);
        // Seeding pendingType means confirming without touching a radio keeps the current type.
        pendingType = questionType;
        setChecked(questionType, radioGroup);
        radioGroup.setOnCheckedChangeListener(QuestionTypeCheckedListener.create(this));
        commonBottomDialog.setContentView(view);
        commonBottomDialog.show();
    }


    //--------------------------------------变量变化相关begin--------------------------------------

    //记录Edittext的改变前的位置
    private int changeStart = 0;
    //记录Edittext文本的长度
    private int previousLength;
    //输入建议的最大长度
    private int maxLength = 150;

    //------------------------------------------填充相关GridView begin---------------------------------
    private FeedbackPictureAdapter pictureAdapter;
    private ArrayList<String> pictures;
    //-----------------------------------拍照-----------------------------------------
    private CameraHelper cameraHelper;
    private ArrayList deviceBeans;
    String logoutTip = "您正在提交<font color= \"#ff0000\"> 账户注销 </font>申请，客服将会在3-5个工作日内为您注销，注销后此账户无法再次登录。您确定要提交注销申请吗？";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving pictures, productId and the device label
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //设备绑定请求
                case REQUEST_DEVICE: {
                    // The chosen product id is later sent only when the type is 1; a missing extra
                    // gives -1, which equals NO_ID.
                    productId = data.getIntExtra("productId", -1);
                    String deviceName = data.getStringExtra("deviceName");
                    deviceNameText.setText(deviceName);
                    break;
                }
                //相机请求
                case REQUEST_CAMERA: {
                    // Swaps the sentinel for the new photo and then re-adds it only if room
                    // remains: [a, add] becomes [a, photo, add], while [a, b, add] becomes [a, b,
                    // photo] with no add tile.
                    if (cameraHelper.getCurrentPhotoPath() != null) {
                        cameraHelper.onPhotoTaken();
                        pictures.remove(ADD_PICTURE);
                        pictures.add(cameraHelper.getCurrentPhotoPath());
                    }
                    if (pictures.size() < MAX_PICTURES) {
                        pictures.add(ADD_PICTURE);
                    }
                    pictureAdapter.setPictures(pictures);
                    break;
                }
                //相册请求
                case REQUEST_ALBUM: {
                    // The picker's result replaces the whole list, and the sentinel is appended
                    // when fewer than three paths came back.
                    ArrayList<String> albumPictures = data.getStringArrayListExtra("select_result");
                    if (albumPictures.size() < MAX_PICTURES) {
                        albumPictures.add(ADD_PICTURE);
                    }
                    pictures = albumPictures;
                    pictureAdapter.setPictures(pictures);
                    break;
                }
                //预览选择的请求
                case REQUEST_PREVIEW: {
                    // The preview result replaces the list the same way, so photos removed in the
                    // preview are dropped here.
                    ArrayList<String> previewPictures = data.getStringArrayListExtra("preview_result");
                    if (previewPictures.size() < MAX_PICTURES) {
                        previewPictures.add(ADD_PICTURE);
                    }
                    pictures = previewPictures;
                    pictureAdapter.setPictures(pictures);
                    break;
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Passes the bundle to cameraHelper so its state carries over when the activity is
        // recreated, which can happen while the camera app is in front.
        cameraHelper.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        cameraHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // The type row opens the choice dialog; the device row opens the device picker only when a
        // device list was passed in.
        if (v.getId() == R.id.questionType) {
            showQuestionTypeBottomDialog();
        } else if (v.getId() == R.id.belongDevice) {
            if (deviceBeans == null || deviceBeans.size() == 0) {
                CommonToast.showToastText(this, getString(R.string.common_setting_no_devicelist));
            } else {
                BelongToActivity.start(this, deviceBeans, productId);
            }
        }
    }

    private void submitFeedback() {
        // Checks run in order and stop at the first failure: text required, contact optional but
        // phone or email, a device for type 1, a skin option for type 5, then network.
        content = contentEdit.getText().toString().trim();
        contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonToast.showToastText(this, getResources().getString(R.string.suggestion_question_input));
            return;
        }
        if (!TextUtils.isEmpty(contact)) {
            // The phone pattern needs one of the listed three-character prefixes followed by
            // exactly eight digits, so 11 digits in all; the second pattern checks an email form.
            boolean checkPhone = contact.matches("^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(199)|(198)|(166)|(145)|(147))\\d{8}$");
            boolean checkEmail = contact.matches("^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$");
            if (!checkPhone && !checkEmail) {
                CommonToast.showToastText(this, getResources().getString(R.string.common_account_format_wrong));
                return;
            }
        }
        if (questionType == 1 && productId == NO_ID) {
            CommonToast.showToast(this, getString(R.string.common_setting_please_choose));
            return;
        }
        if (questionType == 5 && skinAdapter.getCheckedPosition() == -1) {
            CommonToast.showToast(this, getString(R.string.common_setting_please_choose_take_photo));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToastText(this, getString(R.string.cb_no_network));
            return;
        }

        // The URL string is cleared before each new upload, so the URLs from one upload are never
        // joined to another's. After a failed submit the uploaded URLs are kept for the retry.
        if (uploadOk) {
            uploadedUrls = "";
        }
        // Works on a copy so removing the sentinel leaves the grid's list intact.
        ArrayList<String> photoPaths = new ArrayList<>(pictures);
        if (photoPaths.contains(ADD_PICTURE)) {
            photoPaths.remove(ADD_PICTURE);
        }
        //上传图片后再提交内容
        if (uploadOk && photoPaths.size() > 0) {
            pendingUploads = photoPaths.size();
            for (String file : photoPaths) {
                uploadFeedbackPicture(file);
            }
        } else {
            submitFeedbackText();
        }
    }

    /**
     * Logout requests wait for the user to confirm in the dialog; every other type is sent
     * straight away.
     */
    private void submitFeedbackText() {
        if (isFromLogout)
        {
            showAlertDialog();
        }else
        submit();

    }

    private void submit() {
        showLoadingDialog(getString(R.string.common_setting_submit_now));
        // Sends productId only for type 1 and -1 otherwise, and sends the type shifted by one, so
        // type 5 goes out as 6; the skin position is sent for every type.
        FeedbackApi.getInstance().addManageFeedback(contact, content, questionType == 1 ? productId : -1, questionType + 1, uploadedUrls,skinAdapter.getCheckedPosition()).subscribe(SubmitResultAction.create(this), SubmitErrorAction.create(this));
    }

    /**
     * 上传照片到腾讯云
     *
     * @param path 照片的本地路径
     */
    private void uploadFeedbackPicture(String path) {
        // The upload sends the file path returned by BitmapUtil.compressImage, not the picture at
        // the given path.
        File file = new File(BitmapUtil.compressImage(path, 50));
        TencentManager.getInstance(this).uploadFile(file, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                // A failed upload hides the loading dialog and shows a toast; it does not post a
                // message, so pendingUploads never reaches zero for this round and the text is not
                // sent.
                FeedbackAddActivity.this.hideLoadingDialog();
                CommonToast.showToastText(FeedbackAddActivity.this, getString(R.string.common_setting_picture_upload_fail));
            }

            @Override
            public void onNext(String url) {
                Logc.debug("upload url=" + url);
                // Results go through the handler so uploadCallback updates pendingUploads and
                // uploadedUrls there instead of in this callback.
                Message message = new Message();
                message.what = MESSAGE_UPLOADED;
                message.obj = url;
                handler.sendMessage(message);

            }
        });
    }

    //----------------------------------GradView回调------------------------------------

    @Override
    public void OnPictureClickListener(View view, String picturePath, int position) {
        // Tapping the sentinel tile opens the source sheet; tapping a photo opens the preview at
        // that position with the full list, and the edited list returns under REQUEST_PREVIEW.
        if (ADD_PICTURE.equals(picturePath)) {
            showPhoteDialog();
        } else {
            Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
            intent.putStringArrayListExtra("extra_photos", pictures);
            intent.putExtra("extra_current_item", position);
            startActivityForResult(intent, REQUEST_PREVIEW);
        }
    }
    //--------------------------------------GradView回调End----------------------------------------

    private Handler mainHandler = new Handler();
    //--------------------------------------控件相关begin--------------------------------------
    //选择问题类别
    private TextView questionTypeText;
    //选择商品布局
    private LinearLayout deviceLayout;
    //选择商品名称
    private TextView deviceNameText;
    //内容输入框
    private EditText contentEdit;
    //联系方式输入框
    private EditText contactEdit;

    //---------------------------------------控件相关end-----------------------------------------
    //-----------------------------------------共有变量---------------------------------------------
    String[] questionTypes;
    /**
     * Holds a type number from 0 to 6; 1 needs a product, 5 needs a skin option, and 6 marks a
     * logout request.
     */
    private int questionType;
    private ListView skinListView;
    private FeedbackSkinAdapter skinAdapter;
    private View skinView;
    /**
     * Starts empty so the adapter built in initView has a list before the options request returns.
     */
    List<OptionBean> skinOptions=new ArrayList<>();

}
