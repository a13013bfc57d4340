/*
 * ViewModel subclass whose constructor only forwards the Application to BaseViewModel.
 */
package com.jh.safe.ui.login;

import android.app.Application;

import com.jh.safe.base.BaseViewModel;

public class CodeVM extends BaseViewModel {


    public CodeVM(Application application) {
        super(application);
    }
}
