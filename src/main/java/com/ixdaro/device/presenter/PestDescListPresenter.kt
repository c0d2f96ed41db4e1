/*
 * Keeps a pest description list for one plant-light device in step with the view. initData reads
 * the device IMEI from the saved bundle and does the first load with a loading view. init
 * subscribes to three RxBus events (delete, edit, add), and each one reloads the list quietly.
 * Every load goes through the private loadPestDescList, which does nothing while the IMEI is
 * empty, and ListLoadCallback turns the result into empty-view, append or refresh-complete calls.
 * init must run before destroy, which unregisters the three subscriptions.
 */
package com.ixdaro.device.presenter

import android.os.Bundle
import com.ixdaro.device.bean.PlantLightPestDescBean
import com.ixdaro.device.contract.PestDescListContract
import com.ixdaro.device.model.PestDescListModel
import com.tortanex.core.callback.RequestCallback
import com.calsalio.basic.base.RxBus
import rx.Observable

/**
 * 虫灯害虫列表Presenter
 */
class PestDescListPresenter : PestDescListContract.Presenter() {

    private val pestDescModel by lazy { PestDescListModel() }
    /**
     * Stays empty when initData gets a null bundle, and then every load returns early.
     */
    private var plantImei: String = ""
    private var deleteObservable: Observable<String>? = null
    private var editObservable: Observable<PlantLightPestDescBean>? = null
    private var addObservable: Observable<String>? = null

    override fun init() {
        // The handlers only trigger a reload and ignore the event payloads, so any event on these
        // keys reloads the list for the current IMEI.
        deleteObservable = RxBus.getInstance().register("key_delete_plant_light_pest_desc") {
            refreshOnDelete(it)
        }

        editObservable = RxBus.getInstance().register("key_edit_pest_desc") {
            refreshOnEdit(it)
        }
        addObservable = RxBus.getInstance().register("key_add_pest_desc") {
            refreshOnAdd(it)
        }
    }

    override fun loadPestDescList() {
        view.showErrorMessage(plantImei)
    }

    private fun refreshOnDelete(deviceImei: String?) {
        loadPestDescList(showLoading = false, isRefresh = false)
    }

    override fun refreshPestDescList() {
        loadPestDescList(showLoading = false, isRefresh = true)
    }

    override fun destroy() {
        // The !! assertions throw if init has not run first, since these fields start as null.
        RxBus.getInstance().unregister("key_delete_plant_light_pest_desc", deleteObservable!!)
        RxBus.getInstance().unregister("key_edit_pest_desc", editObservable!!)
        RxBus.getInstance().unregister("key_add_pest_desc", addObservable!!)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (null == savedInstanceState) {
            return
        }
        plantImei = savedInstanceState.getString("key_plant_light_device_imei", "")
        loadPestDescList(showLoading = true, isRefresh = false)
    }

    private fun refreshOnEdit(bean: PlantLightPestDescBean?) {
        loadPestDescList(showLoading = false, isRefresh = false)
    }

    private fun refreshOnAdd(imei: String?) {
        loadPestDescList(showLoading = false, isRefresh = false)
    }

    private fun loadPestDescList(showLoading: Boolean, isRefresh: Boolean) {
        if (plantImei.isEmpty()) {
            return
        }

        // ListLoadCallback carries the flags of this load, so the view calls made for the result
        // match the kind of load.
        pestDescModel.getPestDescList(
            plantImei,
            2,
            view.getTransformer(),
            ListLoadCallback(showLoading, this, isRefresh)
        )
    }

    /**
     * The flag pairs in use are: initial load (showLoading true, isRefresh false), which shows the
     * loading view on start; event reloads (false, false), which touch only the empty view and the
     * list; and pull refresh (false, true), which also ends the refresh indicator on success and
     * on error.
     */
    private class ListLoadCallback(
        private val showLoading: Boolean,
        private val presenter: PestDescListPresenter,
        private val isRefresh: Boolean
    ) : RequestCallback<List<PlantLightPestDescBean>> {
        override fun onSuccess(result: List<PlantLightPestDescBean>?) {
            if (isRefresh) {
                presenter.view.refreshComplete()
            }

            // A null result leaves the list and the empty view unchanged. An empty list shows the
            // empty view. Otherwise the items are appended to the list.
            result?.let {
                if (result.isEmpty()) {
                    presenter.view.showEmptyView()
                } else {
                    presenter.view.hideEmptyView()
                    presenter.view.appendPestDescList(result)
                }
            }
        }

        override fun onError(e: Throwable?) {
            if (isRefresh) {
                presenter.view.refreshComplete()
            }
            // hideLoading is called on every error, whatever the flags.
            presenter.view.hideLoading()
        }

        override fun onStart() {
            if (showLoading) {
                presenter.view.showLoadingView()
            }
        }
    }
}
