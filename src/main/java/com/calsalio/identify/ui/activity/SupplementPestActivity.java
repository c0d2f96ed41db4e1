/*
 * Shows a form for submitting a supplementary pest entry with a name, prevention text and contact
 * phone. The submit button asks the presenter to submit, and the presenter reads the trimmed field
 * values back through the getters. Each text field has a counter that shows its length once typing
 * pauses for 500 ms. Opening the page logs an analytics event.
 */
package com.calsalio.identify.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.identify.R;
import com.calsalio.identify.mvp.contract.SupplementPestContract;
import com.calsalio.identify.mvp.presenter.SupplementPestPresenter;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Registered with ARouter under this path so that other modules can open the page by route.
 */
@Route(path = "/identifyApp/supplementPest")
public class SupplementPestActivity extends BaseMvpActivity<SupplementPestContract.SupplementPestView, SupplementPestContract.Presenter> implements SupplementPestContract.SupplementPestView {
    EditText nameInput;

    TextView nameCountText;

    EditText preventionInput;

    TextView preventionCountText;

    EditText phoneInput;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_supplement_pest;
    }

    @Override
    protected SupplementPestContract.Presenter createPresenter() {
        return new SupplementPestPresenter();
    }

    @Override
    protected void initTitleView(TitleView mTitleView) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        mTitleView.setTitleText(R.string.identification_str_submit);
        mTitleView.setBackgroundColor(getResources().getColor(R.color.color_0EC588));
        mTitleView.setTitleTextColor(R.color.white);
        mTitleView.setLeftIcon(R.mipmap.ic_arrow_left_white);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        nameInput = rootView.findViewById(R.id.et_activity_supplement_pest_input_name);
        nameCountText = rootView.findViewById(R.id.tv_activity_supplement_pest_input_name_count);
        preventionInput = rootView.findViewById(R.id.et_activity_supplement_pest_prevention);
        preventionCountText = rootView.findViewById(R.id.tv_activity_supplement_pest_prevention_count);
        phoneInput = rootView.findViewById(R.id.et_activity_supplement_pest_contact_phone);
        // The presenter reads the current values through the getters below when submit is tapped.
        rootView.findViewById(R.id.tv_activity_supplement_pest_submit).setOnClickListener((view) -> {
            getPresenter().submitSupplement();
        });

    }

    @Override
    protected void initEvent() {
        super.initEvent();


        // This must run after initView, because the watchers subscribe to the input fields bound
        // there.
        bindCountWatcher(nameInput, nameCountText);
        bindCountWatcher(preventionInput, preventionCountText);
        Hetlogmanager.getInstance().onEvent("AIFPISupplementClick");
    }

    /**
     * Debounce coalesces rapid typing: five quick keystrokes produce one update 500 ms after the
     * last one. In RxJava 1 debounce emits on the computation scheduler, so observeOn moves the
     * counter update back to the main thread.
     */
    private void bindCountWatcher(EditText input, TextView countText) {
        RxTextView.textChanges(input)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> {
                    countText.setText(String.valueOf(charSequence.length()));
                }, e -> {
                    e.printStackTrace();
                });
    }

    /**
     * Returns the trimmed text of the contact phone field; an empty field yields an empty string,
     * never null.
     */
    @NotNull
    @Override
    public String getPestId() {
        return phoneInput.getText().toString().trim();
    }

    @NotNull
    @Override
    public String getPestName() {
        return nameInput.getText().toString().trim();
    }

    @NotNull
    @Override
    public String getSupplementContent() {
        return preventionInput.getText().toString().trim();
    }

    @Override
    public void finishAty() {
        finish();
    }
}
