/*
 * Runs a screen that adds or edits one pest description and sends its requests through
 * EditPlantLightPestDescModel. initData must run first: it reads the bean and image id from the
 * bundle and sets up the view for edit mode (a bean was passed) or add mode. saveDescription
 * checks the entered count and sends an update, and EditCallback writes the saved values back into
 * the same bean and posts it on RxBus. deleteDescription submits a new entry through AddCallback,
 * and loadDescriptions calls fetchPestDesc for the bean's resultId, posting the delete key on
 * success. A pest chosen through bindPestInsect overrides the bean's insect code and name in all
 * of these.
 */
package com.ixdaro.device.presenter

import android.os.Bundle
import com.ixdaro.device.R
import com.ixdaro.device.bean.PestInsectBean
import com.ixdaro.device.bean.PlantLightPestDescBean
import com.ixdaro.device.contract.EditPestDescContract
import com.ixdaro.device.model.EditPlantLightPestDescModel
import com.tortanex.core.callback.RequestCallback
import com.tortanex.core.utils.Utils
import com.calsalio.basic.base.RxBus
import com.calsalio.log.Logc

class EditPestDescPresenter : EditPestDescContract.Presenter() {

    /**
     * Created on first use, so no model exists until a request is made.
     */
    private val editPestDescModel: EditPlantLightPestDescModel by lazy { EditPlantLightPestDescModel() }

    private var pestDescBean: PlantLightPestDescBean? = null
    /**
     * Set only by bindPestInsect; when non-null, its insectCode and insectName take precedence
     * over the bean's.
     */
    private var selectedPest: PestInsectBean? = null

    private var editMode = false
    /**
     * Defaults to an empty string when the bundle lacks the key, and only deleteDescription's
     * submit request reads it.
     */
    private var pestImageId: String = ""

    override fun init() {
    }

    override fun loadDescriptions() {
        // A local copy lets the null check smart-cast, since the field is a mutable var.
        val descBean = pestDescBean
        if (descBean == null) {
            Logc.warn("pestDescBean is null")
            return
        }

        editPestDescModel
            .fetchPestDesc(descBean.resultId, getView()!!.getTransformer(), object : RequestCallback<String> {
                override fun onStart() {
                    getView()?.showLoadingView()
                }

                // PestDescDetailPresenter listens on this key and closes its own screen, so both
                // screens close on success.
                override fun onSuccess(response: String?) {
                    getView()?.apply {
                        hideLoadingView()
                        showShortToast(R.string.str_delete_pest_desc_success)
                        finishAty()
                        RxBus.getInstance().post("key_delete_plant_light_pest_desc", "")
                    }
                }

                override fun onError(throwable: Throwable?) {
                    getView()?.apply {
                        hideLoadingView()
                        showShortToast(Utils.getErrorMessage(throwable, context.getString(R.string.str_delete_pest_desc_fail)))
                    }
                }
            })
    }

    override fun saveDescription() {
        getView()?.apply {
            val pestName = pestName
            // toIntOrNull rejects anything that is not a whole number in Int range, so "12" passes
            // while "1.5", "abc" or "99999999999" show the toast.
            if (Utils.isEmptyString(pestName) || pestName?.toIntOrNull() == null) {
                showShortToast(R.string.str_please_input_pest_desc_count)
                return
            }

            // In add mode there is no bean, so this returns without a request or a message.
            val descBean = pestDescBean ?: return

            // The chosen insect code, despite the name: with a selected pest whose code is 3 it is
            // 3, otherwise the bean's code. EditCallback stores it as count.
            val isProtect = selectedPest?.insectCode ?: descBean.insectCode

            editPestDescModel.updatePestDesc(
                    descBean.imageId,
                    selectedPest?.insectCode ?: descBean.insectCode,
                    pestName,
                    pestDesc,
                    pestImage,
                    descBean.resultId,
                    getTransformer(),
                    EditCallback(this, descBean, isProtect, this@EditPestDescPresenter)
            )
        }
    }

