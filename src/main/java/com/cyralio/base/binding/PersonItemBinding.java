/*
 * Wraps the item_person layout: a check-mark image, a name label and a SimpleDraweeView avatar
 * under a ConstraintLayout root. inflate builds the tree and forwards it to bind. bind resolves
 * the three children in order, then either constructs the instance or throws naming the first
 * missing id.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyralio.base.R;

public final class PersonItemBinding implements ViewBinding {
    /**
     * Holds the same view bind received, cast to ConstraintLayout, and is returned unchanged by
     * getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivChecked;

    @NonNull
    public final TextView personName;

    @NonNull
    public final SimpleDraweeView userAvatar;

    /**
     * Private, so only bind creates instances, and only once every view is non-null.
     */
    private PersonItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivChecked,
            @NonNull TextView personName, @NonNull SimpleDraweeView userAvatar) {
        this.rootView = rootView;
        this.ivChecked = ivChecked;
        this.personName = personName;
        this.userAvatar = userAvatar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PersonItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PersonItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent for matching LayoutParams without attaching; the flag below
        // decides attachment, and a true flag with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.item_person, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PersonItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // The break leaves id at the view that was not found; for example, a missing user_avatar
        // after iv_checked and person_name succeed reports R.id.user_avatar.
        missingId: {
            id = R.id.iv_checked;
            ImageView ivChecked = (ImageView) rootView.findViewById(id);
            if (ivChecked == null) {
                break missingId;
            }

            id = R.id.person_name;
            TextView personName = (TextView) rootView.findViewById(id);
            if (personName == null) {
                break missingId;
            }

            id = R.id.user_avatar;
            SimpleDraweeView userAvatar = (SimpleDraweeView) rootView.findViewById(id);
            if (userAvatar == null) {
                break missingId;
            }

            // Throws ClassCastException if the bound view is not a ConstraintLayout.
            return new PersonItemBinding((ConstraintLayout) rootView, ivChecked, personName,
                    userAvatar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
