/*
 * Renders pest statistics rows: a circular swatch in the bean's color, the insect name and its
 * percentage text. The row at selectedPosition gets a fake-bold name. selectedPosition is read
 * only during bind, so the host must refresh rows after changing it.
 */
package com.ixdaro.device.greenhouse2

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.ixdaro.device.R
import com.tortanex.core.drawable.CircleDrawable
import com.calsalio.common.ext.dipToPx
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter
import com.calsalio.recyclerview.recycler.RecyclerViewHolder
import com.calsalio.soildetector.bean.PlantManagePestStatisticsBean

class PlantPestStatisticsAdapter(context: Context?) :
    BaseRecyclerAdapter<PlantManagePestStatisticsBean>(context, R.layout.item_pest_statistics) {
    /**
     * 选中的item
     */
    var selectedPosition: Int = -1

    override fun HelperBindData(
        baseViewHolder: RecyclerViewHolder?,
        position: Int,
        bean: PlantManagePestStatisticsBean?
    ) {
        if (null != baseViewHolder && null != bean) {
            baseViewHolder.getView<ImageView>(R.id.iv_item_pest_statistics)
                .setImageDrawable(CircleDrawable(bean.color, dipToPx(4)))
            val nameTextView = baseViewHolder.getView<TextView>(R.id.tv_item_pest_statistics_name)
            nameTextView.text = bean.insectName
            // The flag is set on every bind, false on unselected rows, because recycled views keep
            // their paint state. The default -1 matches no row.
            nameTextView.paint.setFakeBoldText(selectedPosition == position)
            baseViewHolder.setText(R.id.tv_item_pest_statistics_percent, bean.percentage)
        }
    }
}
