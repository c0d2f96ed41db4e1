/*
 * Binds product rows for brand or model lists. Each row shows a translated name, an icon and, for
 * rows that are not merged, the product code plus an optional brand label. Brand labels get text
 * colours from a rotating four-colour palette. The palette is remembered per brand name in
 * labelColors, so the same brand keeps its colour across rebinds for the adapter's lifetime.
 */
package com.calsalio.bind.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.language.HeTBindLanguageSDK;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.HashMap;
import java.util.Map;

public class ProductBrandAdapter extends BaseRecyclerAdapter<DeviceProductBean> {

    /**
     * When false, brand labels are hidden on every row even if a brand name exists.
     */
    private boolean showBrand = true;

    /**
     * Brand name to colour resource, filled on first sight of each brand.
     */
    private Map<String, Integer> labelColors = new HashMap<>();


    /**
     * Count of distinct brands coloured so far; its value modulo 4 picks the next palette entry.
     */
    private int colorIndex;


    public ProductBrandAdapter(Context mContext, int mLayoutID) {
        super(mContext, mLayoutID);
        colorIndex = 0;
        labelColors.clear();
    }

    /**
     * Empty names get label_1 without using a palette slot. Otherwise colours go in first-seen
     * order: brands A, B, C, D, E get label_2, label_3, label_4, label_5, then label_2 again.
     * Asking for A a second time returns label_2 and leaves colorIndex unchanged.
     */
    private int getLabelColor(String brandName) {
        if (TextUtils.isEmpty(brandName)) {
            return R.color.bind_text_label_1;
        }
        if (!labelColors.keySet().contains(brandName)) {
            if(colorIndex % 4 == 0){
                labelColors.put(brandName, R.color.bind_text_label_2);
            }else if(colorIndex % 4 == 1){
                labelColors.put(brandName, R.color.bind_text_label_3);
            }else if(colorIndex % 4 == 2){
                labelColors.put(brandName, R.color.bind_text_label_4);
            }else if(colorIndex % 4 == 3){
                labelColors.put(brandName, R.color.bind_text_label_5);
            }
            colorIndex++;
        }
        return labelColors.get(brandName);
    }

    private void bindBrandText(RecyclerViewHolder holder, DeviceProductBean info) {
        if (showBrand) {
            // The colour is applied before the emptiness check, so getLabelColor still runs, and
            // returns label_1, for rows whose label ends up hidden.
            holder.setTextColorRes(R.id.bind_brand_text_label, getLabelColor(info.getBrandName()));
            if (!TextUtils.isEmpty(info.getBrandName())) {
                holder.setText(R.id.bind_brand_text_label, info.getBrandName());
            } else {
                holder.setVisible(R.id.bind_brand_text_label, false);
            }
        }else{
            holder.setVisible(R.id.bind_brand_text_label, false);
        }
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, DeviceProductBean itemData) {
        // Rows with mergeComm equal to 1 hide both the brand label and the product code; any other
        // value shows them.
        if (itemData.getMergeComm() == 1) {
            viewHolder.setVisible(R.id.bind_brand_text_label, false);
            viewHolder.setVisible(R.id.bind_brand_text_mode, false);
        } else {
            // The views are re-shown explicitly because a recycled row may have been hidden by a
            // merged item or an empty brand.
            viewHolder.setVisible(R.id.bind_brand_text_label, true);
            viewHolder.setVisible(R.id.bind_brand_text_mode, true);
            viewHolder.setText(R.id.bind_brand_text_mode, itemData.getProductCode());

            bindBrandText(viewHolder,itemData);
        }

        String productName =itemData.getProductName();
        String translateName = HeTBindLanguageSDK.getInstance().translateName(productName);
        if(TextUtils.isEmpty(translateName)){
            translateName = productName;
        }
        viewHolder.setText(R.id.bind_brand_text_name, translateName);
        viewHolder.setImageUrl(R.id.bind_brand_img_icon, itemData.getProductIcon());

    }

    /**
     * Only stores the flag; rows already on screen change only when they are bound again.
     */
    public void setShowBrand(boolean showBrand) {
        this.showBrand = showBrand;
    }
}
