/*
 * Adds nothing to BaseViewModel; its constructor only passes the Application up.
 */
package com.jh.safe.ui.home;

import android.app.Application;

import com.jh.safe.base.BaseViewModel;

public class PlanVM extends BaseViewModel {
    public PlanVM(Application application) {
        super(application);
    }
}
