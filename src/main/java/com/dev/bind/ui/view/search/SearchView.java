/*
 * Search box over a list of products loaded from the local database, which filters as the user
 * types. Construction reads the styling attributes first, then inflates the layout, loads every
 * product, builds a pinyin-searchable record for each and shows the full list. Each text change
 * rebuilds visibleProducts, the list given to the result adapter, either from allProducts or from
 * a match over searchableItems. refreshList then redraws the list and toggles the empty view. Row
 * clicks go out through two optional listeners, and applyFilter lets callers narrow the current
 * results further.
 */
package com.dev.bind.ui.view.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dev.bind.ui.R;
import com.github.promeg.pinyinhelper.Hanzi;
import com.github.promeg.pinyinhelper.SearchableProduct;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.DbUtils;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 自定义搜索控件
 */
public class SearchView extends LinearLayout {
    // 当没有数据的时候
    private View noDataView;

    private EditText searchEdit;

    private LinearLayout searchBlock;

    private SearchResultAdapter adapter;

    private XRecyclerView recyclerView;

    private Float textSize;//设置字体大小

    private int textColor;//搜索框输入文字颜色

    private String hintText;//搜索框提示文字

    private int blockHeight;//搜索入口容器的高度

    private int blockColor;//搜索入口容器的颜色

    /**
     * Only cleared and refilled, never reassigned, so the object passed to the adapter in
     * initViews stays the one that holds the current results.
     */
    private List<DevProductBean> visibleProducts = new ArrayList<>();

    /**
     * Every product from the database, or null if the query returned null; shown unfiltered when
     * the search text is empty.
     */
    private List<DevProductBean> allProducts = new ArrayList<>();

    /**
     * Built once in loadProducts; only these records are searched, and in this order.
     */
    private List<SearchableProduct> searchableItems = new ArrayList<>();

    /**
     * Both callbacks are optional, and null means clicks are ignored; the long-click callback
     * reuses the same interface and its onItemClick method.
     */
    private ItemClickListener onItemClickListener;

    private ItemClickListener onItemLongClickListener;

    private Context context;


    public SearchView(Context context) {
        super(context);
        this.context = context;
        // 无属性时使用默认样式值
        readAttributes(context, null);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Each constructor reads the attributes before init, because initViews applies the text
        // size, colours, hint and block height.
        readAttributes(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs);
        init();
    }

