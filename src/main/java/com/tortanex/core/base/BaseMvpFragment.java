/*
 * Gives fragments the same shared frame, toasts, loading dialog, error view and Rx transformer as
 * the MVP activity base, with the work split across the fragment lifecycle. Unlike the activity,
 * the fragment runs the presenter's init only after its views are bound. Init and the data hooks
 * run again whenever the view is recreated, while the presenter stays attached from onCreate to
 * onDestroy. Context is looked up on each use, so toasts and the loading dialog do nothing while
 * the fragment is detached.
 */
package com.tortanex.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.tortanex.core.R;
import com.tortanex.core.databinding.ActivityBaseBinding;
import com.tortanex.core.databinding.ActivityBaseBindingImpl;
import com.tortanex.core.ui.loading.LoadingDialog;
import com.tortanex.core.view.widget.TitleView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Base of the MVP fragments. onCreate creates and attaches the presenter;
 * onCreateView inflates the activity_base layout with the fragment's content layout in its
 * content frame; onViewCreated runs {@link #initTitleView}, {@link #setupStatusBar}, the
 * presenter's init (presenters show their first state on the views bound there),
 * {@link #initData()} and {@link #initEvent} in that order (fragments observe in initEvent the view
 * models they create in initData). The title bar stays hidden unless
 * initTitleView gives it a title. The presenter is destroyed and detached in onDestroy.
 */
public abstract class BaseMvpFragment<V extends BaseView2, P extends BasePresenter<V>> extends Fragment
        implements BaseView2 {

    /** The presenter; null when {@link #createPresenter()} returns null. */
    protected P presenter;

    /**
     * The activity this fragment is attached to (null before onAttach and after onDetach);
     * mActivity is the same object under the name older fragments use.
     */
    protected Activity hostActivity;
    protected Activity mActivity;

    /** The inflated content layout, or null when {@link #getContentLayoutId()} gives none. */
    protected View contentView;

    protected TitleView mTitleView;

    protected ActivityBaseBinding baseBinding;

    private LoadingDialog loadingDialog;
    private CommonErrorView errorView;
    private boolean needCommonErrorView = true;
    private final PublishSubject<Object> destroySubject = PublishSubject.create();

    protected abstract P createPresenter();

    /**
     * @return the fragment's layout; 0 or less for none
     */
    protected abstract int getContentLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; any other context leaves hostActivity and mActivity
        // null.
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
            mActivity = hostActivity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and attached once per fragment instance; init waits for onViewCreated.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(castView());
        }
    }

    @SuppressWarnings("unchecked")
    private V castView() {
        return (V) this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated against container for its layout params but not attached, since the fragment
        // manager adds the returned root.
        View root = inflater.inflate(R.layout.activity_base, container, false);
        baseBinding = new ActivityBaseBindingImpl(null, root);
        mTitleView = baseBinding.title;
        int layoutId = getContentLayoutId();
        if (layoutId > 0) {
            contentView = inflater.inflate(layoutId, baseBinding.baseContentView, false);
            // Index 0 puts the content layout before the frame's other children, so they draw over
            // it.
            baseBinding.baseContentView.addView(contentView, 0);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleView(mTitleView);
        // The bar is shown only if title_text has text after initTitleView. mTitleView is used
        // without a null check, so activity_base must provide the title view.
        TextView title = mTitleView.findViewById(R.id.title_text);
        mTitleView.setVisibility(title != null && !TextUtils.isEmpty(title.getText()) ? View.VISIBLE : View.GONE);
        // setupStatusBar receives the content layout, or the whole root when the fragment has
        // none, and is where fragments bind their views.
        setupStatusBar(contentView != null ? contentView : view);
        // init comes after the views are bound and before initData, so the presenter can render
        // its first state on ready views.
        if (presenter != null) {
            presenter.init();
        }
        initData();
        initEvent();
    }

    /**
     * Sets up the title bar; fragments that give it a title show it, the others leave it hidden.
     */
    protected void initTitleView(TitleView titleView) {
    }

    /**
     * Finds and prepares the fragment's views.
     *
     * @param rootView the inflated content layout
     */
    protected void setupStatusBar(View rootView) {
    }

    /** Registers listeners and event subscriptions, after {@link #setupStatusBar}. */
    protected void initEvent() {
    }

    /** Loads the fragment's data; the default lets the presenter load its own. */
    protected void initData() {
        if (presenter != null) {
            // Arguments may be null for a fragment created without them; both presenter calls run
            // again on every refresh.
            presenter.initData(getArguments());
            presenter.initData();
        }
    }

    public P getPresenter() {
        return presenter;
    }

    public TitleView getTitleView() {
        return mTitleView;
    }

    public View getContentView() {
        return contentView;
    }

    /** The fragment's class name, used as its tag. */
    public String getName() {
        // Every instance of one fragment class gets the same tag.
        return getClass().getName();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            // The presenter pauses before the fragment's onPause, mirroring start and resume,
            // which run after super.
            presenter.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The error view belongs to the destroyed view hierarchy; clearing it makes the next
        // errorView() call build a new one.
        errorView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Streams stop at onDestroy, not onDestroyView, so between those two a result can still
        // arrive while the fragment has no views.
        destroySubject.onNext(Boolean.TRUE);
        hideLoadingView();
        // Same teardown order as the activity: destroy and releaseResources first, then
        // detachView.
        if (presenter != null) {
            presenter.destroy();
            presenter.releaseResources();
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so a detached fragment holds no reference to its former activity.
        super.onDetach();
        hostActivity = null;
        mActivity = null;
    }

    // ---------------------------------------------------------------- toasts

    @Override
    public void showShortToast(@NonNull String warnMessage) {
        // getContext is null once detached, so a late toast is dropped instead of failing.
        Context context = getContext();
        if (context != null && !TextUtils.isEmpty(warnMessage)) {
            Toast.makeText(context, warnMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showShortToast(@StringRes int warnMessage) {
        // The attach check comes first because Fragment.getString needs a context and throws when
        // the fragment is detached.
        if (getContext() != null) {
            showShortToast(getString(warnMessage));
        }
    }

    @Override
    public void showCenterShortToast(@NonNull String warnMessage) {
        Context context = getContext();
        if (context != null && !TextUtils.isEmpty(warnMessage)) {
            Toast toast = Toast.makeText(context, warnMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void showCenterShortToast(@StringRes int warnMessage) {
        if (getContext() != null) {
            showCenterShortToast(getString(warnMessage));
        }
    }

    // ---------------------------------------------------------------- loading

    @Override
    public void showLoadingView() {
        // The dialog is built on the activity; nothing is shown when the fragment is detached or
        // the activity is finishing.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Created once and reused for the fragment's lifetime.
            loadingDialog = new LoadingDialog(activity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // ---------------------------------------------------------------- common error view

    private CommonErrorView errorView() {
        if (errorView == null) {
            if (baseBinding == null) {
                // Before onCreateView there is no frame, so a throwaway instance is returned and
                // not cached.
                return new CommonErrorView(null, null);
            }
            errorView = new CommonErrorView(baseBinding.baseContentView, this::handleRefreshClick);
        }
        return errorView;
    }

    /**
     * Called by the refresh button of the common error view; the default hides the error view and
     * loads the data again.
     */
    protected void handleRefreshClick(View view) {
        displayErrorView(false);
        // presenter.init is not repeated on refresh; only the data load runs again.
        initData();
    }

    @Override
    public void displayErrorContent(@DrawableRes int drawable, @StringRes int desc, @StringRes int button) {
        setErrorViewTipRes(drawable, desc);
        setErrorViewRefreshRes(button);
        displayErrorView(true);
    }

    @Override
    public void displayErrorContent(@DrawableRes int drawable, @NonNull String desc, @StringRes int button) {
        setErrorViewTipRes(drawable, desc);
        setErrorViewRefreshRes(button);
        displayErrorView(true);
    }

    @Override
    public void setErrorViewTipRes(@DrawableRes int drawable, @StringRes int desc) {
        // A desc of 0 skips getString and passes an empty description instead.
        setErrorViewTipRes(drawable, desc == 0 ? "" : getString(desc));
    }

    @Override
    public void setErrorViewTipRes(@DrawableRes int drawable, @NonNull String desc) {
        errorView().setTip(drawable, desc);
    }

    @Override
    public void setErrorViewRefreshRes(@StringRes int button) {
        errorView().setRefreshText(button);
    }

    @Override
    public void displayErrorView(boolean show) {
        // contentView is null here for a fragment without a content layout.
        errorView().display(show, needCommonErrorView(), contentView);
    }

    @Override
    public void displayErrorButtonView(boolean show) {
        errorView().displayButton(show);
    }

    @Override
    public boolean needCommonErrorView() {
        // Stays true unless setNeedCommonErrorView(false) is called; it is read on every
        // displayErrorView call.
        return needCommonErrorView;
    }

    protected void setNeedCommonErrorView(boolean need) {
        this.needCommonErrorView = need;
    }

    /**
     * Runs the request on the io scheduler, delivers on the main thread and stops delivering once
     * the fragment is destroyed.
     */
    @Override
    public <E> Observable.Transformer<E, E> getTransformer() {
        // Apply it with compose; the chain completes when onDestroy fires destroySubject.
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(destroySubject);
    }
}
