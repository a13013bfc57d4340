/*
 * Callbacks reporting integer progress, then completion or an error message.
 */
package com.jh.safe.okhttp;

public interface MyProgress {
     void onProgress(int progress) ;

     void onFinish() ;

     void  onError(String error) ;

}
