/*
 * Receives a result string on success or a code string on failure.
 */
package com.jh.safe.okhttp;

public interface RequestListener {


    void onSuccess(String result) ;
    void onFailure(String code) ;
}
