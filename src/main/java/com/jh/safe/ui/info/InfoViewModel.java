/*
 * ViewModel subclass whose only member hands the Application to BaseViewModel.
 */
package com.jh.safe.ui.info;

import android.app.Application;

import com.jh.safe.base.BaseViewModel;

public class InfoViewModel extends BaseViewModel {

    public InfoViewModel(Application application) {
        super(application);
    }
}
