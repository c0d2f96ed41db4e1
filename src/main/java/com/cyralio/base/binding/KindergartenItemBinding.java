/*
 * Wraps the item_kindergarten layout so callers reach its fifteen child views (text labels, a
 * PieChart and a SimpleDraweeView) through final fields instead of repeated lookups. Either
 * inflate overload builds the view tree and hands it to bind. bind resolves every child by id,
 * stops at the first absent one, and otherwise passes them all to the private constructor. getRoot
 * then returns the ConstraintLayout that bind received. A caller that already holds an inflated
 * view can skip inflate and call bind directly; instances keep no other state.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.charts.PieChart;
import com.cyralio.base.R;

public final class KindergartenItemBinding implements ViewBinding {
    /**
     * Set once from the view given to bind and exposed only through getRoot; bind casts that view
     * to ConstraintLayout, so the layout's top element must be one.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView abnormal;

    @NonNull
    public final TextView abnormalRate;

    @NonNull
    public final TextView abnormalRateTip;

    @NonNull
    public final TextView abnormalTip;

    @NonNull
    public final TextView drink;

    @NonNull
    public final TextView drinkRate;

    @NonNull
    public final TextView drinkRateTip;

    @NonNull
    public final TextView drinkTip;

    @NonNull
    public final TextView kindergartenName;

    /**
     * bind casts the found view to PieChart, so the layout must declare this id with that class or
     * a subclass, or a ClassCastException is thrown.
     */
    @NonNull
    public final PieChart kindergartenPieChart;

    @NonNull
    public final TextView normal;

    @NonNull
    public final TextView normalTip;

    @NonNull
    public final TextView positionName;

    @NonNull
    public final TextView reachDrink;

    @NonNull
    public final SimpleDraweeView sdvKindergartenAvatar;

    private KindergartenItemBinding(@NonNull ConstraintLayout root, @NonNull TextView abnormal,
            @NonNull TextView abnormalRate, @NonNull TextView abnormalRateTip,
            @NonNull TextView abnormalTip, @NonNull TextView drink, @NonNull TextView drinkRate,
            @NonNull TextView drinkRateTip, @NonNull TextView drinkTip,
            @NonNull TextView kindergartenName, @NonNull PieChart kindergartenPieChart,
            @NonNull TextView normal, @NonNull TextView normalTip, @NonNull TextView positionName,
            @NonNull TextView reachDrink, @NonNull SimpleDraweeView sdvKindergartenAvatar) {
        this.root = root;
        this.abnormal = abnormal;
        this.abnormalRate = abnormalRate;
        this.abnormalRateTip = abnormalRateTip;
        this.abnormalTip = abnormalTip;
        this.drink = drink;
        this.drinkRate = drinkRate;
        this.drinkRateTip = drinkRateTip;
        this.drinkTip = drinkTip;
        this.kindergartenName = kindergartenName;
        this.kindergartenPieChart = kindergartenPieChart;
        this.normal = normal;
        this.normalTip = normalTip;
        this.positionName = positionName;
        this.reachDrink = reachDrink;
        this.sdvKindergartenAvatar = sdvKindergartenAvatar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static KindergartenItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so layout params from the XML root are not resolved against any
        // container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KindergartenItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false so the inflater can build LayoutParams
        // matching the parent's type while the attach decision stays with the next step.
        View root = inflater.inflate(R.layout.item_kindergarten, parent, false);
        // With attachToParent true the parent must be non-null despite its @Nullable mark,
        // otherwise addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KindergartenItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // Any null lookup breaks out of this labeled block with id still holding that view's id,
        // which skips the constructor and falls through to the throw; reaching the return means
        // all fifteen lookups succeeded.
        missingId: {
            id = R.id.abnormal;
            TextView abnormal = (TextView) rootView.findViewById(id);
            if (abnormal == null) {
                break missingId;
            }

            id = R.id.abnormal_rate;
            TextView abnormalRate = (TextView) rootView.findViewById(id);
            if (abnormalRate == null) {
                break missingId;
            }

            id = R.id.abnormal_rate_tip;
            TextView abnormalRateTip = (TextView) rootView.findViewById(id);
            if (abnormalRateTip == null) {
                break missingId;
            }

            id = R.id.abnormal_tip;
            TextView abnormalTip = (TextView) rootView.findViewById(id);
            if (abnormalTip == null) {
                break missingId;
            }

            id = R.id.drink;
            TextView drink = (TextView) rootView.findViewById(id);
            if (drink == null) {
                break missingId;
            }

            id = R.id.drink_rate;
            TextView drinkRate = (TextView) rootView.findViewById(id);
            if (drinkRate == null) {
                break missingId;
            }

            id = R.id.drink_rate_tip;
            TextView drinkRateTip = (TextView) rootView.findViewById(id);
            if (drinkRateTip == null) {
                break missingId;
            }

            id = R.id.drink_tip;
            TextView drinkTip = (TextView) rootView.findViewById(id);
            if (drinkTip == null) {
                break missingId;
            }

            id = R.id.kindergarten_name;
            TextView kindergartenName = (TextView) rootView.findViewById(id);
            if (kindergartenName == null) {
                break missingId;
            }

            id = R.id.kindergarten_pie_chart;
            PieChart kindergartenPieChart = (PieChart) rootView.findViewById(id);
            if (kindergartenPieChart == null) {
                break missingId;
            }

            id = R.id.normal;
            TextView normal = (TextView) rootView.findViewById(id);
            if (normal == null) {
                break missingId;
            }

            id = R.id.normal_tip;
            TextView normalTip = (TextView) rootView.findViewById(id);
            if (normalTip == null) {
                break missingId;
            }

            id = R.id.position_name;
            TextView positionName = (TextView) rootView.findViewById(id);
            if (positionName == null) {
                break missingId;
            }

            id = R.id.reach_drink;
            TextView reachDrink = (TextView) rootView.findViewById(id);
            if (reachDrink == null) {
                break missingId;
            }

            id = R.id.sdv_kindergarten_avatar;
            SimpleDraweeView sdvKindergartenAvatar = (SimpleDraweeView) rootView.findViewById(id);
            if (sdvKindergartenAvatar == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the bound view is not a ConstraintLayout,
            // even when every child was found.
            return new KindergartenItemBinding((ConstraintLayout) rootView, abnormal, abnormalRate,
                    abnormalRateTip, abnormalTip, drink, drinkRate, drinkRateTip, drinkTip,
                    kindergartenName, kindergartenPieChart, normal, normalTip, positionName,
                    reachDrink, sdvKindergartenAvatar);
        }
        // Example: if abnormal and abnormal_rate are found but abnormal_rate_tip is not, id still
        // holds R.id.abnormal_rate_tip, and getResourceName gives its package:type/entry name for
        // the message. When several views are absent, the one earliest in the lookup order is the
        // one reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
