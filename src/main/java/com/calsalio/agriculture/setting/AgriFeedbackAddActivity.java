/*
 * Screen where the user writes a suggestion, adds an optional contact, picks a question type and
 * attaches up to three pictures from the camera or album, then submits. submitFeedback checks the
 * input and either uploads each picture through TencentManager or goes straight to
 * submitFeedbackText. Upload ids come back through mStableHandler to mMessageListener, which joins
 * them and calls submitFeedbackText after the last one. submitFeedbackText shows a confirmation
 * dialog when the screen was opened with isFromLogout, and otherwise calls submit, which posts
 * everything through FeedbackApi. Clicks, activity results and state save/restore run through
 * AspectJ closures so that ClickLimitAop and ActivityAndFragmentLogAop advice wrap them.
 */
package com.calsalio.agriculture.setting;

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

import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetsettingsdk.adapter.FeedbackPictureAdapter;
import com.calsalio.hetsettingsdk.adapter.FeedbackSkinAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.OptionBean;
import com.calsalio.hetsettingsdk.manager.CameraHelper;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.BelongToActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.PhotoPickerActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.PhotoPreviewActivity;
import com.calsalio.hetsettingsdk.utils.BitmapUtil;
import com.calsalio.hetsettingsdk.utils.HandlerUtil;
import com.calsalio.hetsettingsdk.utils.QuestionTypeUtil;
import com.calsalio.log.Logc;
import com.calsalio.tencentsdk.TencentManager;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.SheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 反馈建议
 */

public class AgriFeedbackAddActivity extends HetSettingBaseActivity implements FeedbackPictureAdapter.PictureClickListener {

