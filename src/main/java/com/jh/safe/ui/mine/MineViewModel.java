/*
 * View model with no state of its own; it only passes the Application to BaseViewModel.
 */
package com.jh.safe.ui.mine;

import android.app.Application;

import com.jh.safe.base.BaseViewModel;

public class MineViewModel extends BaseViewModel {

    public MineViewModel(Application application) {
        super(application);
    }


}
