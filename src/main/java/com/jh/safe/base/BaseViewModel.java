/*
 * Plain AndroidViewModel base whose constructor only hands the application to the superclass.
 */
package com.jh.safe.base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(Application application) {
        super(application);
    }
}
