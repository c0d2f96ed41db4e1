/*
 * Shows a short-lived dialog with an icon and a message for a success or failure result, then
 * closes itself after a delay. The constructor inflates the layout, loads both icons and starts in
 * the success state. setStatus reads the message at the moment it is called, so setMessage has to
 * come first. show posts one reusable Runnable on a Handler for duration milliseconds, and dismiss
 * removes that post so a manual close leaves nothing pending.
 */
package com.calsalio.ui.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 操作结果的提示框
 */

public class CommonSaveDialog extends BaseDialog2
{

    private Context context;
    private Drawable successDrawable;
    private ImageView statusImage;
    private TextView statusText;
    private Drawable failureDrawable;
    /**
     * Text that setStatus shows in place of the built-in success or failure string; null or empty
     * selects the built-in string.
     */
    private String message;
    private View contentView;
    /**
     * Milliseconds between show and the automatic dismiss; starts at defaultDuration (2000).
     */
    private int duration;
    /**
     * Created lazily in show on the calling thread's looper and reused by every later show.
     */
    private Handler handler;
    private Runnable dismissRunnable;

    private final int defaultDuration = 2000;

    public CommonSaveDialog(Context context)
    {
        this(context, R.style.HetUi_Style_Dialog);
    }

    /**
     * Has to run before any setStatus call, because setStatus writes into the views and drawables
     * assigned here.
     */
    private void init(Context context)
    {
        this.context = context;
        this.duration = defaultDuration;
        contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_save, null);
        setContentView(contentView);

        statusImage = (ImageView) contentView.findViewById(R.id.status_img);
        statusText = (TextView) contentView.findViewById(R.id.status_text);

        successDrawable = this.context.getResources().getDrawable(R.drawable.common_icon_save_success);
        failureDrawable = this.context.getResources().getDrawable(R.drawable.common_icon_save_failure);

        // Starts in the success state so the icon and text are filled even if setStatus is never
        // called.
        setStatus(DialogStatus.Success);
    }

    /**
     * Picks the icon, text and colour for the given state; any other value, including null, leaves
     * the views as they are.
     */
    public void setStatus(DialogStatus status)
    {
        if (status == DialogStatus.Success)
        {
            statusImage.setImageDrawable(successDrawable);
            // A message set after this call is not shown until setStatus runs again.
            if (message == null || message.equals(""))
            {
                statusText.setText(context.getResources().getString(R.string.common_dialog_save_success));
            } else
            {
                statusText.setText(message);
            }
            statusText.setTextColor(context.getResources().getColor(R.color.color29));
        } else if (status == DialogStatus.Failure)
        {
            statusImage.setImageDrawable(failureDrawable);
            if (message == null || message.equals(""))
            {
                statusText.setText(context.getResources().getString(R.string.common_dialog_save_failure));
            } else
            {
                statusText.setText(message);
            }
            statusText.setTextColor(context.getResources().getColor(R.color.color27));
        }
    }

    /**
     * Takes effect on the next show, because the delay is read only when the dismiss is posted.
     */
    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    /**
     * Tints the shared failure drawable in place; Drawable.setTint exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setFailureTint(int color)
    {
        failureDrawable.setTint(color);
    }

    /**
     * handler is created only in show(), so a dialog never shown has no pending post to remove.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        if (handler != null)
        {
            // Drops a pending auto-dismiss so it cannot fire after the dialog was closed by hand.
            handler.removeCallbacks(dismissRunnable);
        }
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setSuccessTint(int color)
    {
        successDrawable.setTint(color);
    }

    @Override
    public void show()
    {
        super.show();
        if (handler == null)
        {
            handler = new Handler();
        }
        if (dismissRunnable == null)
        {
            dismissRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // Skips dismiss when the dialog was already closed some other way.
                    if (isShowing())
                    {
                        dismiss();
                    }
                }
            };
        }
        // Example: with duration 2000 the dialog closes about two seconds after show unless
        // dismiss runs first.
        handler.postDelayed(dismissRunnable, duration);
    }

    public enum DialogStatus
    {
        Success,
        Failure
    }

    public CommonSaveDialog(Context context, int themeResId)
    {

        super(context, R.style.HetUi_Style_Dialog);
        // init runs after super so the dialog exists before setContentView is called on it.
        init(context);
    }

}
