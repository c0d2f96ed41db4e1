/*
 * Binds PestInsectBean rows to item_plant_light_pest_insect and sets only the insect name. The
 * item type is non-null, but the bind still skips a null holder or bean.
 */
package com.ixdaro.device.greenhouse2

import android.content.Context

import com.ixdaro.device.R
import com.ixdaro.device.bean.PestInsectBean
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter
import com.calsalio.recyclerview.recycler.RecyclerViewHolder

class PlantLightPestInsectAdapter(context: Context?) : BaseRecyclerAdapter<PestInsectBean>(
    context, R.layout.item_plant_light_pest_insect
) {
    override fun HelperBindData(
        baseViewHolder: RecyclerViewHolder?,
        position: Int,
        bean: PestInsectBean?
    ) {
        if (null != baseViewHolder && null != bean) {
            baseViewHolder.setText(R.id.tv_item_plant_light_pest_insect_name, bean.insectName)
        }
    }
}
