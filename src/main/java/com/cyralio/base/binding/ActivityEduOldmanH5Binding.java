/*
 * Binds the activity_edu_oldman_h5 layout, pairing its ConstraintLayout root with the required
 * X5WebView webView. inflate builds the tree and bind does the lookup, failing with a
 * NullPointerException when the view is absent.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calsalio.h5.sdk.manager.X5WebView;
import com.cyralio.base.R;

public final class ActivityEduOldmanH5Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final X5WebView webView;

  private ActivityEduOldmanH5Binding(@NonNull ConstraintLayout rootView,
      @NonNull X5WebView webView) {
    this.root = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityEduOldmanH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEduOldmanH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false here, the root is returned rather than the parent. parent.addView
    // below runs only when asked, and then it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_edu_oldman_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEduOldmanH5Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.webView;
      X5WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityEduOldmanH5Binding((ConstraintLayout) rootView, webView);
    }
    // getResourceName turns the id into its package:type/entry form for the message, for example
    // one ending in id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
