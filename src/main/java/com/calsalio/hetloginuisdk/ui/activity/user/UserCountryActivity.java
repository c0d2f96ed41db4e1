/*
 * Lists the countries passed in by the caller, with a sidebar whose sections jump the list, and
 * returns the tapped country to the caller. start serializes the list into the "country_list"
 * extra; initParams reads it back, fills the adapter and gives the adapter's sections to the
 * sidebar. initParams uses the adapter and sidebar built in initView, so it relies on initView
 * having run first.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.adapter.CountryAdapter;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserCityDialog;
import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.SectionBase;
import com.calsalio.hetloginuisdk.ui.widget.EasyRecyclerViewSidebar;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserCountryActivity extends GeneralBaseActivity implements EasyRecyclerViewSidebar.OnTouchSectionListener {
    private final String TAG = UserCityDialog.class.getName();
    RecyclerView countryList;
    CountryAdapter adapter;
    LinearLayoutManager layoutManager;

    EasyRecyclerViewSidebar sidebar;
    TextView floatingSectionView;
    private List<UserCountryBean> countries = new ArrayList<>();

    /**
     * An offset of 0 puts the target row at the top edge instead of just scrolling it into view.
     */
    private void scrollToPosition(int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
    }


    public static void start(Activity activity, int requestCode, List<UserCountryBean> countryBeans) {
        Intent intent = new Intent(activity, UserCountryActivity.class);
        // The caller's list must be a Serializable implementation such as ArrayList, or this cast
        // throws.
        intent.putExtra("country_list", (Serializable) countryBeans);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_country_list;
    }

    @Override
    public void initParams() {
        super.initParams();
        // Unchecked cast of the list that start put in; it is null if the extra is absent.
        countries = (List<UserCountryBean>) getIntent().getSerializableExtra("country_list");
        adapter.setListAll(countries);
        sidebar.setSections(adapter.getSections());

    }

    @Override
    public void initView() {
        super.initView();

        setTopTitle(getString(R.string.user_info_location_state));
        setUpNavigateMode();

        countryList = (RecyclerView) findViewById(R.id.rv_country_list);
        sidebar = (EasyRecyclerViewSidebar) findViewById(R.id.sidebar_country);
        floatingSectionView = (TextView) findViewById(R.id.tv_section_floating);
        RelativeLayout rl_country = (RelativeLayout) findViewById(R.id.rl_country);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryList.setLayoutManager(layoutManager);
        countryList.setItemAnimator(new DefaultItemAnimator());
        countryList.setHasFixedSize(true);

        adapter = new CountryAdapter(this);
        countryList.setAdapter(adapter);
        // The sidebar gets the container as its float view, while the section title text is set on
        // floatingSectionView.
        sidebar.setFloatView(rl_country);
        sidebar.setOnTouchSectionListener(this);

        // Although typed as a long-click listener, the override handled is onItemClick, so a plain
        // tap returns the country.
        adapter.setOnItemClickListener(new RecyclerItemListeners.OnItemLongClickListener<UserCountryBean>() {
            @Override
            public void onItemClick(View itemView, UserCountryBean bean, int i) {
                Intent intent = new Intent();
                intent.putExtra("UserCountryBean", bean);
                // The result code is RESULT_CANCELED: the caller must read the "UserCountryBean"
                // extra rather than rely on RESULT_OK.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onTouchImageSection(int position, EasyImageSection section) {
        // Image sections hide the floating title, while letter sections show it; both map the
        // section index to an adapter row before scrolling.
        floatingSectionView.setVisibility(View.INVISIBLE);
        // The sidebar section index is mapped to an adapter row by getPositionForSection before scrolling.
        scrollToPosition(adapter.getPositionForSection(position));
    }

    @Override
    public void onTouchLetterSection(int position, SectionBase section) {
        floatingSectionView.setVisibility(View.VISIBLE);
        floatingSectionView.setText(section.title);
        scrollToPosition(adapter.getPositionForSection(position));
    }


}
