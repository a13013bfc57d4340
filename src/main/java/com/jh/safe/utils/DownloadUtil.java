/*
 * Streams a URL's response body to a file under external storage through one shared OkHttpClient
 * and reports to an OnDownloadListener. download only enqueues the call and returns at once. A
 * network failure or an HTTP error reports onDownloadFailed. Otherwise progress reports run while
 * the body is copied, followed by onDownloadSuccess, or by onDownloadFailed if reading or writing
 * throws. The target folder is created if absent, and an existing file of the same name is
 * overwritten.
 */
package com.jh.safe.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载到外部存储的 saveDir 目录, 文件名取链接最后一段; 回调在子线程
 */
public class DownloadUtil {
    private static final DownloadUtil INSTANCE = new DownloadUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static DownloadUtil get() {
        return INSTANCE;
    }

    public void download(String url, String saveDir, OnDownloadListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx answer is closed here because the stream below, which would otherwise
                // close it, is never opened.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                dir.mkdirs();
                // The file name is everything after the last slash, so a/b/app.apk gives app.apk.
                File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
                long total = response.body().contentLength();
                long sum = 0;
                byte[] buf = new byte[2048];
                int len;
                try (InputStream is = response.body().byteStream(); OutputStream os = new FileOutputStream(file)) {
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        // Progress is a percentage of contentLength. With 4096 bytes in total, a
                        // first 2048-byte read reports 50 and the last read reports 100.
                        sum += len;
                        // 下载进度, 100 为完成
                        listener.onDownloading((int) (sum * 100 / total));
                    }
                    listener.onDownloadSuccess();
                } catch (IOException e) {
                    listener.onDownloadFailed();
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
