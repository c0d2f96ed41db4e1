package com.dev.bind.ui.activity.index;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.listener.MenuLongClickListener;
import com.dev.bind.ui.activity.index.listener.DevTypeClickListener;
import com.dev.bind.ui.activity.index.listener.ProductClickListener;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a two-pane product menu: a vertical list of device type names and a three-column grid of
 * the selected type's products. attach must come first, because it finds both XRecyclerViews and
 * creates the menu adapter that setTypes and selectByName update later. setTypes merges duplicate
 * products for types with showType 2, fills the parallel typeNames and typeBeans lists, and shows
 * the products at the selected index. A menu click or selectByName updates the highlight, tells
 * the type listener and rebuilds the grid adapter, while product taps and long presses go to their
 * registered listeners.
 */
public class MenuView implements MenuContract {
    private Activity activity;
    private DevTypeClickListener typeListener;
    private ProductClickListener productListener;
    /**
     * Handed to menuAdapter in initMenu and refilled in place by setTypes; index i names the type
     * at index i of typeBeans.
     */
    private List<String> typeNames = new ArrayList<>();
    private XRecyclerView menuList;
    private XRecyclerView homeList;
    private HomeProductAdapter homeAdapter;
    private MenuAdapter menuAdapter;

    private List<DevTypeIdBean> typeBeans = new ArrayList<>();
    private DevTypeIdBean selectedType;
    /**
     * Kept across setTypes calls, so a new type list reopens the same position when it is still in
     * range.
     */
    private int selectedIndex = 0;

    private MenuLongClickListener longClickListener;

    /**
     * 按一级分类筛选展示二级分类列表
     */
    private void showProducts(DevTypeIdBean item) {
        selectedType = item;
        // A new adapter for each selection, so the click and long-press listeners are attached
        // again every time.
        homeAdapter = new HomeProductAdapter(activity, item);
        homeList.setAdapter(homeAdapter);
        homeAdapter.notifyDataSetChanged();
        homeAdapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener<DevProductBean>() {
            @Override
            public void onItemClick(View v, DevProductBean data, int position) {
                if (data == null) {
                    return;
                }
                // productListener must be set before a product is tapped, because it is called
                // without a null check.
                productListener.onProductClick(data);
            }
        });

