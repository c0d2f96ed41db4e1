/*
 * Base ViewModel that exposes loading and refreshing flags as LiveData. It builds its model by
 * reflection from the subclass's generic type argument while it is being constructed.
 */
package com.calsalio.agriculture.bridge.edu;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseViewModel<M extends BaseModel> extends ViewModel {

    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    public MutableLiveData<Boolean> refreshing = new MutableLiveData<>();
    protected M model;

    public BaseViewModel() {
        super();
        // This runs inside the constructor, before subclass fields are initialised, and model
        // stays null if the class cannot be created.
        model = createModel();
        // postValue delivers on the main thread later, so observers see the initial false
        // asynchronously.
        isLoading.postValue(false);
    }


    // Instantiates the model class given as the subclass's type argument
    protected M createModel() {
        // Only the runtime class's direct superclass is inspected. If it is not parameterized, or
        // the class has no accessible no-arg constructor, null is returned.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Class<M> clazz = (Class<M>) ((ParameterizedType) superclass).getActualTypeArguments()[0];
            try {
                return clazz.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public void showLoading() {
        isLoading.postValue(true);
    }

    public void hideLoading() {
        isLoading.postValue(false);
    }

}
