/*
 * View model with no state; its constructor only forwards the Application to BaseViewModel.
 */
package com.jh.safe.ui.mine;

import android.app.Application;

import com.jh.safe.base.BaseViewModel;

public class SettingVm extends BaseViewModel {

    public SettingVm(Application application) {
        super(application);
    }
}
