/*
 * Runs a paged pest insect search. onSearch stores the keyword and fetches page 1, onRefresh
 * fetches page 1 again with the same keyword, and onLoadMore asks for the page after the last one
 * that loaded. Each request goes through loadPests, which first cancels any search still in
 * flight. SearchLoadCallback then records the page, updates the result count, and either replaces
 * or extends the list.
 */
package com.ixdaro.device.presenter

import com.ixdaro.device.R
import com.ixdaro.device.bean.PestInsectBean
import com.ixdaro.device.contract.PestSearchContract
import com.ixdaro.device.model.PestSearchModel
import com.tortanex.core.callback.RequestCallback
import com.tortanex.core.utils.Utils
import com.calsalio.http.bean.PagerListBean
import rx.Subscription

/**
 * 虫灯匹配害虫列表搜索Presenter
 */
class PestSearchPresenter : PestSearchContract.Presenter() {
    private val pestSearchModel by lazy { PestSearchModel() }
    /**
     * Last page that loaded successfully; only SearchLoadCallback.onSuccess changes it.
     */
    private var pageIndex = 1
    private var keyword: String = ""
    private var searchSubscription: Subscription? = null

    override fun onSearch(keyword: String?) {
        // A null keyword is stored as an empty string. The result header later uses this keyword
        // to tell a keyword search from a plain listing.
        this.keyword = keyword ?: ""
        loadPests(1, false, false)
    }

    override fun onRefresh() {
        loadPests(1, false, false)
    }

    override fun onLoadMore() {
        // Because pageIndex changes only on success, a failed load-more leaves it at, for example,
        // 1, and the next call asks for page 2 again.
        loadPests(pageIndex + 1, false, true)
    }

    override fun init() {

    }

    private fun loadPests(page: Int, showLoading: Boolean, isLoadMore: Boolean) {
        // 取消仍在进行的上一次搜索
        if (searchSubscription != null && searchSubscription?.isUnsubscribed == false) {
            searchSubscription?.unsubscribe()
        }
        // Pages hold 20 items. The returned Subscription is kept so the next call can cancel it.
        searchSubscription = pestSearchModel.searchInsects(
            keyword,
            page,
            20,
            view.getTransformer(),
            SearchLoadCallback(showLoading, this, page, isLoadMore)
        )
    }

    override fun destroy() {

    }

    private class SearchLoadCallback(
        private val showLoading: Boolean,
        private val presenter: PestSearchPresenter,
        private val page: Int,
        private val isLoadMore: Boolean
    ) : RequestCallback<PagerListBean<PestInsectBean>> {
        override fun onSuccess(result: PagerListBean<PestInsectBean>?) {
            presenter.pageIndex = page
            // Every caller passes showLoading as false, so this ends the pull-to-refresh state.
            if (showLoading) {
                presenter.view.hideLoadingView()
            } else {
                presenter.view.refreshComplete()
            }
            result?.run {
                // The first argument is whether a keyword is set. The count text is the format
                // resource filled with pager.totalRows.
                presenter.view.showSearchResult(
                    !Utils.isEmptyString(presenter.keyword),
                    String.format(
                        presenter.view.context.getString(R.string.str_format_pest_search_count),
                        pager.totalRows
                    )
                )
                if (isLoadMore) {
                    presenter.view.appendInsectList(this.list)
                } else {
                    presenter.view.showInsectList(this.list)
                }
                // Load-more stays enabled only while the server reports a next page.
                presenter.view.enableLoadMore(pager.isHasNextPage)
            }
        }

        override fun onError(e: Throwable?) {
            if (showLoading) {
                presenter.view.hideLoadingView()
            } else {
                presenter.view.refreshComplete()
            }
            // The toast shows the message Utils.getErrorMessage gives for the error, with the
            // network-error string as the fallback.
            presenter.view.showShortToast(
                Utils.getErrorMessage(
                    e,
                    presenter.view.context.getString(R.string.str_net_error)
                )
            )
        }

        override fun onStart() {
            if (showLoading) {
                presenter.view.showLoadingView()
            }
        }
    }
}
