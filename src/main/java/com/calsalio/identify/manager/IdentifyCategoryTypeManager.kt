/*
 * Builds the crop categories the user can identify, each with its own identification features, and
 * remembers which category the user chose. The category list is built again from string and image
 * resources every time identifyTypes is read. saveCategory writes the chosen category id to
 * SharedPreferences under USE_CATEGORY_KEY, and selectedCategory reads it back. Any stored value
 * other than -99999 counts as a choice and triggers a bubble-sort reorder driven by that id.
 * findTypeData searches this rebuilt list for an entry by its type string.
 */
package com.calsalio.identify.manager

import android.text.TextUtils
import com.tortanex.core.CommonConfig
import com.calsalio.basic.utils.SharePreferencesUtil
import com.calsalio.identify.R
import com.calsalio.identify.bean.IdentifyType
import com.calsalio.identify.bean.TypeData
import com.calsalio.identify.constant.IdentifyConstants
import com.calsalio.identify.util.ExtensionUtil
import com.calsalio.log.Logc

object IdentifyCategoryTypeManager {

    /**
     * 记录想要使用的功能
     */
    private const val USE_CATEGORY_KEY = "KEY_USE_CATEGORY"

    /**
     * 辣椒
     */
    const val CATEGORY_PEPPER = 0

    /**
     * 茶叶
     */
    const val CATEGORY_TEA = 1

    /**
     * 葡萄
     */
    const val CATEGORY_GRAPE = 2

    /**
     * 柑橘
     */
    const val CATEGORY_CITRUS = 3

    /**
     * 获取通过用户选择的功能排序的识别列表
     */
    val identifyTypes: MutableList<IdentifyType>
        get() {
            // A new list on every access, so callers may change what they get without affecting
            // later reads.
            val types = ArrayList<IdentifyType>()
            // Labels and tips are resolved from resources on each access, so they follow the
            // current resources rather than a cached copy.
            val context = CommonConfig.getContext()
            //辣椒生长识别功能
            val pepperTypes: ArrayList<TypeData> = ArrayList<TypeData>()
            // Each TypeData is built from a type code, a title, an icon, a false flag and
            // take-photo tips, in that order.
            val pestData: TypeData = TypeData(IdentifyConstants.PEST_TYPE,
             context.getString(R.string.str_pest_identification_title),
             R.mipmap.icon_identification_pepper_pest,
             false,
             context.getString(R.string.str_pest_identification_take_photo_tips)
            )
            val growData: TypeData = TypeData(IdentifyConstants.GROW_TYPE,
             context.getString(R.string.str_grow_cycle_title),
             R.mipmap.icon_identification_grow_pepper,
             false, context.getString(R.string.str_growcycle_identification_take_photo_tips)
            )
            // Entries within a category keep insertion order, here pest before growth.
            pepperTypes.add(pestData)
            pepperTypes.add(growData)
            // Categories are added as pepper (0), tea (1), grape (2), citrus (3), which matches
            // their ids before any reordering.
            types.add(
             IdentifyType(
              CATEGORY_PEPPER,
              context.getString(R.string.str_identify_type_pepper),
              pepperTypes
             )
            )

            //茶叶
            val teaTypes = ArrayList<TypeData>()
            //茶叶虫害
            val teaPestData: TypeData = TypeData(IdentifyConstants.TEA_PEST_TYPE,
             context.getString(R.string.str_tea_identify_title),
             R.mipmap.icon_identification_tea_pest,
             false, context.getString(R.string.str_tea_identify_tips)
            )
            //茶叶生长期
            val teaGrowData: TypeData = TypeData(IdentifyConstants.TEA_GROW_TYPE,
             context.getString(R.string.str_tea_grow_identify_title),
             R.mipmap.icon_identification_tea_grow,
             false,
             context.getString(R.string.str_tea_grow_identify_tips)
            )
            teaTypes.add(teaPestData)
            teaTypes.add(teaGrowData)

            types.add(
             IdentifyType(
              CATEGORY_TEA,
              context.getString(R.string.str_identify_type_tea),
              teaTypes
             )
            )

            //葡萄
            val grapeTypes = ArrayList<TypeData>()
            val grapeGrowData = TypeData(
             IdentifyConstants.GRAPE_GROW_TYPE,
             context.getString(R.string.str_grape_identify_grow_title),
             R.mipmap.icon_identification_grape_grow,
             false,
             context.getString(R.string.str_identify_type_grape_grow_tips)
            )

            val grapeFlowerData = TypeData(
             IdentifyConstants.GRAPE_FLOWER_TYPE,
             context.getString(R.string.str_grape_identify_flower_title),
             R.mipmap.icon_identification_grape_flower,
             false,
             context.getString(R.string.str_identify_type_grape_flower_tips)
            )

            grapeTypes.add(grapeGrowData)
            grapeTypes.add(grapeFlowerData)

            types.add(
             IdentifyType(
              CATEGORY_GRAPE,
              context.getString(R.string.str_identify_type_grape),
              grapeTypes
             )
            )

            //柑橘--柑橘病虫害诊疗
            val citrusTypes = ArrayList<TypeData>()
            // The citrus entry uses the pest title and icon but the CITRUS_GROW_TYPE code, so
            // findTypeData reaches it only with CITRUS_GROW_TYPE.
            val citrusPestData = TypeData(
             IdentifyConstants.CITRUS_GROW_TYPE,
             context.getString(R.string.str_citrus_pest_identification_title),
             R.mipmap.icon_identification_citrus_pest,
             false,
             context.getString(R.string.str_identify_type_citrus_tips)

            )

            citrusTypes.add(citrusPestData)

            types.add(
             IdentifyType(
              CATEGORY_CITRUS,
              context.getString(R.string.str_identify_type_citrus),
              citrusTypes
             )
            )

            //如果选择过种植品类，需要根据用户的选择排序
            if (hasSelectedCategory) {
                // Read once so the comparator does not query preferences on every comparison.
                val selectType = selectedCategory
                // The comparator ignores o1 and returns true only when o2's id equals the stored
                // category. For example, with tea (1) stored, only comparisons whose second
                // element is tea return true, and ExtensionUtil.bubbleSort places it accordingly.
                val temp = ExtensionUtil.bubbleSort(
                 types.toTypedArray()
                ) { o1: IdentifyType,
                    o2: IdentifyType ->
                    selectType == o2.id
                }
                // The list is refilled in place with the sorted array, so the same list object is
                // returned.
                types.clear()
                types.addAll(temp)
            }
            return types
        }

