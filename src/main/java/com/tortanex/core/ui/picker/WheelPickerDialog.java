/*
 * Generic single-wheel picker dialog over a list of items. The dialog and its ItemAdapter each
 * keep their own copy of the list. The adapter asks the ItemCallback for each row's text, so rows
 * are blank until a callback is set. Confirm looks up the wheel's current position in the dialog's
 * copy, passes position and item to the callback, and closes; cancel only closes.
 */
package com.tortanex.core.ui.picker;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tortanex.core.utils.Utils;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.R;
import com.calsalio.ui.sdk.wheelview.AbstractWheelTextAdapter;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WheelPickerDialog<T> extends BaseWheelViewDialog implements OnWheelChangedListener {
    private ItemCallback<T> listener;
    private List<T> items = new ArrayList<>();

    public WheelPickerDialog(Context context, final List<T> items) {
        super(context);
        this.items.clear();
        if (!Utils.isEmpty(items)) {
            this.items = new ArrayList<>(items);
        }
        wheelView1.setViewAdapter(new ItemAdapter(getContext(), items));
    }

    /**
     * index is a 0-based position in the list as shown by the wheel.
     */
    public void setSelectedIndex(int index) {
        wheelView1.setCurrentItem(index);
    }

    /**
     * Replaces the dialog's copy of the list and installs a new adapter built from the given list;
     * when Utils.isEmpty reports the list empty, the copy is only cleared.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (!Utils.isEmpty(items)) {
            this.items = new ArrayList<>(items);
        }

        wheelView1.setViewAdapter(new ItemAdapter(getContext(), items));
    }

    public void setListener(ItemCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    @TargetApi(17)
    protected void initData() {
        setWheelViewType(WheelViewType.ONE);
        wheelViewText1.setVisibility(View.GONE);
        titleView.setText("");
        wheelViewText1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        if (btnLeft != null) {
            btnLeft.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        // The wheel position doubles as the index into items, so the adapter and the dialog's copy
        // must hold the same list.
        final int i = wheelView1.getCurrentItem();
        if (listener != null) {
            listener.onItemSelected(i, items.get(i));
        }
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
    }

    @Override
    protected void onRepeatClick() {
    }

    public static interface ItemCallback<T> {
        String getItemText2(T item);

        public void onItemSelected(final int position, final T item);
    }

    /**
     * Wheel adapter that inflates each row from the wheel item layout, writes the text into its
     * tempValue view, and counts rows from its own copy of the list.
     */
    public class ItemAdapter extends AbstractWheelTextAdapter {
        private List<T> items = new ArrayList<>();

        /**
         * Constructor
         *
         * @param context the current context
         */
        public ItemAdapter(final Context context, final List<T> items) {
            super(context, R.layout.widget_wheelview_item, R.id.tempValue);
            this.items.clear();
            if (!Utils.isEmpty(items)) {
                this.items = new ArrayList<>(items);
            }

            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Without a callback, no text is produced for any row.
            if (listener == null) return null;
            return listener.getItemText2(items.get(index));
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }
}
