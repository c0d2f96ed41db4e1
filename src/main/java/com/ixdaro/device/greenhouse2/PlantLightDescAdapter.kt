/*
 * Binds PlantLightPestDescBean rows to item_plant_light_desc and fills only the insect name text.
 */
package com.ixdaro.device.greenhouse2

import android.content.Context

import com.ixdaro.device.R
import com.ixdaro.device.bean.PlantLightPestDescBean
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter
import com.calsalio.recyclerview.recycler.RecyclerViewHolder

class PlantLightDescAdapter(context: Context?) : BaseRecyclerAdapter<PlantLightPestDescBean?>(
    context, R.layout.item_plant_light_desc
) {
    override fun HelperBindData(
        baseViewHolder: RecyclerViewHolder?,
        position: Int,
        bean: PlantLightPestDescBean?
    ) {
        // With a null holder or bean nothing is written, so a recycled row keeps its earlier text.
        if (null != baseViewHolder && null != bean) {
            baseViewHolder.setText(R.id.tv_item_plant_light_desc_name, bean.insectName)
        }
    }
}
