/*
 * Shared OkHttp wrapper: one client behind a static instance sends GET, form POST and multipart
 * upload requests asynchronously. Every request goes through enqueue, which turns a 2xx reply into
 * onSuccess with the body text and any other outcome into onFailure with a message. Callbacks run
 * on OkHttp's worker thread, except the empty-list check in uploadFiles, which fails on the
 * calling thread.
 */
package com.jh.safe.okhttp;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 异步请求, 回调在子线程
 */
public class HttpUtils {
    /**
     * Created eagerly when the class loads; one client means all requests share one connection
     * pool and dispatcher.
     */
    private static final HttpUtils INSTANCE = new HttpUtils();
    /**
     * Generic binary content type used for every uploaded file part.
     */
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    private final OkHttpClient client = new OkHttpClient();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public void get(String url, RequestListener listener) {
        enqueue(new Request.Builder().url(url).build(), listener);
    }

    /**
     * 表单 POST, 参数放在请求体里而不在 URL 里
     */
    public void post(String url, Map<String, String> params, RequestListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field in the map's iteration order; an empty map sends
        // an empty form body.
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.add(param.getKey(), param.getValue());
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), listener);
    }

    /**
     * 上传单个文件, 表单字段 file, 文件名 fileName
     */
    public void uploadFile(String url, String fileName, File file, RequestListener listener) {
        // The file is read from disk when the request body is written, not here, so a file deleted
        // in between fails the call.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(STREAM, file)).build();
        enqueue(new Request.Builder().url(url).post(body).build(), listener);
    }

    /**
     * 上传多个文件, 每个文件一个 file 字段
     */
    public void uploadFiles(String url, List<File> files, RequestListener listener) {
        // Refused before any request is built; unlike every other failure, this one reaches the
        // listener synchronously on the calling thread.
        if (files.isEmpty()) {
            listener.onFailure("没有选择文件");
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            // Every part reuses the field name file with the file's own name, so three files
            // produce three repeated file fields.
            builder.addFormDataPart("file", file.getName(), RequestBody.create(STREAM, file));
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), listener);
    }

    private void enqueue(Request request, RequestListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection errors, timeouts and cancellation; the message passed on may
                // be null.
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success means a status from 200 to 299; the whole body is read into one string
                // on the callback thread.
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body().string());
                } else {
                    // Only the status code reaches the listener, as text; e.g. a 404 reply reports
                    // "404".
                    listener.onFailure(String.valueOf(response.code()));
                }
            }
        });
    }
}
