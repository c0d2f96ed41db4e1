/*
 * Empty ViewModel base used as the model type for BaseViewModel.
 */
package com.calsalio.agriculture.bridge.edu;

import androidx.lifecycle.ViewModel;

public class BaseModel extends ViewModel {


    public BaseModel() {
        super();
    }

}
