/*
 * Builds the view holder for the fragment_edu_service layout, keeping its ConstraintLayout root
 * and nine children. The children include TextViews, a nested ConstraintLayout, a RecyclerView, a
 * SmartRefreshLayout and a Fresco SimpleDraweeView. Both inflate overloads inflate the layout and
 * then go through bind. bind can also wrap a view tree that already exists. bind resolves the nine
 * ids in a fixed order and builds the holder only if all are found. Otherwise it throws a
 * NullPointerException carrying the resource name of the first missing id.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyralio.base.R;

public final class FragmentEduServiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView babyAge;

  @NonNull
  public final TextView babyName;

  @NonNull
  public final TextView babySchoolName;

  @NonNull
  public final TextView changeBabyList;

  /**
   * This container is looked up by R.id.container; it is a separate field from the private root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divideLine;

  @NonNull
  public final RecyclerView familyServiceList;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final SimpleDraweeView userAvatar;

  /**
   * Private, so a holder exists only after bind has confirmed that all nine views are non-null.
   */
  private FragmentEduServiceBinding(@NonNull ConstraintLayout rootView, @NonNull TextView babyAge,
      @NonNull TextView babyName, @NonNull TextView babySchoolName,
      @NonNull TextView changeBabyList, @NonNull ConstraintLayout container,
      @NonNull View divideLine, @NonNull RecyclerView familyServiceList,
      @NonNull SmartRefreshLayout smartRefresh, @NonNull SimpleDraweeView userAvatar) {
    this.rootView = rootView;
    this.babyAge = babyAge;
    this.babyName = babyName;
    this.babySchoolName = babySchoolName;
    this.changeBabyList = changeBabyList;
    this.container = container;
    this.divideLine = divideLine;
    this.familyServiceList = familyServiceList;
    this.smartRefresh = smartRefresh;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEduServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root without parent layout parameters and detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEduServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. The root is added below, so bind always
    // receives the inflated ConstraintLayout, and attachToParent with a null parent fails on
    // addView.
    View root = inflater.inflate(R.layout.fragment_edu_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEduServiceBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Nine checks run from baby_age to user_avatar. If divide_line and user_avatar are both
    // missing, five checks pass, and the sixth breaks with id set to R.id.divide_line.
    missingId: {
      id = R.id.baby_age;
      TextView babyAge = rootView.findViewById(id);
      if (babyAge == null) {
        break missingId;
      }

      id = R.id.baby_name;
      TextView babyName = rootView.findViewById(id);
      if (babyName == null) {
        break missingId;
      }

      id = R.id.baby_school_name;
      TextView babySchoolName = rootView.findViewById(id);
      if (babySchoolName == null) {
        break missingId;
      }

      id = R.id.change_baby_list;
      TextView changeBabyList = rootView.findViewById(id);
      if (changeBabyList == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divide_line;
      View divideLine = rootView.findViewById(id);
      if (divideLine == null) {
        break missingId;
      }

      id = R.id.family_service_list;
      RecyclerView familyServiceList = rootView.findViewById(id);
      if (familyServiceList == null) {
        break missingId;
      }

      id = R.id.smart_refresh;
      // The declared type must match the view found under each id. A view with the right id but an
      // unrelated class fails with ClassCastException, not with the missing-view error.
      SmartRefreshLayout smartRefresh = rootView.findViewById(id);
      if (smartRefresh == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      SimpleDraweeView userAvatar = rootView.findViewById(id);
      if (userAvatar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentEduServiceBinding((ConstraintLayout) rootView, babyAge, babyName,
          babySchoolName, changeBabyList, container, divideLine, familyServiceList, smartRefresh,
          userAvatar);
    }
    // Reached only by a break, so id names exactly the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
