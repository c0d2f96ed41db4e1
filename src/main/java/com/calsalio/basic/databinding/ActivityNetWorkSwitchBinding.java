/*
 * View binding for the network-switch layout, which holds a title, a confirm text, a host edit
 * field, four host check boxes and two container rows. The inflate methods build the view tree
 * from the layout and hand its root to bind. bind looks up each required child by id in a fixed
 * order and fails on the first one that is absent. Callers read the public view fields directly,
 * and getRoot returns the outer LinearLayout.
 */
package com.calsalio.basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.calsalio.basic.R;

public final class ActivityNetWorkSwitchBinding implements ViewBinding {
  /**
   * Outer view of the layout, returned by getRoot; the layout's top element must be a LinearLayout
   * for bind's cast to succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout commonDialogBottom;

  @NonNull
  public final TextView commonDialogTitle;

  @NonNull
  public final LinearLayout commonDialogTop;

  @NonNull
  public final TextView hostDialogConfirm;

  @NonNull
  public final EditText hostEditId;

  @NonNull
  public final CheckBox hostId1;

  @NonNull
  public final CheckBox hostId2;

  @NonNull
  public final CheckBox hostId3;

  @NonNull
  public final CheckBox hostId4;

  private ActivityNetWorkSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout commonDialogBottom, @NonNull TextView commonDialogTitle,
      @NonNull LinearLayout commonDialogTop, @NonNull TextView hostDialogConfirm,
      @NonNull EditText hostEditId, @NonNull CheckBox hostId1, @NonNull CheckBox hostId2,
      @NonNull CheckBox hostId3, @NonNull CheckBox hostId4) {
    this.rootView = rootView;
    this.commonDialogBottom = commonDialogBottom;
    this.commonDialogTitle = commonDialogTitle;
    this.commonDialogTop = commonDialogTop;
    this.hostDialogConfirm = hostDialogConfirm;
    this.hostEditId = hostEditId;
    this.hostId1 = hostId1;
    this.hostId2 = hostId2;
    this.hostId3 = hostId3;
    this.hostId4 = hostId4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNetWorkSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attach; with a null parent the inflater does not apply the
    // root's layout parameters from the layout file.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetWorkSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root afterwards, so bind receives the layout's own
    // root rather than the parent; attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_net_work_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetWorkSwitchBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id to the exception below.
    int id;
    // Labeled block: each lookup that finds its view falls through toward the return, so code
    // after the block runs only after a break, with id holding the first missing view's id.
    missingId: {
      id = R.id.common_dialog_bottom;
      LinearLayout commonDialogBottom = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogBottom == null) {
        break missingId;
      }

      id = R.id.common_dialog_title;
      TextView commonDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogTitle == null) {
        break missingId;
      }

      id = R.id.common_dialog_top;
      LinearLayout commonDialogTop = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogTop == null) {
        break missingId;
      }

      id = R.id.host_dialog_confirm;
      TextView hostDialogConfirm = ViewBindings.findChildViewById(rootView, id);
      if (hostDialogConfirm == null) {
        break missingId;
      }

      id = R.id.host_edit_id;
      EditText hostEditId = ViewBindings.findChildViewById(rootView, id);
      if (hostEditId == null) {
        break missingId;
      }

      id = R.id.host_id_1;
      CheckBox hostId1 = ViewBindings.findChildViewById(rootView, id);
      if (hostId1 == null) {
        break missingId;
      }

      id = R.id.host_id_2;
      CheckBox hostId2 = ViewBindings.findChildViewById(rootView, id);
      if (hostId2 == null) {
        break missingId;
      }

      id = R.id.host_id_3;
      CheckBox hostId3 = ViewBindings.findChildViewById(rootView, id);
      if (hostId3 == null) {
        break missingId;
      }

      id = R.id.host_id_4;
      CheckBox hostId4 = ViewBindings.findChildViewById(rootView, id);
      if (hostId4 == null) {
        break missingId;
      }

      // Reached only when all nine children were found; the cast throws ClassCastException if the
      // root passed in is not a LinearLayout.
      return new ActivityNetWorkSwitchBinding((LinearLayout) rootView, commonDialogBottom,
          commonDialogTitle, commonDialogTop, hostDialogConfirm, hostEditId, hostId1, hostId2,
          hostId3, hostId4);
    }
    // Turns the numeric id into its package-qualified resource name, such as the host_id_3 entry,
    // so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
