/*
 * Common abstract base for this package's view holders; adds nothing to RecyclerView.ViewHolder.
 */
package com.calsalio.recyclerview.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolderBase extends RecyclerView.ViewHolder {

    public ViewHolderBase(View itemView) {
        super(itemView);

    }
}
