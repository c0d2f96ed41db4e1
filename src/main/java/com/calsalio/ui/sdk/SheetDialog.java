/*
 * Bottom sheet that replaces the parent's menu with its own layout of item rows plus an optional
 * cancel row. The parent constructor builds an empty default menu, and init then swaps in the
 * sheet layout through setViewContent. setItems and setCancelText fill the sheet. Each tap goes to
 * onClick, which tells items from cancel by view tag, reports to the SheetActionListener and
 * dismisses.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 模仿底部弹出式样式的组件
 */
public class SheetDialog extends CommonBottomDialog implements View.OnClickListener {

    public interface SheetActionListener {

        void onItemClick(int index);

        void onCancelClick();
    }

    private final int maxItems = 8;
    /**
     * Lies outside the item indexes 0 to 7 that maxItems allows, so onClick can always tell cancel
     * from a row.
     */
    private final int cancelTag = 999;
    private LayoutInflater inflater;
    private View dialogView;
    private LinearLayout sheetContent;
    private SheetActionListener listener;

    public SheetDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.common_dialog_sheet, null, false);
        setViewContent(dialogView);
        sheetContent = (LinearLayout) dialogView.findViewById(R.id.common_dialog_sheet_content);
    }

    private void bindCancelButton(String cancelText) {
        TextView cancelView = (TextView) dialogView.findViewById(R.id.common_dialog_sheet_cancel);
        View contentLine = dialogView.findViewById(R.id.common_dialog_sheet_cancel_line);
        // Null or empty text hides both the cancel row and its separator line. Until this runs,
        // the row keeps the layout's own state and has no click listener.
        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
            contentLine.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            contentLine.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
            cancelView.setTag(cancelTag);
            cancelView.setOnClickListener(this);
        }
    }

    private void addItems(String... items) {
        sheetContent.removeAllViews();
        // Clearing first means an empty list, or one over eight entries, leaves the sheet with no
        // rows rather than the old ones.
        if (items == null || items.length == 0 || items.length > maxItems) {
            return;
        }

        View itemView;
        for (int i = 0; i < items.length; i++) {
            itemView = inflater.inflate(R.layout.common_dialog_sheet_item, null, false);
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            ((TextView) itemView.findViewById(R.id.common_dialog_sheet_text)).setText(items[i]);
            sheetContent.addView(itemView, i);
        }
    }

    public void setItems(String... items) {
        addItems(items);
    }

    public void setCancelText(String cancelText) {
        bindCancelButton(cancelText);
    }

    public void setSheetListener(SheetActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener has an Integer tag, rows their index and cancel 999, so
        // the unboxing cast holds.
        int tag = (Integer) v.getTag();
        if (listener != null) {
            if (cancelTag == tag) {
                listener.onCancelClick();
            } else {
                listener.onItemClick(tag);
            }
        }
        dismiss();
    }
}
