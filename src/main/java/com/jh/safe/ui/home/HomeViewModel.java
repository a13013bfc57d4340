/*
 * Holds no state of its own; it only passes the Application to BaseViewModel.
 */
package com.jh.safe.ui.home;

import android.app.Application;

import com.jh.safe.base.BaseViewModel;

public class HomeViewModel extends BaseViewModel {
    public HomeViewModel(Application application) {
        super(application);
    }

}
