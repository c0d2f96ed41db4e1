/*
 * Lists the user's roles and switches the active identity when a role that is not already selected
 * is tapped. Personal and company taps first make sure a company cache exists, loading it if
 * needed, then pick the personal or non-personal company; government taps go straight to
 * switchType with no company. switchType switches the company when one was picked, then fetches
 * the role name and account resources in sequence. On success, switchSuccss stores the new type,
 * closes the screen and notifies the registered listeners.
 */
package com.calsalio.agriculture.login.page

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tortanex.core.base.BaseMvpActivity
import com.tortanex.core.base.BasePresenter
import com.tortanex.core.base.BaseView2
import com.tortanex.core.view.widget.TitleView
import com.calsalio.agriculture.bean.auth.AuthRoleData
import com.calsalio.agriculture.bean.auth.CompanyBean
import com.calsalio.agriculture.helper.CompanySelectHelper
import com.calsalio.agriculture.helper.RoleHelper
import com.calsalio.agriculture.login.R
import com.calsalio.agriculture.login.adapter.IdentityListAdapter
import com.calsalio.agriculture.login.interf.SwitchIdentityNotifyHelper
import com.calsalio.agriculture.model.SwitchCompanyModel
import com.calsalio.agriculture.utils.SubscriptionHelper
import com.calsalio.log.Logc
import com.calsalio.recyclerview.recycler.RecyclerItemListeners
import com.calsalio.agriculture.type.TypeIdentityEnum
import rx.Subscription

class SwitchIdentityActivity : BaseMvpActivity<BaseView2, BasePresenter<BaseView2>>() {

    /**
     * Lateinit and assigned only in initView when contentView is non-null; initData and initEvent
     * read it, so calling either before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: IdentityListAdapter

    private val mModel = SwitchCompanyModel()
    /**
     * Each subscription is unsubscribed before it is replaced, so only the latest switch and the
     * latest company-list load deliver a result.
     */
    private var mSwitchSubscription: Subscription? = null
    private var mCompanyListSubscription: Subscription? = null

    override fun initData() {
        super.initData()
        var roles = RoleHelper.getRoles()
        mAdapter.setListAll(roles)
    }

