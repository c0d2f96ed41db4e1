/*
 * Turns a click on the attached view into a call to dismiss on the window given at construction,
 * which finishes that activity with its bottom animation pair.
 */
package com.calsalio.bind.ui.ui.pop;

import android.view.View;

final class PopupCloseListener implements View.OnClickListener
{
    private final SelectPicPopupWindow window;

    private PopupCloseListener(SelectPicPopupWindow window)
    {
        this.window = window;
    }

    private static View.OnClickListener create(SelectPicPopupWindow window)
    {
        return new PopupCloseListener(window);
    }


    @Override
    public void onClick(View v)
    {
        window.dismiss(v);
    }

    public static View.OnClickListener of(SelectPicPopupWindow window)
    {
        return new PopupCloseListener(window);
    }
}
