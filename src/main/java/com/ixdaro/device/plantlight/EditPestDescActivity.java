/*
 * Shows an editor for a pest description that is opened either with a description bean or with an
 * image id, each under its own extra key. An EditPestDescPresenter fills the fields through the
 * show methods and reads them back through the getters, which trim the text. Taps on the name text
 * and on the two buttons, and the title bar's save text, are each forwarded to one presenter
 * method. showDescAt opens PestSearchActivity for a result and hands the returned insect bean back
 * to the presenter.
 */
package com.ixdaro.device.plantlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdaro.device.R;
import com.ixdaro.device.bean.PestInsectBean;
import com.ixdaro.device.bean.PlantLightPestDescBean;
import com.ixdaro.device.contract.EditPestDescContract;
import com.ixdaro.device.presenter.EditPestDescPresenter;
import com.tortanex.core.activitystart.ActivityResultCallback;
import com.tortanex.core.activitystart.ActivityResultRequest;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditPestDescActivity extends BaseMvpActivity<EditPestDescContract.PestDescView, EditPestDescContract.Presenter> implements EditPestDescContract.PestDescView, View.OnClickListener {


    TextView pestNameText;

    EditText countEdit;

    EditText cropTypeEdit;

    EditText stageEdit;

    Button deleteButton;

    Button sureButton;

    /**
     * Each launcher sets only its own extra, so a launch carries either the bean or the image id,
     * not both.
     */
    public static void startWithPestDesc(Context context, PlantLightPestDescBean bean) {
        Intent intent = new Intent(context, EditPestDescActivity.class);
        intent.putExtra("key_plant_light_pest_desc_bean", bean);
        context.startActivity(intent);
    }

    public static void startWithImageId(Context context, String id) {
        Intent intent = new Intent(context, EditPestDescActivity.class);
        intent.putExtra("key_pest_image_id", id);
        context.startActivity(intent);
    }

    @Override
    public void setNameEditable(boolean isEditable) {
        // True makes the delete button visible; false removes it from layout.
        if (deleteButton != null) {
            deleteButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showPestName(final @NotNull String name) {
        if (countEdit != null) {
            countEdit.setText(name);
        }
    }

    @Override
    public void showPestDesc(@Nullable String desc) {
        if (stageEdit != null) {
            stageEdit.setText(desc);
        }
    }

    @Override
    public @NotNull
    String getPestName() {
        // Reads countEdit trimmed, so "  aphid " comes back as "aphid". It has no null check and
        // needs initView to have run first.
        return countEdit.getText().toString().trim();
    }

    @Override
    public void setDescEditable(boolean isEditable) {
        if (sureButton != null) {
            sureButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Controls the save text on the right of the title bar through the base class's mTitleView
        // field.
        if (mTitleView != null) {
            mTitleView.setRightTextVisible(enabled);
        }
    }

    @Override
    public @NotNull
    String getPestDesc() {
        return cropTypeEdit.getText().toString().trim();
    }

    @Override
    public void setCount(int count) {
        // Goes through getTitleView() rather than mTitleView, and is null-guarded in the same way.
        TitleView titleView = getTitleView();
        if (titleView != null) {
            titleView.setTitleText(count);
        }
    }

    @Override
    public @NotNull
    String getPestImage() {
        // Reads stageEdit, the same field that showPestDesc writes.
        return stageEdit.getText().toString().trim();
    }

    @Override
    public void finishAty() {
        this.finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_plant_light_edit_pest_desc;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        titleView.setBackgroundColor(getResources().getColor(R.color.color_0EC588));
        titleView.setTitleText(R.string.str_add_desc);
        titleView.setTitleTextColor(R.color.white);
        titleView.setLeftIcon(R.mipmap.ic_arrow_left_white);
        titleView.setRightTextColor(Color.WHITE);
        titleView.setRightTextResWithListener(R.string.device_save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save text in the title bar asks the presenter to save the description.
                getPresenter().saveDescription();
            }
        });
    }

    @Override
    protected void initView(View parent) {
        super.initView(parent);
        pestNameText = parent.findViewById(R.id.tv_activity_plant_light_edit_pest_desc_pest_name);
        countEdit = parent.findViewById(R.id.tv_activity_plant_light_edit_pest_desc_count);
        cropTypeEdit = parent.findViewById(R.id.tv_activity_plant_light_edit_pest_desc_crop_type);
        stageEdit = parent.findViewById(R.id.tv_activity_plant_light_edit_pest_desc_stage);
        deleteButton = parent.findViewById(R.id.btn_activity_plant_light_edit_pest_desc_delete);
        sureButton = parent.findViewById(R.id.btn_activity_plant_light_edit_pest_desc_sure);

        // Would throw if any of the three ids were missing from the layout, since findViewById
        // would then return null.
        pestNameText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    protected EditPestDescContract.Presenter createPresenter() {
        return new EditPestDescPresenter();
    }

    @Override
    public void showImage(final @Nullable String image) {
        if (pestNameText != null) {
            pestNameText.setText(image);
        }
    }

    @Override
    public void onClick(View view) {
        // The name text calls addDescription, the delete button calls loadDescriptions and the
        // sure button calls deleteDescription; other ids are ignored.
        int valueId = view.getId();
        if (valueId == R.id.tv_activity_plant_light_edit_pest_desc_pest_name) {
            getPresenter().addDescription();
        } else if (valueId == R.id.btn_activity_plant_light_edit_pest_desc_delete) {
            getPresenter().loadDescriptions();
        } else if (valueId == R.id.btn_activity_plant_light_edit_pest_desc_sure) {
            getPresenter().deleteDescription();
        }
    }

    @Override
    public void showHint(final @Nullable String hint) {
        if (cropTypeEdit != null) {
            cropTypeEdit.setText(hint);
        }
    }

    @Override
    public void showDescAt(final @NotNull String name, final @NotNull int code) {
        // Passes the insect code and name to the search screen and waits for its result.
        ActivityResultRequest.create()
                .from(this)
                .to(PestSearchActivity.class)
                .putInt("key_pest_insect_code", code)
                .putString("key_pest_insect_name", name)
                .setCallback(new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, Intent data, boolean success) {
                        // Only a successful result is read; the bean under key_pest_insect_bean is
                        // cast to PestInsectBean and bound through the presenter.
                        if (success) {
                            getPresenter().bindPestInsect((PestInsectBean) data.getParcelableExtra("key_pest_insect_bean"));
                        }
                    }
                }).start();
    }
}
