/*
 * Adds nothing to BaseViewModel; its one constructor passes the Application straight up.
 */
package com.jh.safe.ui.comment;

import android.app.Application;

import androidx.annotation.NonNull;

import com.jh.safe.base.BaseViewModel;

public class CommentDetailViewModel extends BaseViewModel {
    public CommentDetailViewModel(@NonNull Application application) {
        super(application);
    }
}
