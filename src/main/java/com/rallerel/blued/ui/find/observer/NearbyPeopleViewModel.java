/*
 * Holds three observable values as LiveData fields: a selected index, a visible rectangle and a
 * loading flag. Each holds no value until first set.
 */
package com.rallerel.blued.ui.find.observer;

import android.app.Application;
import android.graphics.Rect;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class NearbyPeopleViewModel extends AndroidViewModel {

    public MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();
    public MutableLiveData<Rect> visibleRect = new MutableLiveData<>();

    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public NearbyPeopleViewModel(Application application) {
        super(application);
    }
}
