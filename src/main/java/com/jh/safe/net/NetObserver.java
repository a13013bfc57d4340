/*
 * Base RxJava observer for network calls that splits each emitted result into success or error and
 * turns every error into a toast. onSubscribe can show a loading view; onNext sends a zero code to
 * the subclass's onSuccess and any other code to onError(Resource). Thrown failures reach
 * onError(Throwable), which maps the exception type to an ExceptionReason code; onException turns
 * that code into a message for onError(Resource). The loading view is cleared on completion or on
 * a thrown failure.
 */
package com.jh.safe.net;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.jh.safe.utils.ToastUtil;
import com.jh.safe.view.LoadingView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class NetObserver<T extends BaseResult> implements Observer<T>, ExceptionReason {
    private final boolean isShowLoading;

    public NetObserver() {
        this(false);
    }

    public NetObserver(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if (isShowLoading) LoadingView.startLoading();
    }

    @Override
    public void onNext(T baseResp) {
        // The whole response goes into the error Resource so overriders of onError(Resource) can
        // still read it; overload resolution picks that method because Resource is not a
        // Throwable.
        if (baseResp.getCode() != 0)
            onError(Resource.error(baseResp.getDesc(), baseResp));
        else onSuccess(baseResp);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) {   //   HTTP错误
            onException(BAD_NETWORK);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {   //   连接错误
            onException(CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {   //  连接超时
            onException(CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {   //  解析错误
            onException(PARSE_ERROR);
        } else {
            onException(UNKNOWN_ERROR);
        }

        // Runs after the message is shown, whatever the exception type.
        LoadingView.cleanLoading();
    }

    @Override
    public void onComplete() {
        LoadingView.cleanLoading();
    }

    public abstract void onSuccess(T t);

    public void onError(Resource<T> res) {
        // A null or empty description falls back to the generic message.
        if (TextUtils.isEmpty(res.message)) {
            ToastUtil.showToast("未知错误");
        } else {
            ToastUtil.showToast(res.message);
        }
    }


    /**
     * 错误码的统一处理
     *
     * @param code 错误码
     */
    public void onException(int code) {
        // Only four codes get their own text; CANCELLED, NOT_FOUND and the other remaining codes
        // fall to default and show the same message as UNKNOWN_ERROR.
        switch (code) {
            case BAD_NETWORK:
                onError(Resource.<T>error("网络错误", null));
                break;
            case CONNECT_ERROR:
                onError(Resource.<T>error("网络异常，请检查网络", null));
                break;
            case CONNECT_TIMEOUT:
                onError(Resource.<T>error("连接超时", null));
                break;
            case PARSE_ERROR:
                onError(Resource.<T>error("解析数据失败", null));
                break;
            case UNKNOWN_ERROR:
            default:
                onError(Resource.<T>error("未知错误", null));
                break;
        }
    }
}
