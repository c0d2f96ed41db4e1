/*
 * Lets the user choose between two photo categories, crops and insect pests, shown as two tappable
 * rows that each have an icon and a label. The choice is read from shared preferences under
 * KEY_PHOTO_CATEGORY in onCreateView, used in onViewCreated to style the rows, and rewritten on
 * every tap. Taps also report the new value through the TextCallback from setCallback. The default
 * written when nothing is stored is not reported. updateCategoryViews is the one place that
 * restyles both rows.
 */
package com.calsalio.identify.widget.mydialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.calsalio.basic.utils.SharePreferencesUtil
import com.calsalio.identify.R

/**
 * <pre>
 *     desc   : 图片分类弹窗
 * </pre>
 */
class PhotoCategoryDialog : DialogFragment(), DialogController {

    override fun showDialog(manager: FragmentManager?, tag: String?) {
        manager?.run {
            super.show(this, tag)
        }
    }

    private var selectedCategory: String? = null
    private var listener: TextCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val v = inflater.inflate(R.layout.dialog_photo_category, container, false)
        selectedCategory = SharePreferencesUtil.getString(context, KEY_PHOTO_CATEGORY)
        // As with the read above, this uses the value from before onViewCreated may store a
        // default.
        dialog?.setCanceledOnTouchOutside(selectedCategory != null)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null read stores CROPS as the default. A stored value equal to neither constant
        // matches no branch, so the rows stay as the layout draws them.
        if (selectedCategory == null) {
            updateCategoryViews(true, false)
            selectedCategory = CROPS
            SharePreferencesUtil.putString(context, KEY_PHOTO_CATEGORY, CROPS)
        } else if (selectedCategory.equals(CROPS)) {
            updateCategoryViews(true, false)
        } else if (selectedCategory.equals(INSECT_PESTS)) {
            updateCategoryViews(false, true)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_crops).setOnClickListener {
            onCropsClicked(it)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_insect_pests).setOnClickListener {
            onInsectPestsClicked(it)
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClicked(it)
        }
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            onBackKey(dialog, keyCode, event)
        }
    }

    override fun setCallback(callback: TextCallback?) {
        listener = callback
    }

    fun dispatchSelection(selection: String?) {
        listener?.onResult(selection)
    }

    /**
     * Restyles first, then updates the field and the stored value, then notifies the listener; the
     * dialog stays open.
     */
    private fun onCropsClicked(view: View) {
        updateCategoryViews(true, false)
        selectedCategory = CROPS
        SharePreferencesUtil.putString(context, KEY_PHOTO_CATEGORY, CROPS)
        dispatchSelection(selectedCategory)
    }

    private fun onInsectPestsClicked(view: View) {
        updateCategoryViews(false, true)
        selectedCategory = INSECT_PESTS
        SharePreferencesUtil.putString(context, KEY_PHOTO_CATEGORY, INSECT_PESTS)
        dispatchSelection(selectedCategory)
    }

    /**
     * Ignores the tap while no category is held.
     */
    private fun onCloseClicked(view: View) {
        if (selectedCategory == null) {
            return
        }
        dismiss()
    }

    /**
     * Returning true consumes the key, so back is blocked only while no category is held.
     */
    private fun onBackKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // 返回键
        return selectedCategory == null && keyCode == KeyEvent.KEYCODE_BACK
    }

    /**
     * Pass exactly one true to show a single choice. Each flag picks between the selected and
     * unselected mipmap and sets the matching TextView's selected state. requireView throws when
     * no view exists, so call this only after onCreateView has returned a view.
     */
    fun updateCategoryViews(isCropsSelected: Boolean, isInsectPestsSelected: Boolean) {
        requireView().findViewById<ImageView>(R.id.iv_crops).setImageResource(
            if (isCropsSelected) R.mipmap.ic_crops_selected else R.mipmap.ic_crops_unselect
        )
        requireView().findViewById<ImageView>(R.id.iv_insect_pests).setImageResource(
            if (isInsectPestsSelected) R.mipmap.ic_insect_pests_selected else R.mipmap.ic_insect_pests_unselect
        )
        requireView().findViewById<TextView>(R.id.tv_crops).isSelected = isCropsSelected;
        requireView().findViewById<TextView>(R.id.tv_insect_pests).isSelected =
            isInsectPestsSelected;
    }

    companion object {
        /**
         * Preference key; CROPS and INSECT_PESTS are the only values this dialog writes under it.
         */
        private const val KEY_PHOTO_CATEGORY = "KEY_PHOTO_CATEGORY"
        private const val CROPS = "CROPS"
        private const val INSECT_PESTS = "INSECT_PESTS"
    }
}
