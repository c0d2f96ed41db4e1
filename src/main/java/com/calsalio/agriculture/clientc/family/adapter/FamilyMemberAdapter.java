/*
 * Feeds a RecyclerView with mixed family-member cards. Each MyFamilyBean of type 0 becomes a
 * student card and any other type an elderly-person card; the choice is made in getItemViewType
 * and the layout inflated in onCreateViewHolder. onBindViewHolder passes the bean to the holder
 * through FamilyItemBinder and sends row clicks to the registered listener. Both holders show "--"
 * for missing values and format measurements with one decimal. Their expand section's open flag is
 * stored on the bean itself, so the state survives view recycling.
 */
package com.calsalio.agriculture.clientc.family.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.view.widget.CircularProgressView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.oldage.OldManBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.family.bean.MyFamilyBean;
import com.calsalio.agriculture.clientc.family.bean.StudentBean;
import com.calsalio.agriculture.widget.ExpandLayout;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @说明： 用于首页老人信息和学生信息处理
 **/

public class FamilyMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * An adapter-owned copy of the bound list, null until setFamilyList first runs; getItemCount
     * treats null as zero rows.
     */
    private List<MyFamilyBean> beans;
    private final Context context;
    /**
     * Optional; row clicks are dropped while it is null.
     */
    private OnFamilyItemClickListener clickListener;

    public FamilyMemberAdapter(Context context) {
        this.context = context;
    }

    private void onItemClicked(MyFamilyBean bean, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(bean);
        }
    }

    public void setOnItemClickListener(OnFamilyItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no data the superclass default is returned, but no rows exist then.
        if (this.beans == null || this.beans.isEmpty()) {
            return super.getItemViewType(position);
        }
        MyFamilyBean bean = beans.get(position);
        // Type 0 selects the student card; any other bean type maps to 1, the elderly card.
        if (bean.getType() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow the slot rather than the bean in it.
        return position;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen until this is called again. A null argument makes addAll throw
     * NullPointerException. Every row is redrawn afterwards.
     */
    public void setFamilyList(List<MyFamilyBean> list) {
        if (this.beans == null) {
            this.beans = new ArrayList<>();
        }
        this.beans.clear();
        this.beans.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int position) {
        MyFamilyBean bean = beans.get(position);
        // Binding goes through FamilyItemBinder, so this method needn't know which holder class
        // was created.
        if (viewHolder instanceof FamilyItemBinder) {
            FamilyItemBinder binder = (FamilyItemBinder) viewHolder;
            binder.bind(bean);
        }
        // The listener is replaced on every bind, so a recycled row reports the bean it currently
        // shows rather than the one it first held.
        viewHolder.itemView.setOnClickListener(view -> onItemClicked(bean, view));
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Must match getItemViewType: 0 inflates the student layout and any other value the
        // elderly layout. Inflating against the parent without attaching keeps the RecyclerView's
        // layout params.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.kid_item_layout, parent, false);
            return new StudentViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.oldman_item_layout, parent, false);
            return new OldManViewHolder(itemView);
        }
    }

    /**
     * Receives the whole MyFamilyBean, so the caller can tell student from elderly by its type.
     */
    public interface OnFamilyItemClickListener {
        void onItemClick(MyFamilyBean bean);
    }

    /**
     * Implemented by both holders, letting onBindViewHolder fill either one with a single call.
     */
    protected interface FamilyItemBinder {
        void bind(MyFamilyBean bean);
    }

    static class BaseDataAdapter extends BaseRecyclerAdapter<String> {
        public BaseDataAdapter(Context context) {
            super(context, R.layout.item_base_data);
        }

        @Override
        protected void HelperBindData(RecyclerViewHolder viewHolder, int position, String item) {

        }
    }

    /**
     * Elderly-person card. It looks up its views once in the constructor, and bind then fills them
     * from the OldManBean inside a MyFamilyBean.
     */
    static class OldManViewHolder extends RecyclerView.ViewHolder implements FamilyItemBinder {
        private final SimpleDraweeView avatar;
        private final TextView nameView;
        private final TextView orgView;
        private final TextView ageView;
        private final TextView heightView;
        private final TextView weightView;
        private final TextView cholesterolView;
        private final TextView temperatureView;
        private final TextView lowPressureView;
        private final TextView heightPressureView;
        private final ImageView expandToggle;
        private final ExpandLayout expandLayout;
        private final TextView sleepTimeView;
        private final TextView breathCountView;
        private final TextView heartRateView;
        /**
         * Each toggle replaces these with a newly built animator.
         */
        private ObjectAnimator expandAnimator;
        private ObjectAnimator collapseAnimator;

        public OldManViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.user_avatar);
            nameView = itemView.findViewById(R.id.user_name);
            orgView = itemView.findViewById(R.id.org_name);
            ageView = itemView.findViewById(R.id.age);
            heightView = itemView.findViewById(R.id.height);
            weightView = itemView.findViewById(R.id.weight);
            cholesterolView = itemView.findViewById(R.id.tota_cholesterol);
            temperatureView = itemView.findViewById(R.id.temperature);
            lowPressureView = itemView.findViewById(R.id.low_pressure);
            heightPressureView = itemView.findViewById(R.id.height_pressure);
            expandToggle = itemView.findViewById(R.id.iv_expand_toggle);
            expandLayout = itemView.findViewById(R.id.expand_layout);
            sleepTimeView = itemView.findViewById(R.id.sleep_time_value);
            breathCountView = itemView.findViewById(R.id.breath_count);
            heartRateView = itemView.findViewById(R.id.heart_rate);
        }

        /**
         * Applies the bean's stored flag to the layout. It runs from the Runnable that bind posts.
         */
        private void initExpandState(MyFamilyBean bean) {
            expandLayout.initExpand(bean.isExpand());
        }

        /**
         * Reads the layout's current state before toggling so the arrow turns the matching way. It
         * then flips both the layout and the bean flag. Keeping the flag on the bean lets a
         * recycled holder restore the right state in bind.
         */
        private void onToggleClicked(MyFamilyBean bean, View v) {
            if (expandLayout.isExpand()) {
                animateCollapse(expandToggle);
            } else {
                animateExpand(expandToggle);
            }
            expandLayout.toggleExpand();
            bean.setExpand(!bean.isExpand());
        }

        private void animateCollapse(ImageView expandToggle) {
            // Turns the arrow from 180 back to 0 degrees over 500 ms, played once since the repeat
            // count is 0. animateExpand is the reverse, 0 to 180.
            collapseAnimator = ObjectAnimator.ofFloat(expandToggle, "rotation", 180f, 0f);
            collapseAnimator.setDuration(500);
            collapseAnimator.setRepeatCount(0);
            collapseAnimator.start();
        }

        private void animateExpand(ImageView expandToggle) {
            expandAnimator = ObjectAnimator.ofFloat(expandToggle, "rotation", 0f, 180f);
            expandAnimator.setDuration(500);
            expandAnimator.setRepeatCount(0);
            expandAnimator.start();
        }

        @Override
        public void bind(MyFamilyBean myFamilyBean) {
            // Set before the posted initExpandState runs. post defers applying the bean's flag
            // until the view's message queue gets to it, after this bind returns.
            expandLayout.setRetractHeight(1f);
            expandLayout.post(() -> initExpandState(myFamilyBean));
            // The handler captures this bean, so a toggle always updates the bean currently bound.
            expandToggle.setOnClickListener(v -> onToggleClicked(myFamilyBean, v));
            // The MyFamilyBean must carry an OldManBean, since its getters are read without a null
            // check.
            final OldManBean oldManBean = myFamilyBean.getOldManBean();
            List<OldManBean.OrgBean> orgVOList = oldManBean.getOrgVOList();
            OldManBean.OrgBean orgBean = null;
            // Only the first organisation is shown; a null or empty list leaves orgBean null.
            if (orgVOList != null && orgVOList.size() > 0) {
                orgBean = orgVOList.get(0);
            }
            avatar.setImageURI(oldManBean.getPortraitUrl());
            nameView.setText(oldManBean.getOldManName() == null ? "--" : oldManBean.getOldManName());
            // Two placeholders are used: "--" when no organisation exists and "---" when the first
            // one has no service center name.
            orgView.setText(orgBean == null ? "--" : (orgBean.getServiceCenterName() == null ? "---" : orgBean.getServiceCenterName()));
            ageView.setText(oldManBean.getAge() == null ? "--" : oldManBean.getAge());
            // Formats with one decimal in the default locale, so a height of 170 becomes
            // "170.0cm". Weight and temperature follow the same pattern with kg and °C.
            heightView.setText(oldManBean.getHeight() == null ? "--" : String.format("%.1fcm", oldManBean.getHeight()));
            weightView.setText(oldManBean.getWeight() == null ? "--" : String.format("%.1fkg", oldManBean.getWeight()));
            // Unlike the other measurements, a cholesterol value of zero or below also shows "--".
            cholesterolView.setText(oldManBean.getTotaCholesterol() == null || oldManBean.getTotaCholesterol() <= 0.0f ? "--" : String.format("%.1f", oldManBean.getTotaCholesterol()));
            temperatureView.setText(oldManBean.getTemper() == null ? "--" : String.format("%.1f°C", oldManBean.getTemper()));
            // Both pressures are shown as given, without any formatting.
            lowPressureView.setText(oldManBean.getLowPressure() == null ? "--" : oldManBean.getLowPressure());
            heightPressureView.setText(oldManBean.getHeightPressure() == null ? "--" : oldManBean.getHeightPressure());
            String sleepTime = null;
            if (oldManBean.getSleepTime() != null) {
                // Minutes are split with integer division and remainder: 450 gives 7 hours and 30
                // minutes, shown as "7小时30分钟".
                String hour = oldManBean.getSleepTime() / 60 + "小时";
                String minute = oldManBean.getSleepTime() % 60 + "分钟";
                sleepTime = hour + minute;
            }
            sleepTimeView.setText(oldManBean.getSleepTime() == null ? "--" : sleepTime);
            // Appending "" turns the rates into text; setText with a bare number would be taken as
            // a string resource id.
            breathCountView.setText(oldManBean.getBreathRate() == null ? "--" : oldManBean.getBreathRate() + "");
            heartRateView.setText(oldManBean.getHeartRate() == null ? "--" : oldManBean.getHeartRate() + "");
        }
    }

    /**
     * Student card. It uses the same expand mechanics as the elderly card, plus drink and sport
     * progress rings, nap time and a rating.
     */
    static class StudentViewHolder extends RecyclerView.ViewHolder implements FamilyItemBinder {
        private final SimpleDraweeView avatar;
        private final TextView nameView;
        private final TextView schoolView;
        private final TextView ageView;
        private final TextView heightView;
        private final TextView weightView;
        private final TextView bmiView;
        private final TextView temperatureView;
        private final ImageView expandToggle;
        private final ExpandLayout expandLayout;
        private final CircularProgressView drinkProgress;
        private final TextView actualDrinkView;
        private final TextView reachDrinkView;
        private final CircularProgressView sportProgress;
        private final TextView actualSportView;
        private final TextView reachSportView;
        private final TextView napTimeView;
        private final RatingBar ratingBar;
        private ObjectAnimator expandAnimator;
        private ObjectAnimator collapseAnimator;

        public StudentViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.user_avatar);
            nameView = itemView.findViewById(R.id.user_name);
            schoolView = itemView.findViewById(R.id.baby_school_name);
            ageView = itemView.findViewById(R.id.baby_age);
            heightView = itemView.findViewById(R.id.height);
            weightView = itemView.findViewById(R.id.weight);
            bmiView = itemView.findViewById(R.id.bmi);
            temperatureView = itemView.findViewById(R.id.temperature);
            expandToggle = itemView.findViewById(R.id.iv_expand_toggle);
            expandLayout = itemView.findViewById(R.id.expand_layout);
            drinkProgress = itemView.findViewById(R.id.drink_progress);
            actualDrinkView = itemView.findViewById(R.id.actual_drink);
            reachDrinkView = itemView.findViewById(R.id.reach_drink);
            sportProgress = itemView.findViewById(R.id.sport_progress);
            actualSportView = itemView.findViewById(R.id.actual_sport);
            reachSportView = itemView.findViewById(R.id.reach_sport);
            napTimeView = itemView.findViewById(R.id.nap_time_value);
            ratingBar = itemView.findViewById(R.id.rating_bar);
        }

        private void initExpandState(MyFamilyBean bean) {
            expandLayout.initExpand(bean.isExpand());
        }

        private void onToggleClicked(MyFamilyBean bean, View v) {
            if (expandLayout.isExpand()) {
                animateCollapse(expandToggle);
            } else {
                animateExpand(expandToggle);
            }
            expandLayout.toggleExpand();
            bean.setExpand(!bean.isExpand());
        }

        private void animateCollapse(ImageView expandToggle) {
            collapseAnimator = ObjectAnimator.ofFloat(expandToggle, "rotation", 180f, 0f);
            collapseAnimator.setDuration(500);
            collapseAnimator.setRepeatCount(0);
            collapseAnimator.start();
        }

        private void animateExpand(ImageView expandToggle) {
            expandAnimator = ObjectAnimator.ofFloat(expandToggle, "rotation", 0f, 180f);
            expandAnimator.setDuration(500);
            expandAnimator.setRepeatCount(0);
            expandAnimator.start();
        }

        @Override
        public void bind(MyFamilyBean myFamilyBean) {
            expandLayout.setRetractHeight(1f);
            expandLayout.post(() -> initExpandState(myFamilyBean));
            expandToggle.setOnClickListener(v -> onToggleClicked(myFamilyBean, v));
            StudentBean studentBean = myFamilyBean.getStudentBean();
            avatar.setImageURI(studentBean.getAvatar());
            nameView.setText(studentBean.getStudentName() == null ? "--" : studentBean.getStudentName());
            schoolView.setText(studentBean.getSchool() == null ? "--" : studentBean.getSchool());
            ageView.setText(studentBean.getAge() == null ? "--" : studentBean.getAge());
            // Height, weight, BMI and temperature are compared as numbers here, so zero or below
            // stands for missing and shows "--".
            heightView.setText(studentBean.getHeight() <= 0.0f ? "--" : String.format("%.1fcm", studentBean.getHeight()));
            weightView.setText(studentBean.getWeight() <= 0.0f ? "--" : String.format("%.1fkg", studentBean.getWeight()));
            bmiView.setText(studentBean.getBmi() <= 0.0f ? "--" : String.format("%.1f", studentBean.getBmi()));
            temperatureView.setText(studentBean.getTemperature() <= 0.0f ? "--" : String.format("%.1f°C", studentBean.getTemperature()));

            int actualDrinkWater = studentBean.getActualWater();
            // 进度百分比
            double percentage = (1.0 * actualDrinkWater / studentBean.getReachWater()) * 100;
            // For example, 600 drunk against a 1500 target gives 40.0, cast to 40. A target of 0
            // makes the double division give Infinity, which casts to Integer.MAX_VALUE, or NaN
            // when nothing was drunk, which casts to 0.
            drinkProgress.setProgress((int) percentage);
            // 目标喝水量
            StudentBean.DrinkSetting drinkSetting = studentBean.getDrinkSetting();

            // A standard of 0 shows "--". Otherwise device type 1 gives millilitres and any other
            // type cups, so 1500 with type 1 becomes "1500ml".
            String drinkStandard = drinkSetting.getStandard() == 0 ? "--":
                    drinkSetting.getStandard() + (drinkSetting.getDeviceType() == 1 ? "ml" : "杯");

            reachDrinkView.setText("目标饮水量 " + drinkStandard);
            // The text is the amount, the unit, a newline, then "已达标" when the amount reaches the
            // target or "未完成" otherwise. The same comparison picks the status colour below.
            SpannableString actualDrink = new SpannableString((actualDrinkWater + (drinkSetting.getDeviceType() == 1 ? "ml" : "杯") + "\n") + (actualDrinkWater >= studentBean.getReachWater() ? "已达标" : "未完成"));
            // Span bounds assume two characters after the digits, and flag 33 is
            // SPAN_EXCLUSIVE_EXCLUSIVE. For 800 ml the text is "800ml\n已达标": blue covers
            // characters 0–5 ("800ml") and the status colour 5–9. For 3 cups, "3杯\n未完成", blue
            // covers "3杯\n" and the status colour the last three characters.
            actualDrink.setSpan(new ForegroundColorSpan(0xFF6AA6FF), 0, String.valueOf(actualDrinkWater).length() + 2, 33);
            actualDrink.setSpan(actualDrinkWater >= studentBean.getReachWater() ? new ForegroundColorSpan(0xFFA7A4B1) : new ForegroundColorSpan(0xFFFF6A6A), String.valueOf(actualDrinkWater).length() + 2, actualDrink.length(), 33);
            // Only the digits get 21dp, where true means the size is in dip; the unit and status
            // get 12dp.
            actualDrink.setSpan(new AbsoluteSizeSpan(21, true), 0, String.valueOf(actualDrinkWater).length(), 33);
            actualDrink.setSpan(new AbsoluteSizeSpan(12, true), String.valueOf(actualDrinkWater).length(), actualDrink.length(), 33);
            actualDrinkView.setText(actualDrink);

            // Uses the same percentage rule as drinking, with the same results when the target is
            // 0.
            sportProgress.setProgress((int) ((1.0 * studentBean.getActualSport() / studentBean.getReachSport()) * 100));
            // 目标运动量
            reachSportView.setText("目标运动量 " + (studentBean.getReachSport() == 0 ? "--" : studentBean.getReachSport()));
            // Sport text has no unit, so the spans split right at the digit count. For example, 5
            // against a target of 8 gives "5\n未完成", with "5" in pink and "\n未完成" in red.
            SpannableString actualSport = new SpannableString(studentBean.getActualSport() + (studentBean.getActualSport() >= studentBean.getReachSport() ? "\n已达标" : "\n未完成"));
            actualSport.setSpan(new ForegroundColorSpan(0xFFF07BCF), 0, String.valueOf(studentBean.getActualSport()).length(), 33);
            actualSport.setSpan(studentBean.getActualSport() >= studentBean.getReachSport() ? new ForegroundColorSpan(0xFFA7A4B1) : new ForegroundColorSpan(0xFFFF6A6A), String.valueOf(studentBean.getActualSport()).length(), actualSport.length(), 33);
            actualSport.setSpan(new AbsoluteSizeSpan(21, true), 0, String.valueOf(studentBean.getActualSport()).length(), 33);
            actualSport.setSpan(new AbsoluteSizeSpan(12, true), String.valueOf(studentBean.getActualSport()).length(), actualSport.length(), 33);
            actualSportView.setText(actualSport);
            String sleepTime = null;
            // The duration is in minutes, with 0 meaning missing: 90 becomes "1小时30分钟".
            if (studentBean.getSleepDuration() != 0) {
                String hour = studentBean.getSleepDuration() / 60 + "小时";
                String minute = studentBean.getSleepDuration() % 60 + "分钟";
                sleepTime = hour + minute;
            }
            napTimeView.setText(studentBean.getSleepDuration() == 0 ? "--" : sleepTime);
            // The score goes straight to the RatingBar as its star value.
            ratingBar.setRating(studentBean.getScore());
        }
    }
}