    /**
     * Order matters: initViews creates the adapter that filterByText and the listener calls use,
     * and loadProducts must fill allProducts before filterByText("") shows the full list.
     */
    private void init() {
        initViews();
        loadProducts();
        filterByText("");
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole current text rather than the edited range, so each edit runs the
                // full search again from scratch.
                String tempName = searchEdit.getText().toString();
                filterByText(tempName);
            }
        });
        adapter.setOnItemClickListener((view, data, position) -> handleItemClick(view, data, position));
        adapter.setOnItemLongClickListener((view, data, position) -> handleItemLongClick(view, data, position));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, each value below falls back to
        // its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Search_View);
        // getDimension returns pixels, so the 20sp default is also converted to pixels; initViews
        // later applies the value with COMPLEX_UNIT_PX.
        textSize = a.getDimension(R.styleable.Search_View_textSizeSearch,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()));
        int textDeColor = ContextCompat.getColor(context, R.color.colorText);
        textColor = a.getColor(R.styleable.Search_View_textColorSearch, textDeColor);
        // Null when the attribute is absent, which leaves the edit box with no hint.
        hintText = a.getString(R.styleable.Search_View_textHintSearch);
        // Read as a plain integer, not a dimension, and used directly as the block height in
        // pixels; the default is 150.
        blockHeight = a.getInteger(R.styleable.Search_View_searchBlockHeight, 150);
        int blockDe = ContextCompat.getColor(context, R.color.colorDefault);
        blockColor = a.getColor(R.styleable.Search_View_searchBlockColor, blockDe);
        // Recycled only after every value is read; the TypedArray must not be used afterwards.
        a.recycle();
    }

    private void loadProducts() {
        allProducts = DbUtils.queryAllProducts();
        // A null result leaves allProducts null and searchableItems empty; filterByText checks for
        // null before it reads the list.
        if (allProducts == null) {
            return;
        }
        for (DevProductBean productBean : allProducts) {
            SearchableProduct itemPinyin = Hanzi.toSearchable(productBean);
            // Products for which Hanzi.toSearchable yields null are dropped from search results but
            // still appear when the query is empty.
            if (itemPinyin == null) {
                continue;
            }
            searchableItems.add(itemPinyin);
            System.out.println("##zz## " + itemPinyin.pinyin.toString());
        }
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        searchEdit.setTextColor(textColor);
        searchEdit.setHint(hintText);

        searchBlock = findViewById(R.id.search_block);

        // The cast requires the search block's layout params in search_layout to be LinearLayout
        // params.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) searchBlock.getLayoutParams();
        layoutParams.height = blockHeight;
        searchBlock.setBackgroundColor(blockColor);
        // Setting the params again after the height change asks for a new layout at that height.
        searchBlock.setLayoutParams(layoutParams);

        recyclerView = findViewById(R.id.listView);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created here but first attached in refreshList; it receives
        // visibleProducts and the single row layout.
        adapter = new SearchResultAdapter(visibleProducts, context, R.layout.search_item);
        noDataView = findViewById(R.id.search_no_data_id);
    }


    /**
     * Drops null or non-DevProductBean data; the view and the position are not used.
     */
    private void handleItemClick(View itemView, Object inputItem, int index) {
        if (inputItem == null) {
            return;
        }
        if (inputItem instanceof DevProductBean) {
            DevProductBean item = (DevProductBean) inputItem;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        }
    }


    /**
     * Same path as the click, but without an explicit null check, because instanceof is already
     * false for null.
     */
    private void handleItemLongClick(View itemView, Object inputItem, int index) {
        if (inputItem instanceof DevProductBean) {
            DevProductBean item = (DevProductBean) inputItem;
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemClick(item);
            }
        }
    }


    /**
     * An empty query shows allProducts if there are any. Otherwise the search runs, and since
     * searchableItems is built only from allProducts the result is empty and the no-data view
     * appears. For example, typing "la" and then deleting both letters restores the full list.
     */
    private void filterByText(String tempName) {
        visibleProducts.clear();
        if (TextUtils.isEmpty(tempName)) {
            if (allProducts != null && !allProducts.isEmpty()) {
                visibleProducts.addAll(allProducts);
            } else {
                // 全部数据为空时，按搜索处理
                List<DevProductBean> listItems = searchProducts(tempName);
                visibleProducts.addAll(listItems);
            }
        } else {
            List<DevProductBean> listItems = searchProducts(tempName);
            visibleProducts.addAll(listItems);
        }
        refreshList();
    }

    private List<DevProductBean> searchProducts(String tempName) {
        List<DevProductBean> listItems = new ArrayList<>();
        // A match on the display name, the full pinyin or the short pinyin is enough. Matching is
        // case-insensitive substring matching under the Chinese locale. An empty query matches
        // every item whose name is non-null.
        for (SearchableProduct item : searchableItems) {
            if (item.name == null) {
                continue;
            }
            // Example: for the query "Lamp" and the name "Desk lamp", both sides lower-case to
            // "lamp" and "desk lamp", so the name test matches and the item is added even if
            // neither pinyin form contains the query.
            boolean selectedNameToSlice = item.name.toLowerCase(Locale.CHINESE).contains(tempName.toLowerCase(Locale.CHINESE));
            boolean selectedPinyinToSlice = item.pinyin.full.toLowerCase(Locale.CHINESE).contains(tempName.toLowerCase(Locale.CHINESE));
            boolean selectedPinyinSliceShort = item.pinyin.initials.toLowerCase(Locale.CHINESE).contains(tempName.toLowerCase(Locale.CHINESE));
            if (!(selectedNameToSlice || selectedPinyinToSlice || selectedPinyinSliceShort)) {
                continue;
            }
            // This compares a SearchableProduct item against a list of DevProductBean, so it only
            // filters when the two types are considered equal.
            if (listItems.contains(item)) {
                continue;
            }
            // Results keep the order of searchableItems, which follows allProducts.
            listItems.add(item.product);
        }
        return listItems;
    }

    private void refreshList() {
        // This is the only place the adapter is set on the list, so the first filterByText in init
        // is what connects the two.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The empty view follows visibleProducts after every refresh, including a refresh from
        // applyFilter.
        if (visibleProducts.isEmpty()) {
            noDataView.setVisibility(VISIBLE);
        } else {
            noDataView.setVisibility(GONE);
        }
    }

    public interface ItemClickListener {
        public void onItemClick(DevProductBean dataItem);
    }

    /**
     * Lets callers narrow the displayed list; it receives visibleProducts itself.
     */
    public interface ListFilter<T> {
        public List<T> filter(List<T> dataList);
    }

    //可根据传入的ListFilter接口对搜索框列表进行过滤调整显示条目
    public void applyFilter(ListFilter<DevProductBean> filter) {
        if (filter != null) {
            // The result is copied before visibleProducts is cleared, because a filter may return
            // the very list it was given, and clear would otherwise empty it. The narrowing lasts
            // only until the next text change runs filterByText again.
            List<DevProductBean> filteredList = new ArrayList<>(filter.filter(visibleProducts));
            visibleProducts.clear();
            visibleProducts.addAll(filteredList);
            refreshList();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops clicks from being forwarded.
     */
    public void setOnSearchItemClick(ItemClickListener onSearchItemClick) {
        this.onItemClickListener = onSearchItemClick;
    }

    public void setOnSearchItemLongClick(ItemClickListener onSearchItemClick) {
        this.onItemLongClickListener = onSearchItemClick;
    }
}
