/*
 * Passes the Application to BaseViewModel and adds no state or behavior.
 */
package com.jh.safe.ui.setting;

import android.app.Application;

import com.jh.safe.base.BaseViewModel;

public class PsdViewModel extends BaseViewModel {
    public PsdViewModel(Application application) {
        super(application);
    }
}
