/*
 * Shows one pest description and keeps it in step with the edit screen through RxBus. initData
 * fills the view from the bundle's bean. init registers for the delete key, which closes this
 * screen, and the edit key, which swaps in the posted bean and redraws the fields. destroy
 * unregisters both, and its !! means init must have run before it.
 */
package com.ixdaro.device.presenter

import android.os.Bundle
import com.ixdaro.device.bean.PlantLightPestDescBean
import com.ixdaro.device.contract.PestDescDetailContract
import com.calsalio.basic.base.RxBus
import com.calsalio.log.Logc
import rx.Observable

class PestDescDetailPresenter : PestDescDetailContract.Presenter() {

    private var pestDescBean: PlantLightPestDescBean? = null

    /**
     * These are kept because unregistering needs the same observable that register returned.
     */
    private var deleteSubscription: Observable<String>? = null
    private var editSubscription: Observable<PlantLightPestDescBean>? = null

    override fun loadPestDesc() {
        if (pestDescBean == null) {
            Logc.warn("pestDescBean is null")
            return
        }
        // Shows whichever bean is current, including one replaced by an edit event.
        getView().showPestDesc(pestDescBean!!)
    }

    override fun init() {
        deleteSubscription = RxBus.getInstance().register("key_delete_plant_light_pest_desc"
        ) { onPestDescDeleted(this, it) }


        editSubscription = RxBus.getInstance().register("key_edit_pest_desc"
        ) { onPestDescEdited(this, it) }
    }

    /**
     * The bean arrives from EditPestDescPresenter's EditCallback and replaces the stored one, so a
     * later loadPestDesc shows the edited values.
     */
    private fun onPestDescEdited(presenter: PestDescDetailPresenter, bean: PlantLightPestDescBean) {
        presenter.pestDescBean = bean
        presenter.getView().run {
            showInsectName(bean.insectName)
            showPestName(bean.insectNumber.toString())
            showPestUrl(bean.corpType)
            showPestImage(bean.insectStage)
        }
    }

    /**
     * The event's payload is ignored; any post on the delete key closes the screen.
     */
    private fun onPestDescDeleted(presenter: PestDescDetailPresenter, event: String) {
        presenter.getView().finishAty()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        bundle?.apply {
            pestDescBean = getParcelable("key_plant_light_pest_desc_bean")
            pestDescBean?.apply {
                getView().showInsectName(insectName)
                getView().showPestName(insectNumber.toString())
                getView().showPestUrl(corpType)
                getView().showPestImage(insectStage)
            }
        }
    }

    override fun destroy() {
        // Throws if init never ran, since both subscriptions would still be null.
        RxBus.getInstance().unregister("key_delete_plant_light_pest_desc", deleteSubscription!!)
        RxBus.getInstance().unregister("key_edit_pest_desc", editSubscription!!)
    }

}
