/*
 * Binds color strings to rows, each showing a swatch and a status image that is visible only where
 * the string equals selectedColor, checked each time a row binds.
 */
package com.calsalio.agriculture.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.calsalio.agriculture.utils.dpToPxInt
import com.calsalio.agriculture.widget.ColorDrawable
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter
import com.calsalio.recyclerview.recycler.RecyclerViewHolder
import com.cyralio.base.R

class SelectColorAdapter(context: Context, var selectedColor:String?) : BaseRecyclerAdapter<String>(context, R.layout.item_pop_select_color) {

    override fun HelperBindData(h: RecyclerViewHolder?, position: Int, item: String?) {
        if (h == null||item == null) return
        val selectColorImg = h.getView(R.id.iv_item_pop_select_color) as ImageView
        val selectColorSatatus = h.getView(R.id.iv_item_pop_select_color_status) as ImageView
        // Color.parseColor throws IllegalArgumentException on strings it cannot parse, such as one
        // missing the leading #.
        val colorDrawable = ColorDrawable(Color.parseColor(getData(position)), dpToPxInt(5))
        selectColorImg.setImageDrawable(colorDrawable)
        // This is an exact string match, so "#ff0000" does not mark a row holding "#FF0000".
        selectColorSatatus.visibility = if(selectedColor==getData(position)) View.VISIBLE else View.GONE
    }
}
