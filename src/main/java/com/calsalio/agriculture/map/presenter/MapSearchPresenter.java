/*
 * Turns text typed into the search box into AMap input-tip queries and shows the filtered tips.
 * initData subscribes to the input view's text changes and waits until typing has paused for 500
 * ms. Each settled value toggles the delete button and warns on empty input, except on the first
 * emission. switchMap then starts an async Inputtips request for non-empty text and emits whether
 * one was started, and startSearch clears the list when none was. Results come back through
 * onGetInputtips, which drops unusable tips and passes the rest to the view. initData calls
 * getView(), so it needs an attached view.
 */
package com.calsalio.agriculture.map.presenter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.calsalio.agriculture.map.contract.MapSearchContract;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class MapSearchPresenter extends MapSearchContract.Presenter implements Inputtips.InputtipsListener {


    /**
     * RxTextView.textChanges emits the current text as soon as it is subscribed, so this flag
     * keeps that first, possibly empty, value from showing the "no input" toast.
     */
    private boolean firstChange=true;

    /**
     * Receives the flag emitted by switchMap. False means no request was made because the text was
     * empty, so the list is replaced with an empty one to drop stale tips. True does nothing here,
     * because the tips arrive later in onGetInputtips.
     */
    private void startSearch(Boolean start) {
        Logc.print("===>>>startSearch: " + start);
        if (!start) {
            getView().showSearchList(new ArrayList<Tip>());
        }
    }

    /**
     * 真正的搜索
     */
    private boolean requestTips(@NonNull String keyword) {
        // Never changes, so the switchMap result is false only when the text was empty.
        boolean result = true;

        InputtipsQuery inputquery = new InputtipsQuery(keyword, "");
        inputquery.setCityLimit(false);//不限制在当前城市
        Inputtips inputTips = new Inputtips(getView().getContext(), inputquery);
        // Registers this presenter as the callback, which routes the async result to
        // onGetInputtips.
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();

        return result; // 结果在 onGetInputtips 中异步返回
    }

    @Override
    public void initWithIntent(@NonNull Intent intent) {
        String input = intent.getStringExtra("key_search_location_input");
        // Only a non-empty extra overwrites the input; a missing or empty one leaves the view as
        // it is.
        if (!TextUtils.isEmpty(input)) {
            getView().setInput(input);
        }
    }

    @Override
    public void initData() {
        super.initData();

        //高德地图搜索监听
        RxTextView.textChanges(getView().getInputView())
                .debounce(500, TimeUnit.MILLISECONDS)//延迟500ms，中间的状态值忽略
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        Logc.print("========>>>>>>>111, charSequence: " + charSequence);

                        boolean empty = charSequence == null || charSequence.length() == 0;
                        if (empty && !firstChange)
                            ToastUtil.showToast(getView().getContext(), com.cyralio.base.R.string.str_search_no_input);

                        // Cleared after the first emission, so later clearing the box, for example
                        // deleting "rice" back to "", shows the toast.
                        firstChange = false;
                        getView().showDeleteView(!empty);
                    }
                })
                .switchMap(new Func1<CharSequence, Observable<Boolean>>() {// switchMap 取消上一个(请求)返回值的Observable，期望返回Boolean类型的Observable
                    @Override
                    public Observable<Boolean> call(CharSequence charSequence) {
                        Logc.print("========>>>>>>>000, charSequence: " + charSequence);

                        boolean empty = charSequence == null || charSequence.length() == 0;
                        // The && short-circuits, so requestTips runs only for non-empty text. An
                        // empty box emits false without starting a query.
                        return Observable.just(!empty && requestTips(String.valueOf(charSequence)));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::startSearch, Throwable::printStackTrace);
    }

    @Override
    public void onGetInputtips(List<Tip> tips, int rCode) {
        // In AMap services, 1000 is the success code; any other code shows the "not found"
        // toast, and the callback is ignored once the view is detached.
        if (isAttach() && rCode == 1000) {
            // If every tip is removed below, showSearchList gets an empty list and the "not found"
            // toast is not shown.
            if (!Utils.isListNullOrEmpty(tips)) {// 正确返回的结果赚成list
                Iterator<Tip> iter = tips.iterator();
                while (iter.hasNext()) {
                    Tip tip = iter.next();
                    // A tip is kept if it has at least a POI id or a coordinate. One with neither
                    // cannot be placed, so it is removed in place through the iterator to avoid a
                    // ConcurrentModificationException.
                    if (TextUtils.isEmpty(tip.getPoiID()) && tip.getPoint() == null) {
                        iter.remove();
                    }
                }

                getView().showSearchList(tips);
            } else
                getView().showShortToast(com.cyralio.base.R.string.str_search_no_found);
        } else if (isAttach())
            getView().showShortToast(com.cyralio.base.R.string.str_search_no_found);
    }

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }
}
