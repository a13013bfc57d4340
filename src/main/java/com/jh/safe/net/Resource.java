/*
 * Immutable wrapper pairing a status with optional data and an optional message, made only through
 * the three static factories. handle() calls the callback method matching the status, and
 * OnCallback supplies empty onError and onLoading so callers need only write onSuccess.
 */
package com.jh.safe.net;

public class Resource<T> {
    public final Status status;
    public final T data;
    public final String message;

    private Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * Only the error factory sets a message; data may carry the failed response or be null.
     */
    public static <T> Resource<T> error(String msg, T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    public void handle(OnHandleCallback<T> callback) {
        // Data reaches the callback only on SUCCESS and the message only on ERROR; LOADING passes
        // neither.
        switch (status) {
            case SUCCESS:
                callback.onSuccess(data);
                break;
            case ERROR:
                callback.onError(message);
                break;
            case LOADING:
                callback.onLoading();
                break;
        }
    }

    public enum Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    public static abstract class OnCallback<T> implements OnHandleCallback<T> {

        @Override
        public void onError(String msg) {

        }

        @Override
        public void onLoading() {

        }
    }

    public interface OnHandleCallback<T> {

        void onSuccess(T data);

        void onError(String msg);

        void onLoading();
    }

}
