package com.rallerel.blued.ui.discover.observer;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

/** Shared by the home pages: superTopicsUpdated fires when the square reports that the super topics changed. */
public class DiscoverSquareViewModel extends ViewModel {
    public final MutableLiveData<Object> superTopicsUpdated = new MutableLiveData<Object>();
}
