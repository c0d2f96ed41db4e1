package com.calsalio.identify.widget.mydialog;

import androidx.fragment.app.FragmentManager;

/**
 * Lets callers show a dialog and receive its text result without depending on its class.
 */
public interface DialogController{
     void show(FragmentManager manager, String tag);

     /**
      * Shows the dialog when a manager is given; a null manager shows nothing.
      */
     void showDialog(FragmentManager manager, String tag);

     void setCallback(TextCallback callback);
}
