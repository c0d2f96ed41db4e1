/*
 * Binds the activity_het_agricultrue_privacy layout, a LinearLayout root holding two buttons, a
 * tophead view and two text views. bind looks up the five children in a fixed order and stops at
 * the first miss, so a holder exists only when all five are present. inflate creates the tree,
 * adds it to the parent on request and passes it to bind.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class ActivityHetAgricultruePrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button btnPrivacyAgree;

  @NonNull
  public final Button btnPrivacyDisagree;

  /**
   * Typed as a plain View, so no widget type is assumed for tophead.
   */
  @NonNull
  public final View tophead;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvPrivacyPolicy;

  private ActivityHetAgricultruePrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPrivacyAgree, @NonNull Button btnPrivacyDisagree, @NonNull View tophead,
      @NonNull TextView tvPrivacy, @NonNull TextView tvPrivacyPolicy) {
    this.root = rootView;
    this.btnPrivacyAgree = btnPrivacyAgree;
    this.btnPrivacyDisagree = btnPrivacyDisagree;
    this.tophead = tophead;
    this.tvPrivacy = tvPrivacy;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityHetAgricultruePrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHetAgricultruePrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the call returns the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_het_agricultrue_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHetAgricultruePrivacyBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first missing view. If
    // tv_privacy is absent, the message names it and tv_privacy_policy is never checked.
    missingId: {
      id = R.id.btn_privacy_agree;
      Button btnPrivacyAgree = rootView.findViewById(id);
      if (btnPrivacyAgree == null) {
        break missingId;
      }

      id = R.id.btn_privacy_disagree;
      Button btnPrivacyDisagree = rootView.findViewById(id);
      if (btnPrivacyDisagree == null) {
        break missingId;
      }

      id = R.id.tophead;
      View tophead = rootView.findViewById(id);
      if (tophead == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = rootView.findViewById(id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ActivityHetAgricultruePrivacyBinding((LinearLayout) rootView, btnPrivacyAgree,
          btnPrivacyDisagree, tophead, tvPrivacy, tvPrivacyPolicy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
