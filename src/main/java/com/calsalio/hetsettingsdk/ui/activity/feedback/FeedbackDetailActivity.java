/*
 * Shows the conversation thread for one feedback item and lets the user post a reply to it. The
 * item arrives as the "feedbackBean" intent extra, and its id drives each API call. Picture
 * uploads are fetched first, and the first page of replies is requested only once that call
 * settles, so the image URLs are ready when the list is built. The list always begins with an
 * entry built from the original feedback, followed by the replies. A pull-to-refresh handler
 * (LoadListener) reads replyListBean and replyList to fetch older replies, and a successful reply
 * reloads the list and posts a "FEEDBACK_UPDATE" event through RxManage.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackDetailAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.FeedbackPicUploadBean;
import com.calsalio.hetsettingsdk.bean.FeedbackPictureBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyListBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.hetsettingsdk.utils.QuestionTypeUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter2;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.ui.sdk.CommonToast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class FeedbackDetailActivity extends HetSettingBaseActivity {
    private final String tag = FeedbackDetailActivity.class.getSimpleName();
    private FeedbackDetailAdapter adapter;// 聊天适配器

    private LinearLayout topLayout;//上面部分的布局
    private LinearLayout noRecordLayout;//没有数据时显示的布局
    private EditText contentInput;//评论内容
    private LinearLayout feedbackLayout;//评论时的容器布则
    XRecyclerView recyclerView;
    FeedbackReplyListBean replyListBean;
    /**
     * After an initial load, index 0 always holds the entry built from the original feedback, so
     * the real replies start at index 1; LoadListener relies on this.
     */
    List<FeedbackReplyBean> replyList = new ArrayList<>();

    /**
     * These two values match the literal 1 and 2 that LoadListener passes to requestReplies.
     */
    private final int typeInit = 1;
    private final int typeLoadMore = 2;

    private FeedbackBean feedbackBean;
    private int feedbackId;

    /**
     * Set while a reply request is in flight so that repeated taps cannot send duplicates; it is
     * cleared on both success and error.
     */
    private boolean submitting = false;

    /**
     * Stays null when the feedback has no pictures or the picture request fails; otherwise it
     * holds one file name per uploaded picture.
     */
    private ArrayList<String> feedbackPicUrls;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_setting_feedback_detail));
        setUpNavigateMode();
        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserModel();
        // The intent must carry a FeedbackBean under this key, or the next line throws
        // NullPointerException.
        feedbackBean = (FeedbackBean) getIntent().getSerializableExtra("feedbackBean");
        feedbackId = feedbackBean.getFeedbackId();
        String[] list = QuestionTypeUtil.getAllTypeArray(this);
        contentInput = (EditText) findViewById(R.id.et_content);
        TextView sendText = (TextView) findViewById(R.id.tv_send);
        sendText.setOnClickListener(this);

        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        noRecordLayout = (LinearLayout) findViewById(R.id.ll_no_record);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        // Tapping the top area only dismisses the soft keyboard.
        topLayout.setOnClickListener(this::onTopLayoutClick);

        recyclerView = (XRecyclerView) findViewById(R.id.feedback_detail_list);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // Loading more is turned off, so older replies are fetched through pull-to-refresh
        // instead.
        recyclerView.setLoadingMoreEnabled(false);

        // A custom refresh header or loading footer is installed only when the manager supplies
        // one; otherwise the list keeps its own.
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance()
                    .getRefreshHeader(this));
        }
        if (RefreshLoadingManager.getInstance().getLoadingMoreFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter2) RefreshLoadingManager.getInstance()
                    .getLoadingMoreFooter(this));
        }
        adapter = new FeedbackDetailAdapter(mContext, userInfoBean, list, feedbackBean);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new LoadListener(this));
        View mHeadView = View.inflate(this, R.layout.item_divider, null);
        recyclerView.addHeaderView(mHeadView);

        loadPictures();

        //没有网络，直接提示用户检查网络
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToastText(this, getString(R.string.cb_no_network));
        }
    }

    private void loadPictures() {
        FeedbackApi.getInstance().getUploads(String.valueOf(feedbackId)).subscribe(new Action1<ApiResult<FeedbackPicUploadBean>>() {
            @Override
            public void call(ApiResult<FeedbackPicUploadBean> result) {
                List<FeedbackPictureBean> feedbackPictureBeans = result.getData().getPictures();
                if (feedbackPictureBeans != null && feedbackPictureBeans.size() > 0) {
                    Log.d("ddddddddd", "feedbackPictureBeans.size()==" + feedbackPictureBeans.size());
                    feedbackPicUrls = new ArrayList<>();
                    for (FeedbackPictureBean bean : feedbackPictureBeans) {
                        feedbackPicUrls.add(bean.getFileName());
                    }
                }
                // Replies are requested from both callbacks, so the thread still loads when the
                // picture request fails, just without images on the first entry.
                requestReplies(typeInit, "1", "", "");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                requestReplies(typeInit, "1", "", "");
                CommonToast.showToast(mContext, getString(R.string.common_get_uploaded_picture_failure));
            }
        });
    }

    final void requestReplies(int type, String page, String replyId, String direct) {

        // The page size is fixed at 10. The lambda captures type, so the response is merged either
        // as a full rebuild or as older replies placed at the front.
        FeedbackApi.getInstance().getReplyList(feedbackId, page, "10", replyId, direct)
                .subscribe(result -> onRepliesLoaded(type, result), this::onRepliesError);
    }

    /**
     * The checks run in order: empty text, then no network, then a request already in flight. Each
     * one shows a toast and stops before anything is sent.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonToast.showToast(this, getString(R.string.common_setting_content_empty));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToastText(this, getString(R.string.cb_no_network));
            return;
        }
        if (submitting) {
            CommonToast.showToast(this, getString(R.string.submitting));
            return;
        }
        submitting = true;
        hideKeyboard();
        FeedbackApi.getInstance().replyFeedback(feedbackId, content)
                .subscribe(this::onSubmitSuccess, this::onSubmitError);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 描述：隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
        }
    }

    /**
     * For typeInit the list is rebuilt as the original feedback followed by the page in reversed
     * order. For typeLoadMore the reversed batch goes in at index 1, ahead of the replies already
     * shown. For example, [orig, r5, r6] plus a batch [r4, r3] becomes [orig, r3, r4, r5, r6].
     */
    final void onRepliesLoaded(int type, ApiResult result) {
        hideLoadingDialog();
        noRecordLayout.setVisibility(View.GONE);//没有记录的布局
        recyclerView.setVisibility(View.VISIBLE);

        recyclerView.refreshComplete();
        replyListBean = (FeedbackReplyListBean) result.getData();
        // When the data or its list is null, the current list is left unchanged, although the
        // empty layout has already been hidden and the refresh marked complete.
        if (replyListBean == null) {
            return;
        }
        List<FeedbackReplyBean> beans = replyListBean.getList();
        if (beans == null) {
            return;
        }
        if (type == typeInit) {
            replyList.clear();

            FeedbackReplyBean replyBean = new FeedbackReplyBean();
            replyBean.setReplyContent(feedbackBean.getContent());
            replyBean.setReplyUser(feedbackBean.getUser());
            replyBean.setReplyTime(feedbackBean.getFeedbackTime());
            if (feedbackPicUrls != null) {
                replyBean.setFeedbackPicUrls(feedbackPicUrls);
            }
            replyList.add(replyBean);

            Collections.reverse(beans);
            replyList.addAll(beans);
            adapter.setReplies(replyList);
            recyclerView.scrollToPosition(adapter.getItemCount() + 1);
        } else if (type == typeLoadMore) {
            Collections.reverse(beans);
            replyList.addAll(1, beans);
            adapter.setReplies(replyList);
        }
        // The reply input container is shown only when the list holds just the original feedback
        // entry, and it is hidden as soon as any reply exists.
        if (replyList.size() > 1) {
            feedbackLayout.setVisibility(View.GONE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On failure the empty-record layout replaces the list. A socket timeout additionally triggers
     * the base class's timeOutFinish.
     */
    final void onRepliesError(Throwable e) {
        hideLoadingDialog();
        noRecordLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        recyclerView.refreshComplete();
        if (e instanceof SocketTimeoutException) {
            timeOutFinish();
        }
    }

    /**
     * Reloads from page 1 so that the new reply appears, then posts the result under the
     * "FEEDBACK_UPDATE" tag for any subscriber.
     */
    final void onSubmitSuccess(ApiResult result) {
        submitting = false;
        contentInput.setText("");
        requestReplies(typeInit, "1", "", "");
        RxManage.getInstance().post("FEEDBACK_UPDATE", result);
    }

    /**
     * The typed text is kept so the user can retry. Only ApiException messages are logged; other
     * errors pass silently.
     */
    final void onSubmitError(Throwable e) {
        submitting = false;
        if (e instanceof ApiException) {
            Logc.error(tag, e.getMessage());
        }
    }

    final void onTopLayoutClick(View v) {
        hideKeyboard();
    }
}
