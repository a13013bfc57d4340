/*
 * Subclass of BaseViewModel that only forwards the Application to its base.
 */
package com.jh.safe.ui.home;

import android.app.Application;

import com.jh.safe.base.BaseViewModel;

public class ProjectListVM extends BaseViewModel {

    public ProjectListVM(Application application) {
        super(application);
    }

}
