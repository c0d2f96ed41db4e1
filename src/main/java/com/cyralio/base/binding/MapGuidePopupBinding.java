/*
 * Gives typed access to the six views of R.layout.layout_popup_map_guide, with its
 * ConstraintLayout root. Either inflate overload inflates the layout and passes the root to bind.
 * bind checks the ids in field order, from the button through the background view. It builds the
 * binding only when all six are found, and otherwise throws a NullPointerException naming the
 * first id it could not find.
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

public final class MapGuidePopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as TextView, so any TextView subclass, Button included, under this id satisfies the
   * lookup in bind.
   */
  @NonNull
  public final TextView btnLayoutPopupMapGuide;

  @NonNull
  public final ImageView ivLayoutPopupMapGuideClose;

  /**
   * Typed as SimpleDraweeView, so the view under this id must be of that class or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final SimpleDraweeView sdvLayoutPopupMapGuideIcon;

  @NonNull
  public final TextView tvLayoutPopupMapGuideDesc;

  @NonNull
  public final TextView tvLayoutPopupMapGuideTitle;

  @NonNull
  public final View vLayoutPopupMapGuideBackground;

  /**
   * Parameter order must match the call in bind; three of the arguments are TextView, so a swap
   * among them would compile but wire the wrong view.
   */
  private MapGuidePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnLayoutPopupMapGuide, @NonNull ImageView ivLayoutPopupMapGuideClose,
      @NonNull SimpleDraweeView sdvLayoutPopupMapGuideIcon,
      @NonNull TextView tvLayoutPopupMapGuideDesc, @NonNull TextView tvLayoutPopupMapGuideTitle,
      @NonNull View vLayoutPopupMapGuideBackground) {
    this.rootView = rootView;
    this.btnLayoutPopupMapGuide = btnLayoutPopupMapGuide;
    this.ivLayoutPopupMapGuideClose = ivLayoutPopupMapGuideClose;
    this.sdvLayoutPopupMapGuideIcon = sdvLayoutPopupMapGuideIcon;
    this.tvLayoutPopupMapGuideDesc = tvLayoutPopupMapGuideDesc;
    this.tvLayoutPopupMapGuideTitle = tvLayoutPopupMapGuideTitle;
    this.vLayoutPopupMapGuideBackground = vLayoutPopupMapGuideBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapGuidePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapGuidePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachment is done by hand so the root, not the parent,
    // is bound. Parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_popup_map_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapGuidePopupBinding bind(@NonNull View rootView) {
    // Looks up every required view; the id of the first one missing is reported.
    int id;
    missingId: {
      // If this button is present but the close image is missing, id is left at
      // R.id.iv_layout_popup_map_guide_close and that name appears in the exception message.
      id = R.id.btn_layout_popup_map_guide;
      TextView btnLayoutPopupMapGuide = rootView.findViewById(id);
      if (btnLayoutPopupMapGuide == null) {
        break missingId;
      }

      id = R.id.iv_layout_popup_map_guide_close;
      ImageView ivLayoutPopupMapGuideClose = rootView.findViewById(id);
      if (ivLayoutPopupMapGuideClose == null) {
        break missingId;
      }

      id = R.id.sdv_layout_popup_map_guide_icon;
      SimpleDraweeView sdvLayoutPopupMapGuideIcon = rootView.findViewById(id);
      if (sdvLayoutPopupMapGuideIcon == null) {
        break missingId;
      }

      id = R.id.tv_layout_popup_map_guide_desc;
      TextView tvLayoutPopupMapGuideDesc = rootView.findViewById(id);
      if (tvLayoutPopupMapGuideDesc == null) {
        break missingId;
      }

      id = R.id.tv_layout_popup_map_guide_title;
      TextView tvLayoutPopupMapGuideTitle = rootView.findViewById(id);
      if (tvLayoutPopupMapGuideTitle == null) {
        break missingId;
      }

      id = R.id.v_layout_popup_map_guide_background;
      View vLayoutPopupMapGuideBackground = rootView.findViewById(id);
      if (vLayoutPopupMapGuideBackground == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all lookups, so a missing id is always reported
      // before a wrong root type.
      return new MapGuidePopupBinding((ConstraintLayout) rootView, btnLayoutPopupMapGuide,
          ivLayoutPopupMapGuideClose, sdvLayoutPopupMapGuideIcon, tvLayoutPopupMapGuideDesc,
          tvLayoutPopupMapGuideTitle, vLayoutPopupMapGuideBackground);
    }
    // getResourceName gives a package:type/entry name for the message, or throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
