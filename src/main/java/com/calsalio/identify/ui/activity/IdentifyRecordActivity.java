/*
 * Lists identification records, with a drop-down choosing among seven record types, each tied to a
 * fragment by position 0 to 6. initView fills the position-to-fragment map and builds the
 * drop-down adapter. initData reads the stored category to pick the default position, adds that
 * fragment with the intent extras, and marks the matching item selected. initEvent wires the
 * toggle header, the outside-touch collapse and the item click that swaps fragments. typeItems and
 * fragments must stay in the same order, because an item's list index is used as the fragment key.
 */
package com.calsalio.identify.ui.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.identify.R;
import com.calsalio.identify.adapter.SelectTypeAdapter;
import com.calsalio.identify.bean.SelectTypeItemData;
import com.calsalio.identify.mvp.contract.IdentifyRecordContract;
import com.calsalio.identify.mvp.presenter.IdentifyRecordPresenter;
import com.calsalio.identify.ui.fragment.GrowCycleFragment;
import com.calsalio.identify.ui.fragment.PepperFlowerFragment;
import com.calsalio.identify.ui.fragment.PestIdentificationRecordFragment;
import com.calsalio.identify.ui.fragment.TeaGrowRecordFragment;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdentifyRecordActivity extends BaseMvpActivity<IdentifyRecordContract.IdentifyRecordView, IdentifyRecordContract.Presenter> implements IdentifyRecordContract.IdentifyRecordView {

    private TextView titleText;
    private View itemLayout;
    private ImageView arrowIcon;
    private SelectTypeAdapter typeAdapter;

    /**
     * Item i here must describe the fragment stored under key i.
     */
    private final List<SelectTypeItemData> typeItems = new ArrayList<>();//下拉框的文字列表
    /**
     * Keys 0 to 6, filled in initView in the same order as typeItems.
     */
    private final Map<Integer, Fragment> fragments = new HashMap<>();//要展示的Fragment列表

    /**
     * Mirrors whether itemLayout is visible; expandTypeList and collapseTypeList keep the two in
     * step.
     */
    private boolean expanded=false;//是否展开

    /**
     * 获取选择的类型
     * @return
     */
    private String loadCategory(){
        // Reads the same preference key the result presenter uses to choose its request, so the
        // record list opens on the type last identified.
        String type = SharePreferencesUtil.getString(getContext(), "KEY_IDENTIFY_CATEGORY");
        Logc.logInfo("type-->"+type);
        return type;
    }

    /**
     * 隐藏展开式的列表
     */
    private void collapseTypeList(){
        itemLayout.setVisibility(View.GONE); // 折叠
        expanded = false;
        arrowIcon.setImageResource(R.mipmap.identify_icon_down);// 箭头向下
    }

    /**
     * 初始化下拉框
     */
    private void initTypeItems(){
        typeItems.add(new SelectTypeItemData(getString(R.string.str_identify_record_citrus_pest_title),false));
        typeItems.add(new SelectTypeItemData(getString(R.string.str_identify_record_pest_title),false));
        typeItems.add(new SelectTypeItemData(getString(R.string.str_identify_record_tea_pest_title),false));
        typeItems.add(new SelectTypeItemData(getString(R.string.str_identify_record_cycle_title),false));
        typeItems.add(new SelectTypeItemData(getString(R.string.str_identify_record_tea_grow_title),false));//茶叶生长
        typeItems.add(new SelectTypeItemData(getString(R.string.str_grape_identify_grow_name),false));//葡萄生长周期
        typeItems.add(new SelectTypeItemData(getString(R.string.str_grape_identify_flower_name),false));//葡萄花果期
    }

    /**
     * 展开下拉框
     */
    private void expandTypeList(){
        itemLayout.setVisibility(View.VISIBLE); // 展开
        expanded = true;
        arrowIcon.setImageResource(R.mipmap.identify_icon_up);// 箭头向上
    }

    /**
     * 切换显示的Fragment
     * @param type
     */
    public void switchFragment(Fragment type){
        if (type != null) {
            String name = type.getClass().getName();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.identify_frameLayout, type, name)
                    .commit();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_pest_identification_record;

    }

    @Override
    protected void initData() {
        super.initData();
        int defaultPosition = 0;
        String category = loadCategory();
        // Each category maps to its drop-down position: TYPE_TEA_PEST gives 2, the tea pest
        // fragment with category id 1. Any unknown, empty or missing category stays at 0, the
        // first entry.
        if ("TYPE_CITRUS_GROW".equals(category)) {
            defaultPosition = 0;
        } else if ("TYPE_PEST".equals(category)) {
            defaultPosition = 1;
        } else if ("TYPE_TEA_PEST".equals(category)) {
            defaultPosition = 2;
        } else if ("TYPE_GROW".equals(category)) {
            defaultPosition =3;
        } else if ("TYPE_TEA_GROW".equals(category)) {
            defaultPosition =4;
        }else if ("TYPE_GRAPE_GROW".equals(category)) {
            defaultPosition =5;
        }else if ("TYPE_GRAPE_FLOWER".equals(category)) {
            defaultPosition =6;
        }

        // Relies on initView having filled the map; every position from 0 to 6 has a fragment.
        Fragment defaultFragment = fragments.get(defaultPosition);
        if (defaultFragment != null) {
            // Only the default fragment receives the intent extras; fragments reached later
            // through the drop-down get none here.
            defaultFragment.setArguments(getIntent().getExtras());
            // 默认显示
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.identify_frameLayout,defaultFragment)
                    .commit();
        }

        // 初始化下拉框数据
        initTypeItems();
        // 获取默认选中的item数据
        SelectTypeItemData selectTypeItemData = typeItems.get(defaultPosition);
        // The selected flag drives how the adapter highlights the current type.
        selectTypeItemData.setSelect(true);// 设为选中状态
        // 显示选中的item数据
        titleText.setText(selectTypeItemData.getName());
        // 设置下拉框的item数据
        typeAdapter.setListAll(typeItems);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Touches on the overlay around the open list collapse it and are consumed, so they never
        // reach the content underneath.
        itemLayout.setOnTouchListener(new View.OnTouchListener() { // 遮挡Listview区域的点击事件
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                collapseTypeList();
                return true;
            }
        });

        // The header toggles the list between open and closed.
        findViewById(R.id.identify_title_layout).setOnClickListener((v) -> { // 展开/折叠列表
            if (expanded) {
                collapseTypeList();
            } else {
                expandTypeList();
            }

        });

        typeAdapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener<SelectTypeItemData>() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onItemClick(View view, SelectTypeItemData ele, int i) {
                // Closes the list, clears every selected flag, marks the tapped item, redraws,
                // updates the title and replaces the fragment stored under the tapped index.
                collapseTypeList();
                // 改变Listview item的状态
                for (Iterator<SelectTypeItemData> iterator = typeAdapter.getList().iterator(); iterator.hasNext();) {
                    SelectTypeItemData next =  iterator.next();
                    next.setSelect(false);
                }
                ele.setSelect(true);
                typeAdapter.notifyDataSetChanged();
                // 改变展示的名称
                titleText.setText(ele.getName());
                // 显示列表
                Fragment item = fragments.get(i);
                switchFragment(item);
            }
        });

    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setBackgroundColor(getResources().getColor(R.color.color_0EC588));
        titleView.setTitleText(R.string.str_identification_record);
        titleView.setTitleTextColor(R.color.white);
        titleView.setLeftIcon(R.mipmap.ic_arrow_left_white);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        arrowIcon = rootView.findViewById(R.id.title_icon);
        titleText = rootView.findViewById(R.id.identify_title);
        // 柑橘病虫害Fragment
        PestIdentificationRecordFragment citrusPestRecord = new PestIdentificationRecordFragment();
        // Category ids 2, 0 and 1 match the pest kinds the result presenter sends for
        // TYPE_CITRUS_GROW, TYPE_PEST and TYPE_TEA_PEST.
        citrusPestRecord.setCategoryId(2);
        fragments.put(0 , citrusPestRecord);
        // 病虫害Fragment
        PestIdentificationRecordFragment pestRecordFragment = new PestIdentificationRecordFragment();
        pestRecordFragment.setCategoryId(0);
        fragments.put(1 , pestRecordFragment);
        // 茶病Fragment
        PestIdentificationRecordFragment teaPestRecordFragment = new PestIdentificationRecordFragment();
        teaPestRecordFragment.setCategoryId(1);
        fragments.put(2, teaPestRecordFragment);
        // 生长周期Fragment
        GrowCycleFragment growCycleFragment = new GrowCycleFragment();
        // Cycle types 0, 1 and 2 match the grow kinds sent for TYPE_GROW, TYPE_GRAPE_GROW and
        // TYPE_GRAPE_FLOWER.
        growCycleFragment.setCycleType(0);
        fragments.put(3, growCycleFragment);
        // 茶叶生长Fragment
        TeaGrowRecordFragment teaGrowRecordFragment = new TeaGrowRecordFragment();
        fragments.put(4, teaGrowRecordFragment);
        // 葡萄生长周期
        GrowCycleFragment growCycleGrapeFragment = new GrowCycleFragment();
        growCycleGrapeFragment.setCycleType(1);
        fragments.put(5, growCycleGrapeFragment);

        //辣椒花果期
        PepperFlowerFragment pepperFlowerFragment = new PepperFlowerFragment();
        pepperFlowerFragment.setCycleType(2);
        fragments.put(6, pepperFlowerFragment);
        // 下拉框
        initRecyclerView();

    }

    /**
     * 初始化下拉框
     */
    private void initRecyclerView(){
        itemLayout = findViewById(R.id.item_layout);
        RecyclerView recyclerView = this.findViewById(R.id.item_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        typeAdapter = new SelectTypeAdapter(this.getContext());
        recyclerView.setAdapter(typeAdapter);
        // 默认隐藏列表
        collapseTypeList();
    }


    @Override
    protected IdentifyRecordContract.Presenter createPresenter() {
        return new IdentifyRecordPresenter();
    }
}
