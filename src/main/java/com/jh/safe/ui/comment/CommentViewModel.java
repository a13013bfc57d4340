/*
 * A view model on BaseViewModel whose constructor passes the Application up and whose getData has
 * an empty body.
 */
package com.jh.safe.ui.comment;

import android.app.Application;

import androidx.annotation.NonNull;

import com.jh.safe.base.BaseViewModel;

public class CommentViewModel extends BaseViewModel {
    public CommentViewModel(@NonNull Application application) {
        super(application);
    }

    public void getData() {

    }
}
