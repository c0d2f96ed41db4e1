/*
 * Declares the MVP pair for a location search screen: the presenter is set up from the launching
 * Intent, and the view hands over its EditText and accepts text, a delete-icon toggle and a list
 * of AMap Tip results.
 */
package com.calsalio.agriculture.map.contract;

import android.content.Intent;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.amap.api.services.help.Tip;
import com.tortanex.core.base.BaseModel;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

import java.util.List;

public interface MapSearchContract {

    abstract class Presenter extends BasePresenter<MapSearchView> {

        public abstract void initWithIntent(@NonNull Intent intent);
    }

    interface MapSearchView extends BaseView2 {

        EditText getInputView();

        void setInput(@NonNull String text);

        void showDeleteView(boolean show);

        void showSearchList(@NonNull List<Tip> list);
    }
    interface MapSearchBaseView extends BaseModel{


    }
}
