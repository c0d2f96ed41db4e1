/*
 * Implements the map viewer presenter contract with empty init and destroy hooks.
 */
package com.calsalio.agriculture.map.presenter;

import com.calsalio.agriculture.map.contract.MapViewerContract;

public class MapViewerPresenter extends MapViewerContract.Presenter {

    @Override
    public void destroy() {
    }

    @Override
    public void init() {
    }
}