    /**
     * 根据类型查找用户点击的对象
     *
     * @param type
     * @return
     */
    fun findTypeData(type: String): TypeData? {
        // Shadowed so that an empty argument can be replaced with the default.
        var type = type
        // Every call rebuilds the full list, including preference reads and resource lookups.
        val types = identifyTypes
        // An empty type falls back to the pepper pest entry.
        if (TextUtils.isEmpty(type)) type = IdentifyConstants.PEST_TYPE
        for (identifyType in types) {
            for (data in identifyType.typeList) {
                if (data.type == type) {
                    return data
                }
            }
        }
        // Returns null when no entry has the requested type. For example, CROPS_TYPE is never
        // assigned to an entry.
        return null
    }

    private val selectedCategory: Int
        private get() {
            // When nothing has been saved, the value returned is whatever default
            // SharePreferencesUtil.getInt supplies.
            val selectType: Int = SharePreferencesUtil.getInt(
             CommonConfig.getContext(), USE_CATEGORY_KEY
            )
            return selectType
        }

    private val hasSelectedCategory: Boolean
        private get() {
            val selectType: Int = selectedCategory
            Logc.log("selectType：$selectType")
            // -99999 means no choice was made. Every other value, including 0 for pepper, counts
            // as selected.
            return selectType != -99999
        }

    fun isCategorySelected(category: Int): Boolean {
        val selectType: Int = selectedCategory
        Logc.log("selectType：$selectType")
        // True only when the stored id equals category exactly.
        return selectType == category
    }

    fun saveCategory(category: Int) {
        // The value is stored unchecked, so an id matching no category still makes
        // hasSelectedCategory true.
        SharePreferencesUtil.putInt(
         CommonConfig.getContext(), USE_CATEGORY_KEY, category
        )
    }
}
