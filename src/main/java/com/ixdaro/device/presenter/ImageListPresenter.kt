/*
 * Loads a device's images page by page into imageList and hands them to the view. initData reads
 * the device IMEI and filter ids, then requests page 1 with the loading view. refreshImageList
 * asks for page 1 again and loadImageList asks for the page after pageNo. Every request goes
 * through loadImages with its own ListCallback, which sets pageNo only on success, replaces or
 * extends imageList, and turns load-more on or off from the pager. onDeleteImage removes a bean
 * from the same list once the server delete succeeds.
 */
package com.ixdaro.device.presenter

import android.os.Bundle
import com.ixdaro.device.R
import com.ixdaro.device.bean.PlantLightImageBean
import com.ixdaro.device.contract.ImageListContract
import com.ixdaro.device.model.ImageListModel
import com.tortanex.core.callback.RequestCallback
import com.tortanex.core.utils.Utils
import com.calsalio.http.bean.PagerListBean
import com.calsalio.log.Logc

class ImageListPresenter : ImageListContract.Presenter() {

    private val imageListModel: ImageListModel by lazy { ImageListModel() }

    /**
     * The last page loaded successfully. After page 3, loadImageList requests page 4; a failed
     * request leaves pageNo alone, so a retry asks for the same page.
     */
    private var pageNo: Int = 1
    private val imageList: MutableList<PlantLightImageBean> = mutableListOf()

    private var deviceImei: String = ""
    private var blockId: String? = ""
    private var baseLandId: String? = ""
    private var cropId: String? = ""

    override fun init() {
    }

    override fun loadImageList() {
        loadImages(false, true, pageNo + 1)
    }

    override fun refreshImageList() {
        loadImages(false, false, 1)
    }

    // Requests one page of 10 images; nothing is requested without a device IMEI.
    private fun loadImages(showLoading: Boolean, loadMore: Boolean, page: Int) {
        // With no IMEI, no request is made and no callback runs, so the view gets no update.
        if (deviceImei.isEmpty())
            return

        // The page size is fixed at 10 per request.
        imageListModel.getImageList(deviceImei, page, 10,
                blockId, baseLandId,
                cropId,
                getView().getTransformer(),
                ListCallback(showLoading, this, page, loadMore))

    }

    /**
     * Each request gets its own callback, so the page and mode it captured can't be changed by a
     * later request.
     */
    private class ListCallback(
            private val showLoading: Boolean,
            private val presenter: ImageListPresenter,
            private val page: Int,
            private val loadMore: Boolean
    ) : RequestCallback<PagerListBean<PlantLightImageBean>> {
        override fun onStart() {
            if (showLoading) {
                presenter.getView().showLoadingView()
            }
        }

        override fun onSuccess(t: PagerListBean<PlantLightImageBean>?) {
            if (showLoading)
                presenter.getView().showEmptyView()

            t?.run {
                // pageNo moves only here, to the page this callback asked for.
                presenter.pageNo = page

                if (pager.totalRows == 0) {
                    presenter.getView().showLoading()
                } else {
                    presenter.getView().showEmptyView()
                }

                // Initial loads pass showLoading as true and skip this, while refresh and
                // load-more end the view's refresh state.
                if (!showLoading) {
                    presenter.getView().refreshComplete()
                }

                // Load-more adds to the list and passes only the new page to the view; a reload
                // empties the list, refills it with page 1 and passes the whole list.
                if (loadMore) {
                    presenter.imageList.addAll(list)
                    presenter.getView().showImageList(list)
                } else {
                    presenter.imageList.clear()
                    presenter.imageList.addAll(list)
                    presenter.getView().appendImageList(presenter.imageList)
                    Logc.debug("===>>>getImageList, ")
                }

                // Follows the server's next-page flag, so the last page turns load-more off.
                presenter.getView().enableLoadMore(pager.isHasNextPage)
            }

        }

        override fun onError(throwable: Throwable?) {
            if (!showLoading) {
                presenter.getView().refreshComplete()
            }
            // A toast is shown only when earlier pages are already in imageList.
            if (presenter.imageList.isEmpty()) {
                presenter.getView().hideLoading()
            } else {
                presenter.getView().showEmptyView()
                presenter.getView().showShortToast(Utils.getErrorMessage(throwable, presenter.getView().context.getString(R.string.str_net_error)))
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        bundle?.apply {
            deviceImei = getString("key_plant_light_device_imei", "")
            blockId = getString("key_device_blockid", "")
            baseLandId = getString("key_device_baselandid", "")
            cropId = getString("key_device_cropid", "")

            // The first load runs only when a bundle is supplied.
            loadImages(true, false, 1)
        }
    }

    override fun onDeleteImage(bean: PlantLightImageBean?, position: Int) {

        bean?.run {
            imageListModel.deleteImage(imageId, view.getTransformer(), object : RequestCallback<String> {
                override fun onStart() {
                    view.showLoadingView()
                }

                override fun onSuccess(t: String?) {
                    view.showEmptyView()
                    view.showShortToast(R.string.delete_success)
                    // Removed by equality from imageList once the server confirms the delete.
                    imageList.remove(bean)
                    view.showImageDetail(bean)
                }

                override fun onError(throwable: Throwable?) {
                    view.showEmptyView()
                    view.showShortToast(Utils.getErrorMessage(throwable, view.context.getString(R.string.delete_fail)))
                }
            })
        }

    }

    override fun onImageClick(bean: PlantLightImageBean?) {

    }

    override fun destroy() {
        // Empties the shared list so no images carry over.
        imageList.clear()
    }


}
