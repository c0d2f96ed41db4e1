/*
 * Wraps the item_org_kindergarten layout: a check-mark image and two labels under a
 * ConstraintLayout root. inflate creates the tree and passes it to bind. bind looks up the three
 * children in order and either constructs the instance or throws naming the first absent id.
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

public final class OrgKindergartenItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView ivChecked;

    @NonNull
    public final TextView orgName;

    @NonNull
    public final TextView principalName;

    /**
     * Only bind calls this, after all three views have been found.
     */
    private OrgKindergartenItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView ivChecked,
            @NonNull TextView orgName, @NonNull TextView principalName) {
        this.root = root;
        this.ivChecked = ivChecked;
        this.orgName = orgName;
        this.principalName = principalName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static OrgKindergartenItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrgKindergartenItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies LayoutParams for the root, but attachment is decided only by
        // attachToParent; when that flag is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.item_org_kindergarten, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OrgKindergartenItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // For example, if iv_checked is found but org_name is missing, the break leaves id at
        // R.id.org_name and principal_name is not looked up.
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

            id = R.id.principal_name;
            TextView principalName = (TextView) rootView.findViewById(id);
            if (principalName == null) {
                break missingId;
            }

            // bind throws ClassCastException here if the view passed in is not a ConstraintLayout.
            return new OrgKindergartenItemBinding((ConstraintLayout) rootView, ivChecked, orgName,
                    principalName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
