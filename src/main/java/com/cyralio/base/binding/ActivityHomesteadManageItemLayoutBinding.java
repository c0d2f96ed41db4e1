/*
 * Binds activity_homestead_manage_item_layout, which holds a ConstraintLayout root with two text
 * views and a SimpleDraweeView. bind resolves the three children in order and throws on the first
 * absent one, and inflate builds the tree before handing it to bind.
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
import com.cyralio.base.R;

public final class ActivityHomesteadManageItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView homesteadItemMobile;

  @NonNull
  public final TextView homesteadItemName;

  /**
   * If the view found under user_icon_iv is of another type, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final SimpleDraweeView userIconIv;

  private ActivityHomesteadManageItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView homesteadItemMobile, @NonNull TextView homesteadItemName,
      @NonNull SimpleDraweeView userIconIv) {
    this.root = rootView;
    this.homesteadItemMobile = homesteadItemMobile;
    this.homesteadItemName = homesteadItemName;
    this.userIconIv = userIconIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityHomesteadManageItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomesteadManageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is this layout's root, which bind casts.
    View root = inflater.inflate(R.layout.activity_homestead_manage_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomesteadManageItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.homestead_item_mobile;
      TextView homesteadItemMobile = rootView.findViewById(id);
      // Breaking leaves id on the missing view. If homestead_item_name is absent, the message
      // names it and user_icon_iv is not looked up.
      if (homesteadItemMobile == null) {
        break missingId;
      }

      id = R.id.homestead_item_name;
      TextView homesteadItemName = rootView.findViewById(id);
      if (homesteadItemName == null) {
        break missingId;
      }

      id = R.id.user_icon_iv;
      SimpleDraweeView userIconIv = rootView.findViewById(id);
      if (userIconIv == null) {
        break missingId;
      }

      return new ActivityHomesteadManageItemLayoutBinding((ConstraintLayout) rootView,
          homesteadItemMobile, homesteadItemName, userIconIv);
    }
    // Throws rather than returning null, so callers get either a holder with all fields set or no
    // holder at all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
