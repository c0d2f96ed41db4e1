/*
 * Subclasses choose a presenter and a content layout. The base wraps that layout in a shared frame
 * with a title bar and forwards lifecycle steps to the presenter. It also implements the BaseView2
 * contract: toasts, a loading dialog, a lazily built error view and an Rx transformer tied to
 * onDestroy. The presenter is initialised before any view exists, so its init must not reach for
 * views; views are ready from initView onward. A single PublishSubject fired in onDestroy ends
 * every stream composed with getTransformer.
 */
package com.tortanex.core.base;

import android.content.Context;
import android.content.res.TypedArray;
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
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.tortanex.core.R;
import com.tortanex.core.databinding.ActivityBaseBinding;
import com.tortanex.core.databinding.ActivityBaseBindingImpl;
import com.tortanex.core.ui.loading.LoadingDialog;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Base of the MVP screens. onCreate sets up, in this order: the status bar, the presenter
 * (created, attached and {@link BasePresenter#init()}), the activity_base layout with the title
 * view and the screen's content layout in its content frame, then the hooks
 * {@link #initView}, {@link #initTitleView}, {@link #initEvent} and {@link #initData(Bundle)}.
 * The presenter follows the activity's start/resume/pause and is destroyed and detached in
 * onDestroy.
 */
public abstract class BaseMvpActivity<V extends BaseView2, P extends BasePresenter<V>> extends AppCompatActivity
        implements BaseView2 {

    /**
     * The presenter; null when {@link #createPresenter()} returns null. mPresenter is the same
     * object under the name older screens use.
     */
    protected P presenter;
    /**
     * Assigned together with presenter in onCreate; setting only one of them later would make the
     * two names disagree.
     */
    protected P mPresenter;

    /** Title bar of the activity_base layout. */
    protected TitleView mTitleView;

    /** The inflated content layout, or null when {@link #getContentLayoutId()} gives none. */
    protected View contentView;

    protected ActivityBaseBinding baseBinding;

    private LoadingDialog loadingDialog;
    private CommonErrorView errorView;
    private boolean needCommonErrorView = true;
    private final PublishSubject<Object> destroySubject = PublishSubject.create();

    public BaseMvpActivity() {
        super();
    }

    public BaseMvpActivity(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * @return the screen's presenter, or null for a screen without one
     */
    protected abstract P createPresenter();

    /**
     * @return the layout put into the content frame below the title; 0 or less for none
     */
    protected abstract int getContentLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate because the theme must be in place when AppCompat checks it
        // there.
        ensureAppCompatTheme();
        super.onCreate(savedInstanceState);
        setupWindowStatusBar();

        // The presenter exists and is attached before the layout is set, so attachView and init
        // run while no views exist yet.
        presenter = createPresenter();
        mPresenter = presenter;
        if (presenter != null) {
            presenter.attachView(castView());
            presenter.init();
        }

        // The hooks run after the layout is in place; initData comes last, so presenter loads
        // start only after the listeners from initEvent exist.
        setupContentView();
        initView(contentView);
        initTitleView(mTitleView);
        initEvent();
        initData(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private V castView() {
        return (V) this;
    }

    /**
     * AppCompatActivity refuses to start under a non-AppCompat theme; a screen declared without
     * one gets the core base theme.
     */
    private void ensureAppCompatTheme() {
        TypedArray a = obtainStyledAttributes(new int[]{R.attr.windowActionBar});
        // AppCompat themes define the windowActionBar attribute, so its absence from the current
        // theme marks a non-AppCompat one.
        boolean appCompat = a.hasValue(0);
        a.recycle();
        if (!appCompat) {
            setTheme(R.style.CoreBaseTheme);
        }
    }

    private void setupWindowStatusBar() {
        if (needWindowLightStatusBar()) {
            StatusBarUtil.setLightMode(this);
        }
    }

    private void setupContentView() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because setContentView supplies the window's container.
        View root = inflater.inflate(R.layout.activity_base, null, false);
        // The binding is built directly over the inflated root, giving typed access to the title
        // bar and the content frame.
        baseBinding = new ActivityBaseBindingImpl(null, root);
        setContentView(root);
        mTitleView = baseBinding.title;
        // the activity's label is the title until the screen sets its own (in initView or initTitleView)
        if (mTitleView != null && getTitle() != null) {
            mTitleView.setTitleText(getTitle().toString());
        }
        int layoutId = getContentLayoutId();
        if (layoutId > 0) {
            // Inflating against the content frame gives the layout that frame's layout params.
            // Index 0 places it before any other child of the frame, so later children draw over
            // it.
            contentView = inflater.inflate(layoutId, baseBinding.baseContentView, false);
            baseBinding.baseContentView.addView(contentView, 0);
        }
    }

    /**
     * Whether the status bar should use dark icons on a light background.
     */
    protected boolean needWindowLightStatusBar() {
        return false;
    }

    /**
     * Sets up the title bar, after {@link #initView}; the label is shown until a screen sets its title.
     */
    protected void initTitleView(TitleView titleView) {
    }

    /**
     * Finds and prepares the views of the content layout.
     *
     * @param rootView the inflated content layout (null when the screen has none)
     */
    protected void initView(View rootView) {
    }

    /** Registers listeners and event subscriptions, after {@link #initView}. */
    protected void initEvent() {
    }

    /**
     * Loads the screen's data: hands the screen's extras (what it was started with) to the
     * presenter, as fragments hand their arguments, then runs {@link #initData()}.
     */
    protected void initData(Bundle savedInstanceState) {
        if (presenter != null) {
            // The presenter gets the start extras, not savedInstanceState, which this default
            // leaves unused; a missing intent passes null.
            presenter.initData(getIntent() != null ? getIntent().getExtras() : null);
        }
        initData();
    }

    /** Loads the screen's data; the default lets the presenter load its own. */
    protected void initData() {
        if (presenter != null) {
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

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    protected void onPause() {
        // The presenter pauses before the framework's onPause, mirroring start and resume, which
        // run after super.
        if (presenter != null) {
            presenter.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Fired first, so every stream using getTransformer stops delivering before the presenter
        // is torn down.
        destroySubject.onNext(Boolean.TRUE);
        // Dismissing here keeps a showing dialog from outliving its window.
        hideLoadingView();
        if (presenter != null) {
            // destroy and releaseResources run while the view is still attached; detachView comes
            // last.
            presenter.destroy();
            presenter.releaseResources();
            presenter.detachView();
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- toasts

    @Override
    public void showShortToast(@NonNull String warnMessage) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(warnMessage)) {
            Toast.makeText(this, warnMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showShortToast(@StringRes int warnMessage) {
        // The id is resolved with getString before the empty check, so an invalid id fails here
        // rather than being skipped.
        showShortToast(getString(warnMessage));
    }

    @Override
    public void showCenterShortToast(@NonNull String warnMessage) {
        if (!TextUtils.isEmpty(warnMessage)) {
            Toast toast = Toast.makeText(this, warnMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void showCenterShortToast(@StringRes int warnMessage) {
        showCenterShortToast(getString(warnMessage));
    }

    // ---------------------------------------------------------------- loading

    @Override
    public void showLoadingView() {
        // A finishing activity gets no new dialog; one already showing is left for hideLoadingView
        // or onDestroy to dismiss.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // The dialog is created once and reused; the isShowing check prevents a second show
            // when loading is requested twice.
            loadingDialog = new LoadingDialog(this);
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
            // Before setupContentView there is no frame to host the view, so a throwaway instance
            // is returned and not cached; the real one is built on first use after that.
            if (baseBinding == null) {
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
        // Only the no-argument initData runs again, so the presenter is not handed the extras a
        // second time on refresh.
        displayErrorView(false);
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
        // A desc of 0 skips getString, which fails on an id of 0, and passes an empty description
        // instead.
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
        // contentView is null here for a screen without a content layout.
        errorView().display(show, needCommonErrorView(), contentView);
    }

    @Override
    public void displayErrorButtonView(boolean show) {
        errorView().displayButton(show);
    }

    @Override
    public boolean needCommonErrorView() {
        // Stays true unless the screen calls setNeedCommonErrorView(false); displayErrorView
        // passes it along on every call.
        return needCommonErrorView;
    }

    /** Turns the common error view on or off for this screen. */
    protected void setNeedCommonErrorView(boolean need) {
        this.needCommonErrorView = need;
    }

    /**
     * Runs the request on the io scheduler, delivers on the main thread and stops delivering once
     * the activity is destroyed.
     */
    @Override
    public <E> Observable.Transformer<E, E> getTransformer() {
        // Apply it with compose; takeUntil completes the chain when onDestroy fires
        // destroySubject.
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(destroySubject);
    }
}
