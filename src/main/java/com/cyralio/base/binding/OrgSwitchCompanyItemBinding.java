/*
 * Wraps the item_org_switch_company layout: a check-mark image and one name label under a
 * ConstraintLayout root. inflate builds the tree and hands it to bind. bind resolves both children
 * and either constructs the instance or throws naming the first missing id.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class OrgSwitchCompanyItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView ivChecked;

    @NonNull
    public final TextView orgName;

    /**
     * Private; bind is the only path in, and it passes both views only after each is non-null.
     */
    private OrgSwitchCompanyItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView ivChecked,
            @NonNull TextView orgName) {
        this.root = root;
        this.ivChecked = ivChecked;
        this.orgName = orgName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static OrgSwitchCompanyItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrgSwitchCompanyItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent so LayoutParams fit it, but attached only by the addView below;
        // attachToParent true with a null parent throws a NullPointerException.
        View root = inflater.inflate(R.layout.item_org_switch_company, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OrgSwitchCompanyItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // Only two lookups: if iv_checked is absent, the break leaves id at R.id.iv_checked and
        // org_name is not looked up; otherwise the org_name result decides.
        missingId: {
            id = R.id.iv_checked;
            ImageView ivChecked = (ImageView) rootView.findViewById(id);
            if (ivChecked == null) {
                break missingId;
            }

            id = R.id.org_name;
            TextView orgName = (TextView) rootView.findViewById(id);
            if (orgName == null) {
                break missingId;
            }

            // The cast requires the bound view to be a ConstraintLayout, otherwise a
            // ClassCastException is thrown.
            return new OrgSwitchCompanyItemBinding((ConstraintLayout) rootView, ivChecked, orgName);
        }
        // The id left by the break is turned into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
