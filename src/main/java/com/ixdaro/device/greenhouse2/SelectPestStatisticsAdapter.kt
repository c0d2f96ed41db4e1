/*
 * Lists insect names from PlantManagePestStatisticsBean as text items. The item at
 * selectedPosition is marked through View.isSelected so the layout's state styling can show it,
 * and the default -1 marks none.
 */
package com.ixdaro.device.greenhouse2

import android.content.Context
import android.widget.TextView

import com.ixdaro.device.R
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter
import com.calsalio.recyclerview.recycler.RecyclerViewHolder
import com.calsalio.soildetector.bean.PlantManagePestStatisticsBean

class SelectPestStatisticsAdapter(context: Context?) :
    BaseRecyclerAdapter<PlantManagePestStatisticsBean?>(
        context, R.layout.item_select_pest_statistics
    ) {
    /**
     * 选中的item
     */
    var selectedPosition = -1

    override fun HelperBindData(
        baseViewHolder: RecyclerViewHolder?,
        position: Int,
        bean: PlantManagePestStatisticsBean?
    ) {
        if (null != baseViewHolder && null != bean) {
            val tv = baseViewHolder.getView<TextView>(R.id.tv_item_select_pest_statistics)
            tv.text = bean.insectName
            // Assigned true or false on every bind, so recycled views drop a stale selected state.
            tv.isSelected = position == selectedPosition
        }
    }
}
