/*
 * Bind-progress screen with a circular percent view, a percentage label and a step caption.
 * setStepText and setProgress update it once initView has found those views.
 */
package com.calsalio.newbind.ui.bindviews;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.third.view.CirclePercentView;
import com.calsalio.newbind.ui.view.scan.ApBaseView;

public class StepView extends ApBaseView  {
    private CirclePercentView circleView;
    private TextView stepText;
    private TextView percentText;
    private Button button;
    private Button testButton;

    public StepView(Activity activity) {
        super(activity);
    }

    public void setStepText(final String text){
        stepText.setText(text);
    }
    /**
     * Writes the same value to the label and the circle, so 40 shows as "40%" and a 40 percent
     * ring. The value is not clamped here.
     */
    public void setProgress(final int progress){
        percentText.setText(progress+"%");
        circleView.setPercent(progress);
    }

    @Override
    public int getLayoutId() {
        return R.layout.binding_view;
    }

    @Override
    public void initView(Context context) {
        circleView = (CirclePercentView) view.findViewById(R.id.circleView);
        stepText = (TextView)view.findViewById(R.id.step);
        percentText = (TextView)view.findViewById(R.id.persent);
        button = (Button)view.findViewById(R.id.button);
        testButton = (Button)view.findViewById(R.id.test);
        // Each click moves progress up by 25 and wraps after 100: 0, 25, 50, 75, 100, then 0
        // again.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress += 25;
                if(progress>100){
                    progress = 0;
                }
                StepView.this.setProgress(progress);
            }
        });
    }

    /**
     * Counter used only by the button handler; calls to setProgress from elsewhere do not change
     * it.
     */
    private int progress = 0;
}
