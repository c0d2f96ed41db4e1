/*
 * Reads a PlantLightImageBean from the launch bundle and hands its image to the view. It then asks
 * PestDescListModel for pest descriptions keyed by the bean's image id, and relays the loading and
 * result states back to the view. init and destroy do nothing, so all work starts from initData.
 */
package com.ixdaro.device.presenter

import android.os.Bundle
import com.ixdaro.device.bean.PlantLightImageBean
import com.ixdaro.device.bean.PlantLightPestDescBean
import com.ixdaro.device.contract.PlantLightPestDiscernContract
import com.ixdaro.device.model.PestDescListModel
import com.tortanex.core.callback.RequestCallback

class PlantLightPestDiscernPresenter : PlantLightPestDiscernContract.Presenter() {
    /**
     * The model is created on first use, so it exists only once a pest lookup actually runs.
     */
    private val pestDescModel : PestDescListModel by lazy {
        PestDescListModel()
    }

    override fun init() {

    }

    override fun destroy() {

    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        bundle?.let { b ->
            val bean = b.getParcelable<PlantLightImageBean>("key_plant_light_image_bean")
            bean?.let{
                // resultImage is preferred, and image is used only when resultImage is null.
                view?.showError(it.resultImage?: it.image)
                loadPestDesc(it.imageId.toString())
            }
        }
    }

    private fun loadPestDesc(imageId : String) {
        // An empty id makes no request and leaves the view as it is.
        if (imageId.isEmpty()) {
            return
        }
        // With no attached view nothing is requested, because the request transformer comes from
        // the view.
        view?.let{
            pestDescModel.getPestDescList(imageId, 1, it.getTransformer(), object : RequestCallback<List<PlantLightPestDescBean>> {
                override fun onStart() {
                    view?.showLoadingView()
                }

                override fun onSuccess(t: List<PlantLightPestDescBean>?) {
                    t?.let {
                        if (it.isEmpty()) {
                            view.hideLoading()
                        } else {
                            view.showNoData()
                            view.showPestList(t)
                        }
                    }?: view.hideLoading()
                }

                override fun onError(err: Throwable?) {
                    view?.let {
                        it.hideLoadingView()
                        it.showLoading()
                    }
                }

            })
        }
    }
}
