/*
 * Wraps the item_nurse_home layout, giving typed access to its eight child views: a name, a
 * position, a pie chart, an avatar and two count/tip label pairs. inflate builds the tree from the
 * layout resource and forwards it to bind. bind looks up each child, fails on the first missing
 * id, and otherwise builds the instance around the ConstraintLayout root that getRoot returns.
 * bind can also be called on a view the caller inflated itself.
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

public final class NurseHomeItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView nurseHomeName;

    /**
     * bind casts the view found under nurse_home_pie_chart to PieChart; any other class there
     * makes bind throw ClassCastException.
     */
    @NonNull
    public final PieChart nurseHomePieChart;

    @NonNull
    public final TextView nurseHomePosition;

    @NonNull
    public final SimpleDraweeView sdvNurseHomeAvatar;

    @NonNull
    public final TextView tvDeviceCount;

    @NonNull
    public final TextView tvDeviceCountTip;

    @NonNull
    public final TextView tvEmployeeCount;

    @NonNull
    public final TextView tvEmployeeCountTip;

    /**
     * Reachable only from bind, once every argument has been checked for null.
     */
    private NurseHomeItemBinding(@NonNull ConstraintLayout root, @NonNull TextView nurseHomeName,
            @NonNull PieChart nurseHomePieChart, @NonNull TextView nurseHomePosition,
            @NonNull SimpleDraweeView sdvNurseHomeAvatar, @NonNull TextView tvDeviceCount,
            @NonNull TextView tvDeviceCountTip, @NonNull TextView tvEmployeeCount,
            @NonNull TextView tvEmployeeCountTip) {
        this.root = root;
        this.nurseHomeName = nurseHomeName;
        this.nurseHomePieChart = nurseHomePieChart;
        this.nurseHomePosition = nurseHomePosition;
        this.sdvNurseHomeAvatar = sdvNurseHomeAvatar;
        this.tvDeviceCount = tvDeviceCount;
        this.tvDeviceCountTip = tvDeviceCountTip;
        this.tvEmployeeCount = tvEmployeeCount;
        this.tvEmployeeCountTip = tvEmployeeCountTip;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static NurseHomeItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the result is detached and its root params are
        // not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NurseHomeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root receive LayoutParams suited to
        // that parent, while attachment is left to the flag below.
        View root = inflater.inflate(R.layout.item_nurse_home, parent, false);
        // A true flag with a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NurseHomeItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // A null lookup breaks out with id naming that view; for example, if tv_device_count is
        // absent, the four lookups before it succeed, the break leaves id at R.id.tv_device_count,
        // and the last three are never tried.
        missingId: {
            id = R.id.nurse_home_name;
            TextView nurseHomeName = (TextView) rootView.findViewById(id);
            if (nurseHomeName == null) {
                break missingId;
            }

            id = R.id.nurse_home_pie_chart;
            PieChart nurseHomePieChart = (PieChart) rootView.findViewById(id);
            if (nurseHomePieChart == null) {
                break missingId;
            }

            id = R.id.nurse_home_position;
            TextView nurseHomePosition = (TextView) rootView.findViewById(id);
            if (nurseHomePosition == null) {
                break missingId;
            }

            id = R.id.sdv_nurse_home_avatar;
            SimpleDraweeView sdvNurseHomeAvatar = (SimpleDraweeView) rootView.findViewById(id);
            if (sdvNurseHomeAvatar == null) {
                break missingId;
            }

            id = R.id.tv_device_count;
            TextView tvDeviceCount = (TextView) rootView.findViewById(id);
            if (tvDeviceCount == null) {
                break missingId;
            }

            id = R.id.tv_device_count_tip;
            TextView tvDeviceCountTip = (TextView) rootView.findViewById(id);
            if (tvDeviceCountTip == null) {
                break missingId;
            }

            id = R.id.tv_employee_count;
            TextView tvEmployeeCount = (TextView) rootView.findViewById(id);
            if (tvEmployeeCount == null) {
                break missingId;
            }

            id = R.id.tv_employee_count_tip;
            TextView tvEmployeeCountTip = (TextView) rootView.findViewById(id);
            if (tvEmployeeCountTip == null) {
                break missingId;
            }

            return new NurseHomeItemBinding((ConstraintLayout) rootView, nurseHomeName,
                    nurseHomePieChart, nurseHomePosition, sdvNurseHomeAvatar, tvDeviceCount,
                    tvDeviceCountTip, tvEmployeeCount, tvEmployeeCountTip);
        }
        // Converts the failing id into its package:type/entry resource name so the exception
        // message is readable; only the first missing view is ever named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
