/*
 * Lets the user pick one AMap search Tip from a list and returns it to the launching screen.
 * initView finds the views, initData hands the launch Intent to MapSearchPresenter and then builds
 * the list, and initEvent wires the back and delete buttons. The presenter drives the screen
 * through the MapSearchView methods: reading the EditText, setting its text, showing the delete
 * icon and filling the tip list. Scrolling the list hides the keyboard. Tapping a tip finishes
 * with RESULT_OK, and the back button finishes with RESULT_CANCELED.
 */
package com.calsalio.agriculture.map.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.help.Tip;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.ClickLimitUtils;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.adapter.SearchTipAdapter;
import com.calsalio.agriculture.map.contract.MapSearchContract;
import com.calsalio.agriculture.map.presenter.MapSearchPresenter;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.cyralio.base.R;

import java.util.List;

public class MapSearchActivity extends BaseMvpActivity<MapSearchContract.MapSearchView, MapSearchContract.Presenter>
        implements MapSearchContract.MapSearchView {

    /**
     * Holds the last scroll state the listener saw. Its start value 0 equals
     * RecyclerView.SCROLL_STATE_IDLE, so the first drag counts as leaving idle.
     */
    private int mRecyclerStatus = 0;

    /**
     * These package-private views are looked up in initView and stay null until then, which is why
     * the view methods below check for null.
     */
    XRecyclerView mRecyclerView;
    EditText mEtSearchLocation;
    ImageView mIvSearchLocationDelete;

    private SearchTipAdapter mSearchLocationAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_search_location;
    }

    @Override
    protected MapSearchContract.Presenter createPresenter() {
        return new MapSearchPresenter();
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The presenter gets the Intent before the adapter exists, so any showSearchList call made
        // inside this step is ignored; the adapter is only created in initRecycler.
        getPresenter().initWithIntent(getIntent());
        super.initData();
        initRecycler();
    }

    private void initRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Paging and pull-to-refresh are off, so the list shows only what showSearchList supplies.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mSearchLocationAdapter = new SearchTipAdapter(this, R.layout.item_fragment_search_location);
        mRecyclerView.setAdapter(mSearchLocationAdapter);
        mSearchLocationAdapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener<Tip>() {
            @Override
            public void onItemClick(View view, Tip suggestionInfo, int position) {
                // ignore repeated clicks within 500 ms
                if (ClickLimitUtils.isFastClick(500L)) {
                    return;
                }
                // A tap returns the chosen Tip and the trimmed search text to the caller as a
                // RESULT_OK result, then closes; for example, input "  farm " comes back as
                // "farm".
                Logc.log("===>>>suggestionInfo: " + suggestionInfo);
                Intent intent = new Intent();
                intent.putExtra("key_search_location_result", suggestionInfo);
                intent.putExtra("key_search_location_input", mEtSearchLocation.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard only when the list leaves idle. IDLE to DRAGGING hides it,
                // but a later DRAGGING to SETTLING does not, because the stored state is no longer
                // idle.
                if(mRecyclerStatus == RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_IDLE){
                    hideInput(MapSearchActivity.this, mEtSearchLocation);
                }
                // Recorded after the check, so the next call compares against this state.
                mRecyclerStatus = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Clears the EditText's focus, then hides the soft keyboard using the window token of whatever
     * view the Activity still reports as focused; if none is focused, it returns without calling
     * the input manager.
     */
    private void hideInput(@NonNull Activity activity, @NonNull EditText editText) {
        editText.clearFocus();
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mEtSearchLocation = (EditText) findViewById(R.id.et_activity_search_location);
        mRecyclerView = findViewById(R.id.rv_activity_search_location);
        mIvSearchLocationDelete = findViewById(R.id.iv_activity_search_location_delete);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Back returns RESULT_CANCELED with no data, so the caller receives no Tip.
        findViewById(R.id.iv_activity_search_location_back).setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        // The delete icon only empties the field; this listener changes neither the icon's
        // visibility nor the list.
        findViewById(R.id.iv_activity_search_location_delete).setOnClickListener(view -> mEtSearchLocation.setText(""));
    }

    @Override
    public EditText getInputView() {
        return mEtSearchLocation;
    }

    @Override
    public void setInput(@NonNull String text) {
        if (mEtSearchLocation != null) {
            mEtSearchLocation.setText(text);
            // Places the cursor after the last character; for example, "abc" puts it at index 3.
            mEtSearchLocation.setSelection(text.length());
        }
    }

    @Override
    public void showSearchList(@NonNull List<Tip> dataList) {
        if (mSearchLocationAdapter != null) {
            // Dropped while the adapter is still null, that is, before initRecycler has run.
            mSearchLocationAdapter.setListAll(dataList);

        }
    }

    @Override
    public void showDeleteView(boolean visible) {
        if (mIvSearchLocationDelete != null) {
            // GONE rather than INVISIBLE, so the hidden icon takes no layout space.
            mIvSearchLocationDelete.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
