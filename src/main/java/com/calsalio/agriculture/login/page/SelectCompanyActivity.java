/*
 * Shows the user's authorization roles from RoleHelper in a vertical list and lets the user pick
 * one. A tap maps the role's type to an identity enum and passes role and identity to
 * SelectCompanyPresenter. The view's startMain then opens the home page through the IMainService
 * router and closes this screen. The back key goes through the logging aspect into an empty body,
 * so pressing back never reaches the default back handling.
 */
package com.calsalio.agriculture.login.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.bean.auth.AuthRoleData;
import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.login.R;
import com.calsalio.agriculture.login.adapter.IdentityListAdapter;
import com.calsalio.agriculture.login.contract.SelectCompanyContract;
import com.calsalio.agriculture.login.presenter.SelectCompanyPresenter;
import com.calsalio.agriculture.service.IMainService;
import com.calsalio.agriculture.type.TypeIdentityEnum;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SelectCompanyActivity extends BaseMvpActivity<SelectCompanyContract.SelectCompanyView, SelectCompanyContract.Presenter>
        implements SelectCompanyContract.SelectCompanyView {
    /**
     * Filled by the static initializer at class load. The field's null initializer comes first in
     * source order, so it does not reset the value afterwards.
     */
    private static JoinPoint.StaticPart onBackPressedStaticPart = null;
    private IdentityListAdapter mAdapter;

    static {
        initStaticParts();
    }

    // Builds the join point static part for the woven onBackPressed.
    private static void initStaticParts() {
        Factory factory = new Factory("SelectCompanyActivity.java", SelectCompanyActivity.class);
        onBackPressedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onBackPressed", "com.calsalio.agriculture.login.page.SelectCompanyActivity", "", "", "", "void"),
                103);
    }

    @Override
    protected boolean needWindowLightStatusBar() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_select_company_layout;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        // The base class setup runs before the list is built here.
        super.initView(view);
        com.tortanex.core.utils.StatusBarUtil.setStatusBarColor(this, R.color.white);
        RecyclerView rvList = view.findViewById(R.id.identify_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new IdentityListAdapter(getContext(), false);
        rvList.setAdapter(mAdapter);
        // Roles are read once, here, and loaded into the adapter; nothing else in this screen
        // refills the list.
        List<AuthRoleData> list = RoleHelper.INSTANCE.getRoles();
        mAdapter.setListAll(list);
        initListener();
    }

    @Override
    public void update(List<CompanyBean> list) {

    }


    private void initListener() {
        mAdapter.setOnItemClickListener((RecyclerItemListeners.OnItemLongClickListener<AuthRoleData>) (itemView, item, position) -> {
            // roleType 2 selects the company identity and 3 the government one. Any other value
            // falls back to personal, so a role with type 5 is submitted as TYPE_PERSONAL.
            switch (item.getRoleType()) {
                case 2:
                    getPresenter().selectAuthRole(item, TypeIdentityEnum.TYPE_COMPANY);
                    break;
                case 3:
                    getPresenter().selectAuthRole(item, TypeIdentityEnum.TYPE_GOVERMENT);
                    break;
                default:
                    getPresenter().selectAuthRole(item, TypeIdentityEnum.TYPE_PERSONAL);
                    break;
            }
        });
    }

    @Override
    protected SelectCompanyContract.Presenter createPresenter() {
        return new SelectCompanyPresenter();
    }

    /**
     * Starts with no extras, since the screen reads everything it shows from RoleHelper.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectCompanyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startMain() {
        ARouter.getInstance().navigation(IMainService.class).startHomePage(this);
        // Finishing after navigation takes this screen off the back stack, so back from the home
        // page does not return to role selection.
        SelectCompanyActivity.this.finish();
    }

    // Runs the (empty) back press body through the log aspect.
    @Override
    public void onBackPressed() {
        try {
            // logBefore runs first with the join point, then logAround receives the closure; the
            // empty body runs only if logAround proceeds through it.
            JoinPoint joinPoint = Factory.makeJP(onBackPressedStaticPart, this, this);
            ActivityAndFragmentLogAop.aspectOf().logBefore(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            Object[] state = {this, joinPoint};
            aop.logAround(new SelectCompanyActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Empty, and never calls super.onBackPressed, so the default back handling does not run from
     * here.
     */
    static final void onBackPressedBody(SelectCompanyActivity activity, JoinPoint joinPoint) {

    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so any throwable, checked or not, leaves onBackPressed
        // unchanged.
        throw (T) thrown;
    }

}
