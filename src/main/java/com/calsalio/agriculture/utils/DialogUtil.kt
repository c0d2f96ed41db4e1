/*
 * Factory methods for the app's common dialogs. The delete confirmation uses a custom layout on
 * CommonDialog2. The title-only and message-only prompts use CommonDialog with centered text and a
 * caller-supplied click listener. Every method returns the dialog without showing it.
 */
package com.calsalio.agriculture.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.tortanex.core.dialog.CommonDialog2
import com.calsalio.ui.sdk.BaseDialog
import com.calsalio.ui.sdk.CommonDialog
import com.cyralio.base.R

class DialogUtil {

    companion object {
        private fun dismissDialog(dialog: CommonDialog2, view: View) {
            dialog.dismiss()
        }

        /**
         * The caller's listener goes on the confirm button and does not close the dialog by
         * itself, so the listener has to dismiss it when needed. The cancel button only dismisses.
         * No setCancelable call is made, so the builder's default applies.
         */
        public fun createDeleteDialog(context: Context,message:String,clickListener: View.OnClickListener): CommonDialog2 {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_capture, null)
            val dialog = CommonDialog2.Builder(context).setContentView(view).build()
            val contentTextView = view.findViewById<TextView>(R.id.content_textview)
            val btnDeleteSure = view.findViewById<Button>(R.id.btn_delete_sure)
            val btnDeleteCancel = view.findViewById<Button>(R.id.btn_delete_cancel)
            btnDeleteSure.setOnClickListener(clickListener)
            btnDeleteCancel.setOnClickListener(View.OnClickListener { dismissDialog(dialog, it) })
            contentTextView.text = message
            return dialog
        }

        /**
         * Sets the OnlyTitle type, so the text goes through setTitle and no message is set. The
         * listener may be null.
         */
        public fun createOnlyTitleDialog(context: Context, title: String?, confirmText: String?, clickListener: BaseDialog.ClickListener?):CommonDialog{
            val dialog = CommonDialog(context)
            dialog.setDialogType(CommonDialog.DialogType.OnlyTitle)
            dialog.setConfirmText(confirmText)
            dialog.setTitle(title)
            dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL)
            dialog.setClickListener(clickListener)
            return dialog
        }

        /**
         * Asks the user to confirm what the message says: the message with a cancel and a confirm
         * button. Cancel and confirm both reach the listener.
         */
        @JvmStatic
        public fun createConfirmDialog(context: Context, message: String?, confirmText: String?, clickListener: BaseDialog.ClickListener?):CommonDialog{
            // Delegates unchanged to createOnlyMessageDialog, so any change there also changes
            // this dialog.
            return createOnlyMessageDialog(context, message, confirmText, clickListener)
        }

        /**
         * Same setup as createOnlyTitleDialog, but with the OnlyMes type and the text passed to
         * setMessage.
         */
        public fun createOnlyMessageDialog(context: Context, message: String?, confirmText: String?, clickListener: BaseDialog.ClickListener?):CommonDialog{
            val dialog = CommonDialog(context)
            dialog.setDialogType(CommonDialog.DialogType.OnlyMes)
            dialog.setConfirmText(confirmText)
            dialog.setMessage(message)
            dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL)
            dialog.setClickListener(clickListener)
            return dialog
        }
    }
}
