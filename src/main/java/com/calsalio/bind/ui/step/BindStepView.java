/*
 * Drives a three-step progress strip inside a given LinearLayout. Each show method makes its
 * step's connector line and block visible, along with those of all earlier steps, and records that
 * step as current. markFailed swaps the current step's image for the failure icon. No method here
 * hides a step again, so calling an earlier show method after a later one only moves the current
 * step back.
 */
package com.calsalio.bind.ui.step;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.bind.ui.R;

public class BindStepView {

    private View oneLine,twoLine,thirdLine;
    private LinearLayout oneLay,twoLay,thirdLay;
    private TextView oneText,twoText,thirdText;
    private ImageView oneImg,twoImg,thirdImg;;
    private LinearLayout root;
    /**
     * 0 until a show method runs, then 1 to 3.
     */
    private int step = 0;

    /**
     * The root must contain every id that findViews looks up, or the later show calls throw
     * NullPointerException.
     */
    public BindStepView(LinearLayout root) {
        this.root = root;
        findViews();
    }

    private void findViews() {
        oneLay = (LinearLayout) root.findViewById(R.id.one_lay);
        twoLay = (LinearLayout) root.findViewById(R.id.two_lay);
        thirdLay = (LinearLayout) root.findViewById(R.id.third_lay);
        oneLine = root.findViewById(R.id.one_line);
        twoLine = root.findViewById(R.id.two_line);
        thirdLine = root.findViewById(R.id.third_line);
        oneText = (TextView) root.findViewById(R.id.one_text);
        twoText = (TextView) root.findViewById(R.id.two_text);
        thirdText = (TextView) root.findViewById(R.id.third_text);
        oneImg = (ImageView) root.findViewById(R.id.one_img);
        twoImg = (ImageView) root.findViewById(R.id.two_img);
        thirdImg = (ImageView) root.findViewById(R.id.third_img);
    }
    private void bindChildViews() {
        oneLine = root.getChildAt(1);
        oneLay = (LinearLayout) root.getChildAt(2);
        twoLine = root.getChildAt(3);
        twoLay = (LinearLayout) root.getChildAt(4);
        thirdLine = root.getChildAt(5);
        thirdLay = (LinearLayout) root.getChildAt(6);
        oneImg =  (ImageView) oneLay.getChildAt(2);
        twoImg = (ImageView) twoLay.getChildAt(2);
        thirdImg = (ImageView) thirdLay.getChildAt(2);
    }
    public void markFailed(){
        // With step 0 nothing changes. Example: after showStepTwo, only the second image turns to
        // the failure icon.
        if (step == 1){
            oneImg.setImageResource(R.mipmap.bind_failed);
        }else if (step == 2){
            twoImg.setImageResource(R.mipmap.bind_failed);
        }else  if (step == 3){
            thirdImg.setImageResource(R.mipmap.bind_failed);
        }
    }
    public void showStepOne(){
        oneLine.setVisibility(View.VISIBLE);
        oneLay.setVisibility(View.VISIBLE);
        step = 1;
    }
    public void showStepTwo(){
        showStepOne();
        twoLine.setVisibility(View.VISIBLE);
        twoLay.setVisibility(View.VISIBLE);
        step = 2;
    }
    public void showStepThree(){
        // The chained calls make steps one and two visible as well; step ends at 3 because this
        // assignment runs last.
        showStepTwo();
        thirdLine.setVisibility(View.VISIBLE);
        thirdLay.setVisibility(View.VISIBLE);
        step = 3;
    }
}