    /**
     * Limit on real pictures: ADD_PICTURE is appended only while the list holds fewer than this
     * many entries, so three real pictures leave no add tile.
     */
    public static final int PICTURE_MAX = 3;
    /**
     * Request code under which onActivityResult reads productId and deviceName from the result
     * intent.
     */
    public static final int REQUEST_CODE_BELONG_DEVICE = 10;
    /**
     * Placeholder path kept in mPicPathList for the add tile; OnPictureClickListener tells it
     * apart from real paths by equality, and submitFeedback strips it before uploading.
     */
    public static final String ADD_PICTURE = "add_picture";
    private static final int DEFAULT_ID = -1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 20;
    private static final int REQUEST_CODE_FROM_ALBUM = 30;
    private static final int REQUEST_CODE_FROM_CAMERA = 40;
    /**
     * Static join-point descriptors for onClick, onActivityResult, onSaveInstanceState and
     * onRestoreInstanceState, filled in by ajc$preClinit before any instance exists.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    private static JoinPoint.StaticPart ajc$tjp_3 = null;

    static {
        ajc$preClinit();
    }

    private LinearLayout belongDevice;
    private EditText suggestion_et;
    private EditText suggestion_contact;
    private FeedbackPictureAdapter mPictureAdapter;
    /**
     * Paths shown in the picture grid, with ADD_PICTURE as the last entry while there is room;
     * preview and album results replace the whole list, while a camera result edits it in place.
     */
    private ArrayList<String> mPicPathList;
    private SheetDialog mPhotoDialog;
    /**
     * Raw list taken from the intent extra deviceList; it is null when the extra is absent, which
     * onClick checks before opening BelongToActivity.
     */
    private ArrayList deviceList;
    /**
     * -1 means no device is chosen; submitFeedback blocks type 1 while it is -1, and submit sends
     * it only for type 1.
     */
    private int productId = -1;
    private CameraHelper mImageCaptureManager;
    /**
     * Uploads still awaited; submitFeedback sets it to the picture count, and each success message
     * lowers it by one.
     */
    private int mUploadCount;
    /**
     * Comma-separated resource ids of the uploaded pictures. It is reset to empty before each
     * round of picture uploads.
     */
    private String mFeedBackPicIds = "";
    /**
     * Message code sent to mStableHandler once for each upload that returns a resource id.
     */
    private static final int UPLOAD_SUCCESS = 1;
    private HandlerUtil.MessageCallback mMessageListener = new HandlerUtil.MessageCallback() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESS:
                    // Each success appends the id and a comma; when the count reaches zero, the
                    // trailing comma is cut and the text is submitted. Example: ids a then b give
                    // "a," then "a,b," and finally "a,b". Only success messages lower the count,
                    // because onError sends none.
                    mUploadCount--;
                    String newPicId = (String) msg.obj;
                    mFeedBackPicIds = mFeedBackPicIds + newPicId + ",";
                    if (mUploadCount == 0) {
                        mFeedBackPicIds = mFeedBackPicIds.substring(0, mFeedBackPicIds.length() - 1);
                        submitFeedbackText();
                    }
                    break;
            }
        }
    };
    /**
     * Handler示例相关
     */
    private HandlerUtil.StaticHandler mStableHandler = new HandlerUtil.StaticHandler(mMessageListener);
    private TextView tv_device_name;
    private String mContact;
    private String mSuggestion;
    /**
     * True at start and after a successful submit; a failed submit sets it false, so the next
     * submitFeedback skips uploading and resends the ids already kept in mFeedBackPicIds.
     */
    private boolean mSubmitText = true;
    /**
     * 反馈类型 1:需选择所属设备 5:皮肤拍照 6:账户注销
     */
    private int feedbackType;

    private ListView listView;

    private FeedbackSkinAdapter feedbackSkinAdapter;
    /**
     * Logout confirmation dialog stored by showAlertDialog; it is package-visible so the $6 and $7
     * listeners can dismiss it.
     */
    AlertDialog dialog;
    /**
     * Labels indexed by type number; the confirm button in the question-type sheet shows
     * questionTypeArrays[tempFeedbackType].
     */
    String[] questionTypeArrays;
    private boolean isSkin;
    private boolean isFromLogout;
    private View view_skin;
    List<OptionBean> optionBeans = new ArrayList<>();
    /**
     * Length before the current edit, captured in beforeTextChanged and used by afterTextChanged
     * to find the inserted span.
     */
    private int before_length;
    private int cursor = 0;
    /**
     * Maximum length of the suggestion text; longer input is cut inside afterTextChanged.
     */
    private int limit = 150;
    /**
     * HTML text with a red-coloured span, rendered through Html.fromHtml in the logout
     * confirmation dialog.
     */
    String logoutMessage = "您正在提交<font color= \"#ff0000\"> 账户注销 </font>申请，客服将会在3-5个工作日内为您注销，注销后此账户无法再次登录。您确定要提交注销申请吗？";
    private TextView tv_question_type;
    /**
     * Field initialisers run before initView, so this starts at 0; it holds the radio choice until
     * the sheet's confirm button copies it into feedbackType.
     */
    private int tempFeedbackType = feedbackType;

    /**
     * Builds one static join-point part for each method that the aspects wrap; the static
     * initialiser calls it before any instance exists.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AgriFeedbackAddActivity.java", AgriFeedbackAddActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.setting.AgriFeedbackAddActivity", "android.view.View", "v", "", "void"), 427);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onActivityResult", "com.calsalio.agriculture.setting.AgriFeedbackAddActivity", "int:int:android.content.Intent", "requestCode:resultCode:data", "", "void"), 440);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSaveInstanceState", "com.calsalio.agriculture.setting.AgriFeedbackAddActivity", "android.os.Bundle", "outState", "", "void"), 688);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onRestoreInstanceState", "com.calsalio.agriculture.setting.AgriFeedbackAddActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 694);
    }

    @Override
    public void OnPictureClickListener(View view, String path, int position) {
        if (ADD_PICTURE.equals(path)) {
            showPhoteDialog();
        } else {
            Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
            intent.putStringArrayListExtra("extra_photos", mPicPathList);
            intent.putExtra("extra_current_item", position);
            startActivityForResult(intent, REQUEST_CODE_PHOTO_PREVIEW);
        }
    }

    /**
     * Created on the thread that builds the activity; it is used only to post the delayed refresh
     * of the skin option list.
     */
    private Handler handler = new Handler();

    /**
     * 基类固有设置
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_add;
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.suggestion_feedback));
        setUpNavigateMode();
        // Mode flags read from the intent; missing extras read as false, and isFromLogout wins
        // over isSkin when both are set.
        isFromLogout = getIntent().getBooleanExtra("isFromLogout", false);
        isSkin = getIntent().getBooleanExtra("isSkin", false);
        view_skin = findViewById(R.id.view_skin);
        listView = (ListView) findViewById(R.id.listview);
        feedbackSkinAdapter = new FeedbackSkinAdapter(this, optionBeans);
        listView.setAdapter(feedbackSkinAdapter);
        questionTypeArrays = QuestionTypeUtil.getAllTypeArray(this);
        setRightText(getString(R.string.common_setting_commit), new AgriFeedbackAddActivity$2(this));
        tv_question_type = (TextView) findViewById(R.id.tv_question_type);
        LinearLayout questionType = (LinearLayout) findViewById(R.id.questionType);
        // setOnClickListener makes the row clickable, so setClickable must come after it to keep
        // the row inert in logout mode, where feedbackType stays 6.
        questionType.setOnClickListener(this);
        questionType.setClickable(!isFromLogout);
        if (isFromLogout) {
            tv_question_type.setText(getString(R.string.account_logout));
            view_skin.setVisibility(View.GONE);
            // Starting type is 6 for logout, 5 for skin photos and 0 otherwise; only type 5 shows
            // the skin option list.
            feedbackType = 6;
        } else {
            if (isSkin) {
                tv_question_type.setText(getString(R.string.common_setting_take_photos));
                view_skin.setVisibility(View.VISIBLE);
                feedbackType = 5;
            } else {
                tv_question_type.setText(getString(R.string.common_setting_suggestion_desc));
                view_skin.setVisibility(View.GONE);
                feedbackType = 0;
            }
        }

        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        belongDevice = (LinearLayout) findViewById(R.id.belongDevice);
        belongDevice.setOnClickListener(this);
        suggestion_et = (EditText) findViewById(R.id.suggestion_et);
        suggestion_contact = (EditText) findViewById(R.id.suggestion_contact);
        suggestion_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before_length = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cursor = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int l = s.length();
                // Removes the overflow from the end of the inserted span. Example: with a limit of
                // 150, a before_length of 148 and 5 characters pasted at cursor 10, l is 153,
                // overplus is 3, del is 2 and pos is 12, so the delete covers 12 to 15 and leaves
                // 150.
                if (l > limit) {
                    int overplus = l - limit; //超出后，不能输入的字数
                    int del = l - before_length - overplus;
                    int pos = cursor + del;
                    Editable suggestText = s.delete(pos, cursor + (l - before_length));
                    // setText fires the watcher again, but the length is now within the limit, so
                    // no second cut happens; setSelection puts the cursor after the kept
                    // characters.
                    suggestion_et.setText(suggestText.toString());
                    suggestion_et.setSelection(pos);
                    ToastUtil.showShortToast(AgriFeedbackAddActivity.this, getString(R.string.common_max_length_limit));
                }

            }
        });
        GridView gvFeedbackPicture = (GridView) findViewById(R.id.gv_feedback_picture);
        mPictureAdapter = new FeedbackPictureAdapter(mContext);
        mPicPathList = new ArrayList<String>();
        // The grid starts with only the add tile, so an empty selection still offers the add
        // action.
        mPicPathList.add(ADD_PICTURE);
        mPictureAdapter.setPictures(mPicPathList);
        mPictureAdapter.setPictureClickListener(this);
        gvFeedbackPicture.setAdapter(mPictureAdapter);
        deviceList = (ArrayList) getIntent().getSerializableExtra("deviceList");
        // Keeps the capture state needed by showCamera, the camera result branch and save/restore;
        // it must exist before any of those run.
        mImageCaptureManager = new CameraHelper(mContext);
        final FeedbackApi instance = FeedbackApi.getInstance();
        // Loads the options for the skin list; the result replaces optionBeans and the adapter's
        // options, and the redraw is posted 200 ms later. Errors are ignored, so the list keeps
        // its earlier, initially empty, contents.
        instance.getQuestionLinks(6).subscribe(new Action1<ApiResult<List<OptionBean>>>() {
            @Override
            public void call(ApiResult<List<OptionBean>> listApiResult) {
                optionBeans = listApiResult.getData();
                feedbackSkinAdapter.setOptions(optionBeans);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        feedbackSkinAdapter.notifyDataSetChanged();
                    }
                }, 200);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // logBefore runs first, then logAround receives the closure, so the real handling in
            // onActivityResult_aroundBody2 runs only if that advice proceeds; the ints are boxed
            // to fit the Object array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{Conversions.intObject(requestCode), Conversions.intObject(resultCode), data});
            ActivityAndFragmentLogAop.aspectOf().logBefore(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, Conversions.intObject(requestCode), Conversions.intObject(resultCode), data, joinPoint};
            aop.logAround(new AgriFeedbackAddActivity$AjcClosure3(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Calls the superclass first, then acts only on RESULT_OK, so cancelled pickers leave the list
     * and the device unchanged.
     */
    static final void onActivityResult_aroundBody2(AgriFeedbackAddActivity agriFeedbackAddActivity, int requestCode, int resultCode, Intent data, JoinPoint joinPoint) {
        agriFeedbackAddActivity.superOnActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTO_PREVIEW:
                    ArrayList<String> photoList = data.getStringArrayListExtra("preview_result");
                    // Preview and album results replace mPicPathList with the returned list after
                    // re-adding the placeholder when it holds fewer than three paths.
                    if (photoList.size() < PICTURE_MAX) {
                        photoList.add(ADD_PICTURE);
                    }
                    agriFeedbackAddActivity.mPicPathList = photoList;
                    agriFeedbackAddActivity.mPictureAdapter.setPictures(photoList);
                    break;
                case REQUEST_CODE_FROM_ALBUM:
                    ArrayList<String> photoList2 = data.getStringArrayListExtra("select_result");
                    if (photoList2.size() < PICTURE_MAX) {
                        photoList2.add(ADD_PICTURE);
                    }
                    agriFeedbackAddActivity.mPicPathList = photoList2;
                    agriFeedbackAddActivity.mPictureAdapter.setPictures(photoList2);
                    break;
                case REQUEST_CODE_FROM_CAMERA:
                    // The camera branch edits the existing list. Example: [a, ADD] loses ADD,
                    // gains b to give [a, b], then gets ADD back because 2 is below 3.
                    if (agriFeedbackAddActivity.mImageCaptureManager.getCurrentPhotoPath() != null) {
                        agriFeedbackAddActivity.mImageCaptureManager.addToGallery();
                        agriFeedbackAddActivity.mPicPathList.remove(ADD_PICTURE);
                        agriFeedbackAddActivity.mPicPathList.add(agriFeedbackAddActivity.mImageCaptureManager.getCurrentPhotoPath());
                    }
                    if (agriFeedbackAddActivity.mPicPathList.size() < PICTURE_MAX) {
                        agriFeedbackAddActivity.mPicPathList.add(ADD_PICTURE);
                    }
                    agriFeedbackAddActivity.mPictureAdapter.setPictures(agriFeedbackAddActivity.mPicPathList);
                    break;
                case REQUEST_CODE_BELONG_DEVICE:
                    // A missing productId extra gives -1, which submitFeedback treats as no device
                    // chosen for type 1.
                    agriFeedbackAddActivity.productId = data.getIntExtra("productId", -1);
                    String deviceName = data.getStringExtra("deviceName");
                    agriFeedbackAddActivity.tv_device_name.setText(deviceName);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The click is wrapped like the listener classes, so ClickLimitAop decides whether
            // onClick_aroundBody0 runs.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            Object[] args = {this, v, joinPoint};
            aop.limitClick(new AgriFeedbackAddActivity$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void onClick_aroundBody0(AgriFeedbackAddActivity agriFeedbackAddActivity, View v, JoinPoint joinPoint) {
        // Handles only the question-type row and the device row; any other view registered with
        // this listener does nothing.
        if (v.getId() == R.id.questionType) {
            agriFeedbackAddActivity.showQuestionTypeBottomDialog();//弹出对话框
        } else if (v.getId() == R.id.belongDevice) {
            // BelongToActivity opens only for a non-null, non-empty device list, and gets the
            // current productId; otherwise a toast is shown.
            if (agriFeedbackAddActivity.deviceList != null && agriFeedbackAddActivity.deviceList.size() != 0) {
                BelongToActivity.start(agriFeedbackAddActivity, agriFeedbackAddActivity.deviceList, agriFeedbackAddActivity.productId);
            } else {
                CommonToast.showToast(agriFeedbackAddActivity, agriFeedbackAddActivity.getString(R.string.common_setting_no_devicelist));
            }
        }
    }

    private void getCameraPer() {
        // From API 23, camera and write-storage are requested at runtime and the camera opens only
        // when true is emitted; older versions grant them at install, so the camera opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        public void call(Boolean granted) {
                            if (granted) {
                                showCamera();
                            } else {
                                CommonToast.showResText(mContext, R.string.common_msg_no_camera);
                            }
                        }
                    });
        } else {
            showCamera();
        }
    }

    private void getExternalPer() {
        // Same pattern for reading storage before the album picker opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        public void call(Boolean granted) {
                            if (granted) {
                                getPicFromAlbum();
                            } else {
                                CommonToast.showResText(mContext, R.string.common_msg_no_external);
                            }
                        }
                    });
        } else {
            getPicFromAlbum();
        }
    }

    private void getPicFromAlbum() {
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        intent.putExtra("select_count_mode", 1);
        // The picker gets the current list, placeholder included, as its default selection, and
        // may return at most PICTURE_MAX paths.
        intent.putExtra("max_select_count", PICTURE_MAX);
        intent.putStringArrayListExtra("default_result", mPicPathList);
        startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
    }

    /**
     * Maps types 0 to 6 to their radio buttons; any other value leaves the group unchecked.
     */
    private void setChecked(int feedbackType, RadioGroup rg_type) {
        switch (feedbackType) {
            case 0:
                rg_type.check(R.id.type0);
                break;
            case 1:
                rg_type.check(R.id.type1);
                break;
            case 2:
                rg_type.check(R.id.type2);
                break;
            case 3:
                rg_type.check(R.id.type3);
                break;
            case 4:
                rg_type.check(R.id.type4);
                break;
            case 5:
                rg_type.check(R.id.type5);
                break;
            case 6:
                rg_type.check(R.id.type6);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the shown dialog in the dialog field before any button can be pressed, so the $6
     * listener can dismiss it and call submit, and the $7 listener can dismiss it and hide the
     * loading dialog.
     */
    private void showAlertDialog() {
        View inflate = View.inflate(this, R.layout.dialog_logout_tips, null);
        TextView tv_msg = (TextView) inflate.findViewById(R.id.tv_msg);
        TextView tv_sure = (TextView) inflate.findViewById(R.id.sure);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.cancel);
        tv_sure.setOnClickListener(new AgriFeedbackAddActivity$6(this));
        tv_cancel.setOnClickListener(new AgriFeedbackAddActivity$7(this));
        tv_msg.setText(Html.fromHtml(logoutMessage));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflate);
        dialog = builder.show();
        // A cancelable dialog can also be closed with back, which goes through neither listener.
        dialog.setCancelable(true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, savedInstanceState);
            ActivityAndFragmentLogAop.aspectOf().logBefore(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            aop.logAround(new AgriFeedbackAddActivity$AjcClosure7(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void onRestoreInstanceState_aroundBody6(AgriFeedbackAddActivity agriFeedbackAddActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // The camera helper's state is restored before the superclass runs, mirroring the save
        // order, so a pending capture is still known when the camera result arrives after the
        // activity is recreated.
        agriFeedbackAddActivity.mImageCaptureManager.restoreState(savedInstanceState);
        agriFeedbackAddActivity.superOnRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, outState);
            ActivityAndFragmentLogAop.aspectOf().logBefore(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, outState, joinPoint};
            aop.logAround(new AgriFeedbackAddActivity$AjcClosure5(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void onSaveInstanceState_aroundBody4(AgriFeedbackAddActivity agriFeedbackAddActivity, Bundle outState, JoinPoint joinPoint) {
        agriFeedbackAddActivity.mImageCaptureManager.saveState(outState);
        agriFeedbackAddActivity.superOnSaveInstanceState(outState);
    }

    private void showCamera() {
        try {
            // An IOException while building the capture intent shows the no-camera toast and
            // starts nothing.
            Intent intent = mImageCaptureManager.createCaptureIntent();
            startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
        } catch (IOException e) {
            Toast.makeText(mContext, R.string.common_msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void showPhoteDialog() {
        // Built on first use and reused afterwards; item 0 goes to the camera permission path and
        // item 1 to the album permission path.
        if (mPhotoDialog == null) {
            mPhotoDialog = new SheetDialog(mContext);
            mPhotoDialog.setCancelText(mContext.getString(R.string.btn_cancel));
            mPhotoDialog.setItems(mContext.getString(R.string.uploadHeader_fromCamera), mContext.getString(R.string.uploadHeader_fromAlbert));
            mPhotoDialog.setSheetListener(new SheetDialog.SheetActionListener() {
                @Override
                public void onCancelClick() {
                    mPhotoDialog.dismiss();
                }

                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            getCameraPer();
                            break;
                        case 1:
                            getExternalPer();
                            break;
                    }
                }
            });
        }

        mPhotoDialog.show();
    }

    /**
     * 弹出问题类型底部弹窗
     */
    private void showQuestionTypeBottomDialog() {
        final CommonBottomDialog commonDialog = new CommonBottomDialog(this);
        View view = View.inflate(this, R.layout.pop_feedback_question_type, null);
        RadioButton type5 = (RadioButton) view.findViewById(R.id.type5);
        // The skin option is offered only in skin mode and the logout option only in logout mode,
        // matching the starting types chosen in initView.
        if (!isSkin) {
            type5.setVisibility(View.GONE);
        } else {
            type5.setVisibility(View.VISIBLE);
        }
        RadioButton type6 = (RadioButton) view.findViewById(R.id.type6);
        if (!isFromLogout) {
            type6.setVisibility(View.GONE);
        } else {
            type6.setVisibility(View.VISIBLE);
        }
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener((v) -> {
            commonDialog.dismiss();
        });
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener((v) -> {
            // Only the confirm button commits the choice; closing the sheet any other way leaves
            // feedbackType as it was.
            feedbackType = tempFeedbackType;
            tv_question_type.setText("");
            tv_question_type.setText(questionTypeArrays[tempFeedbackType]);
            commonDialog.dismiss();
        });
        RadioGroup rg_type = (RadioGroup) view.findViewById(R.id.rg_type);
        // The pending choice is reset to the committed type each time the sheet opens, and
        // setChecked runs before the change listener is attached, so the initial check does not
        // fire it.
        tempFeedbackType = feedbackType;
        setChecked(feedbackType, rg_type);
        rg_type.setOnCheckedChangeListener((group1, checkedId) -> {
            if (checkedId == R.id.type0) {
                tempFeedbackType = 0;
                // Visibility changes apply as soon as a radio button is picked, before confirm;
                // only type 1 shows the device row, and types 5 and 6 show the skin list.
                belongDevice.setVisibility(View.GONE);
                view_skin.setVisibility(View.GONE);
            } else if (checkedId == R.id.type1) {
                tempFeedbackType = 1;
                belongDevice.setVisibility(View.VISIBLE);
                view_skin.setVisibility(View.GONE);
            } else if (checkedId == R.id.type2) {
                tempFeedbackType = 2;
                belongDevice.setVisibility(View.GONE);
                view_skin.setVisibility(View.GONE);
            } else if (checkedId == R.id.type3) {
                tempFeedbackType = 3;
                belongDevice.setVisibility(View.GONE);
                view_skin.setVisibility(View.GONE);
            } else if (checkedId == R.id.type4) {
                tempFeedbackType = 4;
                belongDevice.setVisibility(View.GONE);
                view_skin.setVisibility(View.GONE);
            } else if (checkedId == R.id.type5) {
                tempFeedbackType = 5;
                belongDevice.setVisibility(View.GONE);
                view_skin.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.type6) {
                tempFeedbackType = 6;
                belongDevice.setVisibility(View.GONE);
                view_skin.setVisibility(View.VISIBLE);
            }
        });
        commonDialog.setContentView(view);
        commonDialog.show();
    }

    /**
     * The start helpers differ only in which flags go into the bundle; a flag that is left out
     * reads as false in initView.
     */
    public static void startFeedbackAddActivity(Activity aty, ArrayList<DeviceBean> deviceList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        AppTools.startForwardActivity(aty, AgriFeedbackAddActivity.class, bundle, false);
    }

    public static void startFeedbackAddAty(Activity aty, ArrayList<DeviceBean> deviceList, boolean isSkin, boolean isFromLogout) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        bundle.putBoolean("isFromLogout", isFromLogout);
        bundle.putBoolean("isSkin", isSkin);
        AppTools.startForwardActivity(aty, AgriFeedbackAddActivity.class, bundle, false);
    }

    public static void startFeedbackAddActivity(Activity aty, ArrayList<DeviceBean> deviceList, boolean isSkin) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        bundle.putBoolean("isSkin", isSkin);
        AppTools.startForwardActivity(aty, AgriFeedbackAddActivity.class, bundle, false);
    }

    public static void startFeedbackAddAty(Activity aty, ArrayList<DeviceBean> deviceList, boolean isFromLogout) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        bundle.putBoolean("isFromLogout", isFromLogout);
        AppTools.startForwardActivity(aty, AgriFeedbackAddActivity.class, bundle, false);
    }

    /**
     * 点击提交反馈
     */
    final void submitFeedback() {
        // Checks run in a fixed order: empty suggestion, contact format (only when a contact is
        // given), device for type 1, skin option for type 5, then network. The first failure shows
        // a toast and returns.
        mSuggestion = suggestion_et.getText().toString().trim();
        mContact = suggestion_contact.getText().toString().trim();
        if (TextUtils.isEmpty(mSuggestion)) {
            CommonToast.showToast(this, getResources().getString(R.string.suggestion_question_input));
            return;
        } else if (!TextUtils.isEmpty(mContact)) {
            // The contact must match one of two patterns: 11 digits beginning with one of the
            // listed prefixes, or an e-mail address with up to four domain labels and a 2 to 4
            // letter ending.
            final String phoneReg = "^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(199)|(198)|(166)|(145)|(147))\\d{8}$"; // 手机格式
            final String emailReg = "^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z].){1,4}[a-zA-Z]{2,4}$"; // 邮箱格式
            if (!(mContact.matches(phoneReg) || mContact.matches(emailReg))) { //手机和邮箱都不对，弹出提示信息
                CommonToast.showToast(this, getResources().getString(R.string.common_account_format_wrong));
                return;
            }
        }

        if (feedbackType == 1 && productId == -1) {
            CommonToast.showToast(this, getString(R.string.common_setting_please_choose));
            return;
        }

        if (feedbackType == 5 && feedbackSkinAdapter.getCheckedPosition() == -1) {
            CommonToast.showToast(this, getString(R.string.common_setting_please_choose_take_photo));
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToast(this, getString(R.string.cb_no_network));
            return;
        }

        // Works on a copy so that dropping the placeholder does not change the list shown in the
        // grid.
        ArrayList<String> realPicList = new ArrayList<String>(mPicPathList);
        if (realPicList.contains(ADD_PICTURE)) {
            realPicList.remove(ADD_PICTURE);
        }
        // 描述反馈图片上传与否
        if (mSubmitText && (realPicList.size() > 0)) {
            mUploadCount = realPicList.size();
            mFeedBackPicIds = "";
            for (String path : realPicList) {
                // Each path starts its own upload; the order of ids in mFeedBackPicIds follows the
                // arrival order of the success messages.
                uploadFeedbackPicture(path);
            }
        } else {
            submitFeedbackText();
        }
    }

    /**
     * 上传反馈内容，注销申请时先弹出确认框
     */
    private void submitFeedbackText() {
        // In logout mode the request is sent only after the confirmation dialog's confirm button
        // calls submit.
        if (isFromLogout) {
            showAlertDialog();
        } else {
            submit();
        }
    }

    /**
     * 上传图片到腾讯服务器
     */
    private void uploadFeedbackPicture(String path) {
        // Uploads the compressed copy returned by BitmapUtil, not the original file.
        String smallPath = BitmapUtil.compressPicture(path, 50);
        File compressPath = new File(smallPath);
        final TencentManager tencentManger = TencentManager.getInstance(this);
        tencentManger.uploadFile(compressPath, new Subscriber<String>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed upload sends no message, so mUploadCount stays above zero and the text
                // is not sent for that round.
                hideLoadingDialog();
                CommonToast.showToast(AgriFeedbackAddActivity.this, getString(R.string.common_setting_picture_upload_fail));
            }

            @Override
            public void onNext(String resoueceid) {
                Logc.debug("upload url=" + resoueceid);
                // Resource ids go through mStableHandler, so the counting and the submission
                // happen in handleMessage rather than in the subscriber callback.
                Message msg = new Message();
                msg.what = UPLOAD_SUCCESS;
                msg.obj = resoueceid;
                mStableHandler.sendMessage(msg);
            }

        });
    }

    final void submit() {
        // The device is sent only for type 1 and -1 otherwise; the type goes out as feedbackType +
        // 1, so type 0 is sent as 1; the checked skin position is sent for every type.
        showLoadingDialog(getString(R.string.common_setting_submit_now));
        FeedbackApi.getInstance()
                .addManageFeedback(mContact, mSuggestion,
                        feedbackType == 1 ? productId : -1,
                        feedbackType + 1, mFeedBackPicIds, feedbackSkinAdapter.getCheckedPosition())
                .subscribe(apiTResult -> {
                    // On success mSubmitText is reset and the loading dialog hidden; outside
                    // logout mode the feedback list screen opens, and the activity always
                    // finishes.
                    mSubmitText = true;
                    hideLoadingDialog();
                    if (!isFromLogout) {
                        AgriFeedBackActivity.startFeedbackActivity(this, deviceList, isSkin);
                    }
                    finish();
                }, throwable -> {
                    // On failure mSubmitText becomes false, so the next submit reuses the uploaded
                    // ids instead of uploading again.
                    mSubmitText = false;
                    CommonToast.showToast(this, getString(R.string.common_setting_submit_fail));
                    hideLoadingDialog();
                });
    }

    /**
     * Erased cast that rethrows any Throwable from the aspect advice unchanged, so the overridden
     * methods need not declare it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * These helpers let the static aroundBody methods reach the superclass implementations, which
     * a static method cannot call through super.
     */
    private void superOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void superOnRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void superOnSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
