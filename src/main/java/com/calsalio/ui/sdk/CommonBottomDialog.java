/*
 * Shows a full-width dialog anchored to the bottom of the window that lists caller-supplied menu
 * strings above a cancel row. The constructor runs initUI, which inflates the frame, places the
 * window and fills its container through setViewContent with the menu built by getDefaultView.
 * setmDatas rebuilds the menu the same way, and subclasses can put any other view in the
 * container. Tapping a menu row reports the row's text view and its index to the registered
 * OnItemClickListener and then dismisses, while tapping cancel only dismisses.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.List;

/**
 * 公共的底部对话框：接受外部传入的menu
 */
public class CommonBottomDialog extends BaseDialog2 {
    public static final String TAG = "CommonBottomDialog";
    private Context mContext;
    private LinearLayout mContainer;
    /**
     * Read when a row is clicked, not when the menu is built, so a listener set after the menu
     * exists still receives clicks.
     */
    private OnItemClickListener mClickMenuListener;
    /**
     * Null is allowed and yields a menu holding only the cancel row.
     */
    private List<String> mDatas;

    public CommonBottomDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        mContext = context;
        initUI();
    }
    public CommonBottomDialog(Context context, List<String> menuList) {
        super(context, R.style.HetUi_Style_Dialog);
        mContext = context;
        this.mDatas = menuList;
        initUI();
    }

    /**
     * Builds a fresh vertical layout on each call. For ["A","B","C"] the children are A, thin
     * divider, B, thin divider, C, a 10 px thick divider and then the cancel text, with A, B and C
     * tagged 0, 1 and 2.
     */
    private LinearLayout getDefaultView() {
        LinearLayout contentBottom = new LinearLayout(mContext);
        contentBottom.setBackgroundResource(R.color.color29);
        contentBottom.setOrientation(LinearLayout.VERTICAL);

        View.OnClickListener clickMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickMenuListener != null) {
                    // The cast holds because the only views given this listener are the menu rows,
                    // whose tags are set to their Integer index below.
                    mClickMenuListener.onItemClick((TextView) v, (Integer) v.getTag());
                }
                dismiss();
            }
        };

        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                TextView txt = new TextView(mContext);
                txt.setText(mDatas.get(i));
                txt.setGravity(Gravity.CENTER);
                txt.setTextSize(20);
                int pd = 20;
                txt.setPadding(0, pd, 0, pd);
                LayoutParams paramsTxt = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, 1);
                txt.setTextColor(mContext.getResources().getColor(R.color.color1));
                contentBottom.addView(txt, paramsTxt);

                // A thin divider goes only between rows, so the last menu row sits directly above
                // the thick divider.
                if(i != mDatas.size() - 1) {
                    View div = new View(mContext);
                    LayoutParams divParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                    div.setBackgroundColor(mContext.getResources().getColor(R.color.color5));
                    contentBottom.addView(div, divParams);
                }

                // This index tag is what onClick passes on as the which argument.
                txt.setTag(i);
                txt.setOnClickListener(clickMenuListener);
            }
        }

        View div = new View(mContext);
        LayoutParams divParams = new LayoutParams(LayoutParams.MATCH_PARENT, 10);
        div.setBackgroundColor(mContext.getResources().getColor(R.color.color3));
        divParams.setMargins(5, 0, 5, 0);
        contentBottom.addView(div, divParams);

        TextView txtCancel = new TextView(mContext);
        txtCancel.setText(mContext.getResources().getString(R.string.btn_cancel));
        txtCancel.setGravity(Gravity.CENTER);
        txtCancel.setTextSize(20);
        int pd = 20;
        txtCancel.setPadding(0, pd, 0, pd);
        LayoutParams paramsTxtCancel = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1);
        txtCancel.setTextColor(mContext.getResources().getColor(R.color.color7));
        paramsTxtCancel.setMargins(0, 10, 0, 15);
        contentBottom.addView(txtCancel, paramsTxtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return contentBottom;
    }

    /**
     * The container lookup must come before setViewContent, which writes into mContainer. Bottom
     * gravity, match-parent width and the slide animation are applied here once, before any menu
     * content is added.
     */
    private void initUI() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.common_vertical_dialog_layout, null);
        mContainer = (LinearLayout)rootView.findViewById(R.id.common_dialog_content_container);

        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        setViewContent(getDefaultView());
    }

    public void setViewContent(View view){
        // Clearing first makes each call a full replacement, so rebuilding after setmDatas never
        // stacks two menus.
        mContainer.removeAllViews();
        mContainer.addView(view,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public interface OnItemClickListener {
        void onItemClick(TextView textViewMenu, int which);
    }

    public void setmClickMenuListener(OnItemClickListener clickMenuListener) {
        mClickMenuListener = clickMenuListener;
    }

    public void setmDatas( List<String> menuList){
        this.mDatas = menuList;
        setViewContent(getDefaultView());
    }


}
