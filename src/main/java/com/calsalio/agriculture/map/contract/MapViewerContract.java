/*
 * Pairs a map viewer presenter with its view; neither adds members to the base MVP types.
 */
package com.calsalio.agriculture.map.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

public interface MapViewerContract {

    abstract class Presenter extends BasePresenter<MapViewerView> {
    }

    interface MapViewerView extends BaseView2 {
    }
}
