/*
 * Hosts one arbitrary fragment chosen by class name, plus the two complaint pages. The start
 * methods put the fragment class name, and optionally a bundle, into the intent. initView creates
 * that class by reflection, hands it all intent extras as arguments and adds it to the container.
 * showFragment replaces the shown fragment with a complaint page, and finish pops the fragment
 * back stack before it actually closes the activity.
 */
package com.calsalio.identify.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.identify.R;
import com.calsalio.identify.mvp.contract.CommonActContract;
import com.calsalio.identify.mvp.presenter.CommonPresenter;
import com.calsalio.identify.ui.fragment.complaint.ComplaintCompleteFragment;
import com.calsalio.identify.ui.fragment.complaint.ExplanationComplaintFragment;
import com.calsalio.identify.ui.type.ChangeType;
import com.calsalio.log.Logc;

/**
 * 公共Fragment界面
 *
 * @desc: 公共Fragment界面, 通过传递Fragment的类名进行界面切换
 * -  用法:
 *      <p> 1.调用startFragment()方法, 传入需要展示的Fragment的Class即可;
 *      <p> 2.通过传递Bundle参数, 在Fragment中可通过getArguments()方法获取传递过来的参数
 *
 */
public class CommonActivity extends BaseMvpActivity<CommonActContract.CommonActView, CommonActContract.Presenter>
        implements CommonActContract.CommonActView {

    private static final String TAG = "CommonActivity";
    /**
     * Because initView passes every intent extra to the fragment, this key also appears in the
     * fragment's arguments.
     */
    private static final String EXTRA_FRAGMENT_NAME = "fragment_name";

    /**
     * 界面跳转
     *
     * @param context
     * @param fragment 跳转的目标Fragment
     */
    public static void startFragment(Context context, Class<?> fragment) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_NAME, fragment.getName());
        context.startActivity(intent);
    }

    /**
     * 界面跳转
     *
     * @param context
     * @param fragment 跳转的目标Fragment
     * @param bundle   需要传递给Fragment的参数
     */
    public static void startFragmentWithArgs(Context context, Class<?> fragment, Bundle bundle) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_NAME, fragment.getName());
        // Extras are merged after the class name, so a bundle holding "fragment_name" replaces the
        // fragment that gets created.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each finish call first pops one back-stack entry; the activity closes only when the
        // stack is empty.
        if (fragmentManager.getBackStackEntryCount() < 1) {
            super.finish();
        }else {
            fragmentManager.popBackStack();
        }

    }

    @Override
    protected void initTitleView(TitleView titleView) {
        // The shared title bar is hidden, so the hosted fragments supply their own headers.
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        try {
            // The named class needs a public no-argument constructor. If the class cannot be found
            // or created, the error is logged and the container stays empty.
            Fragment fragment = (Fragment) Class.forName(getIntent().getStringExtra(EXTRA_FRAGMENT_NAME)).newInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.common_framelayout, fragment)
                    .commit();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            Logc.logErrorTag(TAG, Logc.getStackTrace(e, ""));
        }
    }

    @Override
    protected CommonActContract.Presenter createPresenter() {
        return new CommonPresenter();
    }

    public void showFragment(ChangeType type) {
        BaseMvpFragment fragment = null;
        if (type == ChangeType.EXPLANATION_COMPLAINT) {
            // 说明投诉Fragment
            fragment = new ExplanationComplaintFragment();
        }else if (type == ChangeType.COMPLAINT_COMPLETE){
            //投诉完成后跳到投诉成功页面
            fragment = new ComplaintCompleteFragment();
        }

        if (fragment != null) {
            String name = fragment.getClass().getName();
            FragmentTransaction transaction= getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.common_framelayout, fragment, name);
            // The completion page is not recorded on the back stack, so popping never restores it.
            if (type != ChangeType.COMPLAINT_COMPLETE){
                transaction.addToBackStack(name);//除了投诉成功页面其他都添加返回堆栈
            }
            transaction.commit();
        }

    }
}
