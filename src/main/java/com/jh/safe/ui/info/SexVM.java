/*
 * ViewModel subclass that adds nothing beyond passing the Application to BaseViewModel.
 */
package com.jh.safe.ui.info;

import android.app.Application;

import com.jh.safe.base.BaseViewModel;

public class SexVM extends BaseViewModel {


    public SexVM(Application application) {
        super(application);
    }
}
