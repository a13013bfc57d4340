/*
 * BaseViewModel subclass that adds nothing beyond passing the Application up.
 */
package com.jh.safe.ui.home;

import android.app.Application;

import com.jh.safe.base.BaseViewModel;

public class SafeCommonVM extends BaseViewModel {

    public SafeCommonVM(Application application) {
        super(application);
    }

}
