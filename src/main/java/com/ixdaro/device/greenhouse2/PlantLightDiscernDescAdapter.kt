/*
 * Binds PlantLightPestDescBean rows to item_plant_light_discern_desc and fills two texts, the
 * insect name and the insect count. It uses the same name view id as PlantLightDescAdapter.
 */
package com.ixdaro.device.greenhouse2

import android.content.Context

import com.ixdaro.device.R
import com.ixdaro.device.bean.PlantLightPestDescBean
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter
import com.calsalio.recyclerview.recycler.RecyclerViewHolder

class PlantLightDiscernDescAdapter(context: Context?) :
    BaseRecyclerAdapter<PlantLightPestDescBean?>(
        context, R.layout.item_plant_light_discern_desc
    ) {
    override fun HelperBindData(
        baseViewHolder: RecyclerViewHolder?,
        position: Int,
        bean: PlantLightPestDescBean?
    ) {
        if (null != baseViewHolder && null != bean) {
            baseViewHolder.setText(R.id.tv_item_plant_light_desc_name, bean.insectName)
            // The template turns the count into a String before setText, so 3 is shown as the text
            // "3".
            baseViewHolder.setText(R.id.tv_item_plant_light_desc_count, "${bean.insectNumber}")
        }
    }
}
