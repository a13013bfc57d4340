/*
 * ViewModel subclass with no state of its own; it only passes the Application to BaseViewModel.
 */
package com.jh.safe.ui.login;

import android.app.Application;

import com.jh.safe.base.BaseViewModel;

public class LoginVM extends BaseViewModel {


    public LoginVM(Application application) {
        super(application);
    }
}
