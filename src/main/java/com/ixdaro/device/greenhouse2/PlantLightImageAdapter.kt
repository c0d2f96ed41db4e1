/*
 * Binds PlantLightImageBean rows to item_plant_light_image. A SimpleDraweeView loads the bean's
 * image URI, the update time is shown as formatted text, and four action texts forward their
 * clicks to the listener property with an action code. The hosting screen sets listener and
 * decides what each code does. While listener is null, clicks do nothing.
 */
package com.ixdaro.device.greenhouse2

import android.content.Context
import android.view.View

import com.ixdaro.device.R
import com.ixdaro.device.bean.PlantLightImageBean
import com.tortanex.core.utils.DateUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter
import com.calsalio.recyclerview.recycler.RecyclerViewHolder

class PlantLightImageAdapter(context: Context?) : BaseRecyclerAdapter<PlantLightImageBean?>(
    context, R.layout.item_plant_light_image
) {
    /**
     * View: 被点击的控件
     * PlantLightImageBean: bean
     * Int: position
     * Int: 0 删除 / 1 查看描述 / 2 识别 / 3 添加描述
     */
    var listener: ((View, PlantLightImageBean, Int, Int) -> Unit)? = null


    override fun HelperBindData(
        baseViewHolder: RecyclerViewHolder?,
        position: Int,
        bean: PlantLightImageBean?
    ) {
        if (null != baseViewHolder && null != bean) {
            baseViewHolder.getView<SimpleDraweeView>(R.id.sdv_item_plant_light_image_icon)
                .setImageURI(bean.image)
            // updateTime is formatted with a 24-hour pattern that includes seconds.
            baseViewHolder.setText(
                R.id.tv_item_plant_light_image_date,
                DateUtil.formatDate(bean.updateTime, "yyyy-MM-dd HH:mm:ss")
            )
            // bean and position are captured when the row is bound, and the listener receives
            // those values. Each rebind installs new handlers with the new pair.
            baseViewHolder.setOnClickListener(R.id.tv_item_plant_light_image_delete) {
                listener?.invoke(it, bean, position, 0)
            }
            baseViewHolder.setOnClickListener(R.id.tv_item_plant_light_image_view_desc) {
                listener?.invoke(it, bean, position, 1)
            }
            baseViewHolder.setOnClickListener(R.id.tv_item_plant_light_image_discern) {
                listener?.invoke(it, bean, position, 2)
            }
            baseViewHolder.setOnClickListener(R.id.tv_item_plant_light_image_add_desc) {
                listener?.invoke(it, bean, position, 3)
            }
        }
    }
}
