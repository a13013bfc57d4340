/*
 * BaseViewModel subclass whose constructor only passes the Application up.
 */
package com.jh.safe.ui.home;

import android.app.Application;

import com.jh.safe.base.BaseViewModel;

public class ProjectVM extends BaseViewModel {

    public ProjectVM(Application application) {
        super(application);
    }

}
