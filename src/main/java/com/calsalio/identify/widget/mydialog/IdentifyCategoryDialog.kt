/*
 * Shows identification categories grouped by type, lets the user pick one, and keeps the pick in
 * shared preferences under KEY_IDENTIFY_CATEGORY. onCreateView reads the stored value.
 * onViewCreated then fills the adapter from IdentifyCategoryTypeManager, writes TYPE_PEST when the
 * value is null or empty, and marks the matching entry as selected. Each tap stores the new type,
 * reports it through the TextCallback given to setCallback, and redraws the list. setCallback must
 * therefore run before the view is created for the default to reach the listener. While no
 * selection is held, the close button does nothing and back is swallowed.
 */
package com.calsalio.identify.widget.mydialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calsalio.basic.utils.SharePreferencesUtil
import com.calsalio.identify.R
import com.calsalio.identify.adapter.IdentifyTypeAdapter
import com.calsalio.identify.bean.IdentifyType
import com.calsalio.identify.bean.TypeData
import com.calsalio.identify.manager.IdentifyCategoryTypeManager

/**
 * <pre>
 *     desc   : 识别品类弹窗
 * </pre>
 */
class IdentifyCategoryDialog : DialogFragment(), DialogController {

    /**
     * Does nothing when manager is null; otherwise it hands off to DialogFragment.show.
     */
    override fun showDialog(manager: FragmentManager?, tag: String?) {
        manager?.run {
            super.show(this, tag)
        }
    }

    private lateinit var adapter: IdentifyTypeAdapter
    private var selectedCategory: String? = null
    private val typeList: MutableList<IdentifyType> = mutableListOf()
    private var listener: TextCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.dialog_identify_category, container, false)
        selectedCategory = SharePreferencesUtil.getString(context, KEY_IDENTIFY_CATEGORY)
        // Outside-touch cancelling is decided from the value just read, before onViewCreated
        // writes any default, so a null read keeps it off for this showing even after a default is
        // stored.
        dialog?.setCanceledOnTouchOutside(selectedCategory != null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.run {
            adapter = IdentifyTypeAdapter(this)
        }
        requireView().findViewById<RecyclerView>(R.id.category_list).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.category_list).adapter = adapter
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            onCloseClicked(it)
        }
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            onBackKey(dialog, keyCode, event)
        }
        // The list is cleared before refilling so that re-creating the view does not append the
        // manager's groups a second time.
        typeList.run {
            clear()
            addAll(IdentifyCategoryTypeManager.identifyTypes)
        }
        //本地缓存为空则设置默认值
        if (selectedCategory == null || TextUtils.isEmpty(selectedCategory)) {
            selectedCategory = TYPE_PEST
            SharePreferencesUtil.putString(context, KEY_IDENTIFY_CATEGORY, selectedCategory)
            dispatchSelection(selectedCategory)
        }
        // Marks only the first TypeData whose type equals the selection, and flag carries the
        // match out of the inner loop so the outer loop stops too. For example, groups [[a, b],
        // [c]] with selection c scan a and b, then set c.select. Flags that were already set are
        // left as they are.
        selectedCategory?.run {
            for (type in typeList) {
                var flag = false
                for (data in type.typeList) {
                    if (data.type == selectedCategory) {
                        data.select = true
                        flag = true
                        break
                    }
                }
                if (flag) {
                    break
                }
            }
        }
        adapter.setListAll(typeList)
        adapter.setOnTypeClickListener(object : IdentifyTypeAdapter.OnTypeClickListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onTypeClick(data: TypeData) {
                // The tapped type is stored and reported before the redraw. Every flag across
                // adapter.list is then cleared, leaving the tapped entry as the only marked one.
                // The dialog stays open after a tap.
                selectedCategory = data.type
                SharePreferencesUtil.putString(context, KEY_IDENTIFY_CATEGORY, selectedCategory)
                dispatchSelection(selectedCategory)
                for (item in adapter.list) {
                    for (data in item.typeList) {
                        data.select = false
                    }
                }
                data.select = true
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun setCallback(callback: TextCallback?) {
        listener = callback
    }

    private fun dispatchSelection(selection: String?) {
        listener?.onResult(selection)
    }

    private fun onCloseClicked(view: View) {
        if (selectedCategory == null) {
            return
        }
        dismiss()
    }

    /**
     * Returning true consumes the key, so back is blocked only while selectedCategory is null;
     * otherwise the dialog handles it normally.
     */
    private fun onBackKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // 返回键
        return selectedCategory == null && keyCode == KeyEvent.KEYCODE_BACK
    }

    companion object {
        /**
         * Default written when nothing usable is stored; it shows as marked in the list only if
         * some TypeData.type equals this string.
         */
        private const val TYPE_PEST = "TYPE_PEST"
        private const val KEY_IDENTIFY_CATEGORY = "KEY_IDENTIFY_CATEGORY"
    }
}