        // 设置菜单长按监听器
        if (longClickListener != null) {
            // The long-press listener is read when the grid is built, so a listener set later
            // takes effect only at the next showProducts.
            Logc.log("Set on long click listener");
            homeAdapter.setOnItemLongClickListener((v, data, position) -> MenuView.this.onProductLongClick(v, data, position));
        }
    }

    private void initMenu() {
        menuList = activity.findViewById(R.id.lv_menu);

        menuAdapter = new MenuAdapter(typeNames, activity, R.layout.item_menu);
        menuAdapter.setListAll(typeNames);
        menuList.setPullRefreshEnabled(false);
        menuList.setLoadingMoreEnabled(false);
        LinearLayoutManager manage = new LinearLayoutManager(activity);
        manage.setOrientation(RecyclerView.VERTICAL);
        menuList.setLayoutManager(manage);
        menuList.setAdapter(menuAdapter);
        // 菜单
        menuAdapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object data, int position) {
                if (data == null) {
                    return;
                }
                menuAdapter.setSelectedPosition(selectedIndex = position);
                menuAdapter.notifyDataSetChanged();
                // The same position picks the bean, because setTypes fills typeNames and typeBeans
                // in the same order.
                DevTypeIdBean type = typeBeans.get(position);

                if (typeListener != null) {
                    typeListener.onTypeClick(type);
                }
                showProducts(type);
            }
        });

        // 产品
        homeList = activity.findViewById(R.id.lv_home);
        homeList.setPullRefreshEnabled(false);
        homeList.setLoadingMoreEnabled(false);
        // Three columns; GridLayoutManager extends LinearLayoutManager, so the declared type fits.
        LinearLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3, OrientationHelper.VERTICAL, false);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        homeList.setLayoutManager(gridLayoutManager);
    }

    private void onProductLongClick(View v, Object data, int position) {
        // Null data or no listener ends here with a log line; data of any type other than
        // DevProductBean is logged and dropped.
        if (data == null || this.longClickListener == null) {
            Logc.log("Long click listener not set, skip long click" + data + longClickListener);
            return;
        }
        if (data instanceof DevProductBean) {
            Logc.log("Calling on long click listener");
            this.longClickListener.onLongClick(v, (DevProductBean) data);
        } else {
            Logc.log("Error data type, expected DevProductBean, got " + data);
        }

    }

    /**
     * 相同品类下按类型、子类型和模组合并成一个产品处理
     */
    private List<DevProductBean> mergeProducts(List<DevProductBean> productBeans) {
        if (productBeans == null || productBeans.size() == 0) {
            return productBeans;
        }

        // 使用 Map 来合并数据：key 为 typeId + subTypeId + moduleId，value 为第一次出现的数据
        Map<String, DevProductBean> productMap = new HashMap<>();
        if (productBeans.size() > 0) {
            for (DevProductBean bean : productBeans) {
                // Example: beans A(1,2,5), B(1,2,5) and C(1,3,5) give keys 1-2-5 and 1-3-5, so A
                // and C are kept and B is left out.
                String key = bean.getDeviceTypeId() + "-" + bean.getDeviceSubtypeId() + "-" + bean.getModuleId();
                DevProductBean existingBean = productMap.get(key);
                // Every bean gets mergeComm 1, whether it is kept or not.
                bean.setMergeComm(1);
                if (existingBean == null) {
                    productMap.put(key, bean);
                } else {
                    // 重复项：标记已合并，并重置协议版本和品牌
                    existingBean.setMergeComm(1);
                    // Only the first bean for a key changes when a duplicate appears: in the
                    // example, A gets protocolVersion 0 and brandId 1, while C keeps its own
                    // values.
                    existingBean.setProtocolVersion(0);
                    existingBean.setBrandId(1);
                }
            }
        }
        // The order comes from the HashMap, not from the input.
        List<DevProductBean> sortedList = new ArrayList<>(productMap.values());
        return sortedList;
    }

    private void mergeTypeProducts(List<DevTypeIdBean> type0) {
        // 1. 遍历一级分类
        if (type0 != null) {
            for (DevTypeIdBean type : type0) {
                // Only showType 2 types are merged, and the merged list replaces the original only
                // when it is non-empty.
                if (type.getShowType() == 2) {
                    List<DevProductBean> productBeans = type.getProduct();
                    productBeans = mergeProducts(productBeans);
                    if (productBeans != null && !productBeans.isEmpty()) {
                        type.setProduct(productBeans);
                    }
                }
            }
        }
    }

    /**
     * 根据名称执行选中
     */
    @Override
    public void selectByName(String name) {
        if (name == null || name.length() == 0) {
            return;
        }
        // The first type whose name matches exactly is chosen; with no match, nothing changes.
        for (int i = 0; i < typeBeans.size(); i++) {
            DevTypeIdBean devType = typeBeans.get(i);
            if (name.equals(devType.getDeviceTypeName())) {
                selectedIndex = i;
                menuAdapter.setSelectedPosition(selectedIndex);
                menuAdapter.notifyDataSetChanged();
                DevTypeIdBean type = typeBeans.get(selectedIndex);
                if (typeListener != null) {
                    typeListener.onTypeClick(type);
                }
                showProducts(devType);
                return;
            }
        }
    }

    @Override
    public void setProductListener(ProductClickListener listener) {
        this.productListener = listener;
    }

    @Override
    public void setTypeListener(DevTypeClickListener listener) {
        this.typeListener = listener;
    }

    @Override
    public void setTypes(List<DevTypeIdBean> types) {
        // 相同品类按产品型号合并，把品牌合并成一个品类处理
        mergeTypeProducts(types);
        // Merging has already edited the beans in types before they are copied in. types must be
        // non-null: the null check in mergeTypeProducts lets null through, but addAll would throw.
        typeNames.clear();
        typeBeans.clear();
        typeBeans.addAll(types);
        for (int i = 0; i < typeBeans.size(); i++) {
            DevTypeIdBean devType = typeBeans.get(i);
            typeNames.add(devType.getDeviceTypeName());
        }

        // If the previous selection is out of range for the new list, the grid keeps its old
        // adapter.
        if (selectedIndex < typeBeans.size()) {
            showProducts(typeBeans.get(selectedIndex));
        }
        // menuAdapter is created in attach, so setTypes must come after attach.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
        initMenu();
    }

    /**
     * 菜单列表是否为空
     */
    @Override
    public boolean isEmpty() {
        // Empty until setTypes supplies at least one type.
        return this.typeNames.isEmpty();
    }

    public void setLongClickListener(MenuLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