    companion object {
        fun start(context: Context) {
            var intent = Intent(context, SwitchIdentityActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initTitleView(titleView: TitleView?) {
        super.initTitleView(titleView)
        titleView?.setTitleText(R.string.str_switch_roles)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_switch_identity_layout
    }


    override fun initView(contentView: View?) {
        super.initView(contentView)
        if (contentView != null) {
            var recyclerView = contentView.findViewById<RecyclerView>(R.id.identify_list)

            recyclerView.layoutManager = LinearLayoutManager(contentView.context)
            mAdapter = IdentityListAdapter(contentView.context, true)

            recyclerView.adapter = mAdapter
        }
    }

    override fun initEvent() {
        super.initEvent()
        mAdapter.setOnItemClickListener(object : RecyclerItemListeners.OnItemClickListener<AuthRoleData> {
            override fun onItemClick(view: View?, bean: AuthRoleData?, position: Int) {
                // A null bean is ignored, and so is a tap on the identity already selected or on a
                // role type other than 1, 2 or 3.
                bean?.let {

                    // role types: 1 personal, 2 company, 3 government
                    when (bean.roleType) {
                        1 -> {
                            if (CompanySelectHelper.getSelectedIdentity() != TypeIdentityEnum.TYPE_PERSONAL) {
                                swithPersonal(bean)
                            }
                        }

                        3 -> {
                            if (CompanySelectHelper.getSelectedIdentity() != TypeIdentityEnum.TYPE_GOVERMENT) {
                                switchType(bean, null)
                            }
                        }
                        2 -> {
                            if (CompanySelectHelper.getSelectedIdentity() != TypeIdentityEnum.TYPE_COMPANY) {
                                swithCompany(bean)
                            }
                        }


                    }

                }
            }
        })
    }





    private fun swithPersonal(rolesData: AuthRoleData) {


        // The list is fetched only when no cache exists. The subscription field is shared with
        // swithCompany, so a company tap during this load cancels it before its callback runs.
        if (CompanySelectHelper.getCompanyCache() == null) {
            SubscriptionHelper.unsubscribe(mCompanyListSubscription)
            showLoadingView()
            mCompanyListSubscription = mModel.getMyCompanyList(1, 100)
                .subscribe({ listPagerListBean ->
                    hideLoadingView()
                    // A null response or list leaves the cache as it was, but the switch still
                    // goes ahead with whatever getPersonalCompany then returns.
                    if (listPagerListBean != null && listPagerListBean.list != null)
                        CompanySelectHelper.saveCompanyCache(listPagerListBean.list)
                    switchType(rolesData, CompanySelectHelper.getPersonalCompany())
                }) { throwable ->
                    hideLoadingView()
                    showShortToast("切换失败")
                    Logc.printLog(Logc.getStackTraceString(throwable, ""))
                }
        } else {

            switchType(rolesData, CompanySelectHelper.getPersonalCompany())
        }

    }

    private fun swithCompany(rolesData: AuthRoleData) {
        // Same flow as swithPersonal, except the loading view is shown before the old load is
        // cancelled and the company comes from getNonPersonalCompany.
        if (CompanySelectHelper.getCompanyCache() == null) {
            showLoadingView()
            SubscriptionHelper.unsubscribe(mCompanyListSubscription)
            mCompanyListSubscription = mModel.getMyCompanyList(1, 100)
                .subscribe({ listPagerListBean ->
                    hideLoadingView()
                    if (listPagerListBean != null && listPagerListBean.list != null)
                        CompanySelectHelper.saveCompanyCache(listPagerListBean.list)
                    switchType(rolesData, CompanySelectHelper.getNonPersonalCompany())
                }) { throwable ->
                    hideLoadingView()
                    showShortToast("切换失败")
                    Logc.printLog(Logc.getStackTraceString(throwable, ""))
                }

        } else {

            switchType(rolesData, CompanySelectHelper.getNonPersonalCompany())
        }
    }


    private fun switchCompanyNotify() {
        val listeners = SwitchIdentityNotifyHelper.getInstance().listeners
        for (l in listeners) {
            l.onSwitchFailed()
        }
    }


    private fun switchGovermentNotify() {
        val listeners = SwitchIdentityNotifyHelper.getInstance().listeners
        for (l in listeners) {
            l.onSwitchStart()
        }
    }
    private fun switchPersonalNotify() {
        val listeners = SwitchIdentityNotifyHelper.getInstance().listeners
        for (l in listeners) {
            l.onSwitchSuccess()
        }
    }

    private fun switchSuccss(rolesData: AuthRoleData) {
        // Each role type maps to a different stored code: 1 saves 0, 2 saves 1 and 3 saves 2.
        // finish() only schedules closing, so the listener calls after it still run. Any other
        // role type saves nothing and leaves the screen open.
        when (rolesData.roleType) {
            1 -> {
                CompanySelectHelper.saveSelectCompanyType(0)
                finish()
                switchPersonalNotify()
            }
            3 -> {
                CompanySelectHelper.saveSelectCompanyType(2)
                finish()
                switchGovermentNotify()
            }

            2 -> {
                CompanySelectHelper.saveSelectCompanyType(1)
                finish()
                switchCompanyNotify()
            }
        }
    }

    private fun switchType(rolesData: AuthRoleData, companyBean: CompanyBean?) {
        // Cancelling the previous switch means its callbacks never run, so hiding the loading view
        // depends on this new chain finishing or failing.
        showLoadingView()
        SubscriptionHelper.unsubscribe(mSwitchSubscription)
        if (companyBean != null) {
            // Each step starts only after the previous one emits: the company switch, then the
            // role name for this roleId and roleType, then account resources. Any error skips the
            // remaining steps and goes to the error handler.
            mSwitchSubscription = mModel.switchCompany(companyBean.mechanismId)
                .flatMap { RoleHelper.fetchRoleName(rolesData.roleId, rolesData.roleType) }
                .flatMap { RoleHelper.fetchAccountResources() }
                .subscribe({
                    hideLoadingView()
                    // The company is marked selected only after all three steps succeed, so a
                    // failed chain leaves the earlier local selection in place.
                    CompanySelectHelper.markSelectedCompany(companyBean)
                    switchSuccss(rolesData)
                }) { throwable ->
                    hideLoadingView()
                    Logc.printLog(Logc.getStackTraceString(throwable, ""))
                    showCenterShortToast("切换失败")
                }

        } else {
            // Reached for role type 3, which always passes null, and whenever the company lookup
            // yields none; no company switch is sent and nothing is marked selected.
            Logc.printLog("===>>>changeSelectedCompany, companyBean is null")
            mSwitchSubscription = RoleHelper.fetchRoleName(rolesData.roleId, rolesData.roleType)
                .flatMap { RoleHelper.fetchAccountResources() }
                .subscribe({
                    hideLoadingView()
                    switchSuccss(rolesData)
                }) { throwable ->
                    hideLoadingView()
                    Logc.printLog(Logc.getStackTraceString(throwable, ""))
                    showCenterShortToast("切换失败")
                }
        }
    }

    /**
     * No presenter is created; every request runs directly from the activity.
     */
    override fun createPresenter(): BasePresenter<BaseView2>? {
        return null
    }
}