    // Copies the saved values into the bean and broadcasts the edited bean.
    private class EditCallback(
            private val view: EditPestDescContract.PestDescView,
            private val bean: PlantLightPestDescBean,
            private val count: Int,
            private val presenter: EditPestDescPresenter
    ) : RequestCallback<String> {
        override fun onStart() {
            view.showLoadingView()
        }

        /**
         * Mutates the bean instance this presenter also holds, so pestDescBean reflects the save.
         * The view fields are read when the response arrives, not when the request was sent.
         */
        override fun onSuccess(t: String?) {
            view.hideLoadingView()
            bean.run {
                insectCode = count
                insectName = presenter.selectedPest?.insectName ?: insectName
                corpType = view.pestDesc
                insectStage = view.pestImage
                // saveDescription only sends the request when the entered text is a whole
                // number.
                insectNumber = view.pestName.toInt()
            }
            // PestDescDetailPresenter receives this bean and redraws its fields from it.
            RxBus.getInstance().post("key_edit_pest_desc", bean)
            view.finishAty()
        }

        override fun onError(throwable: Throwable?) {
            view.apply {
                hideLoadingView()
                showShortToast(Utils.getErrorMessage(throwable, context.getString(R.string.str_net_error)))
            }
        }
    }

    /**
     * Later requests and addDescription pick up this selection.
     */
    override fun bindPestInsect(bean: PestInsectBean) {
        selectedPest = bean
        getView()?.showImage(bean.insectName)
    }

    override fun addDescription() {
        getView()?.apply {
            // Falls back from the selected pest to the bean, and finally to "" and -1 when neither
            // exists.
            showDescAt(selectedPest?.insectName ?: (pestDescBean?.insectName ?: ""), (selectedPest?.insectCode
                    ?: pestDescBean?.insectCode ?: -1))
        }
    }

    override fun deleteDescription() {
        getView()?.apply {
            // This path requires a selected pest, unlike saveDescription, which can reuse the
            // bean's insect.
            if (selectedPest == null) {
                showShortToast(R.string.str_please_select_pest_desc_name)
                return
            }

            val pestName = pestName
            // Only emptiness is checked here; the text is not required to be a number.
            if (Utils.isEmptyString(pestName)) {
                showShortToast(R.string.str_please_input_pest_desc_count)
                return
            }

            // The request is keyed by pestImageId and the selected insect code, with no resultId.
            editPestDescModel.submitPestDesc(pestImageId,
                    selectedPest!!.insectCode,
                    pestName, pestDesc, pestImage, getTransformer(), AddCallback(this))
        }
    }

    private class AddCallback(private val view: EditPestDescContract.PestDescView) : RequestCallback<String> {
        override fun onSuccess(t: String?) {
            view.apply {
                hideLoadingView()
                // Posts the add key with an empty payload before closing the screen.
                RxBus.getInstance().post("key_add_pest_desc", "")
                showShortToast(R.string.str_add_pest_desc_success)
                finishAty()
            }
        }

        override fun onStart() {
            view.showLoadingView()
        }

        override fun onError(throwable: Throwable?) {
            view.apply {
                hideLoadingView()
                showShortToast(Utils.getErrorMessage(throwable, context.getString(R.string.str_net_error)))
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        bundle?.apply {
            // Both values stay as they were when the bundle is null.
            pestDescBean = getParcelable("key_plant_light_pest_desc_bean")
            pestImageId = getString("key_pest_image_id", "")
            // A passed-in bean means an existing description is being edited.
            editMode = pestDescBean != null
            // Each view setter is driven by the one editMode flag, so add and edit mode configure
            // the screen in opposite ways.
            getView()?.setNameEditable(editMode)
            getView()?.setSaveEnabled(editMode)
            getView()?.setDescEditable(!editMode)
            getView()?.setCount(if (editMode) R.string.str_edit_desc else R.string.str_add_desc)

            // The fields are filled only in edit mode, from the passed bean.
            pestDescBean?.run {
                getView()?.apply {
                    showImage(insectName)
                    showPestName(insectNumber.toString())
                    showHint(corpType)
                    showPestDesc(insectStage)
                }
            }
        }
    }

    override fun destroy() {
    }


}
