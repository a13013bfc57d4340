/*
 * Stand-in for XUpdate's EasyUpdate: fetches the update JSON (versionCode, versionName,
 * modifyContent, downloadUrl) and, when its versionCode is above the app's, prompts on the main
 * thread. Downloading and installing the APK is handed to the system: 更新 opens downloadUrl.
 */
package com.xuexiang.xupdate.easy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EasyUpdate {
    private final Context context;
    private final String url;

    private EasyUpdate(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public static EasyUpdate create(Context context, String url) {
        return new EasyUpdate(context, url);
    }

    /** The download is handed to the system, so it always goes on in the background. */
    public EasyUpdate supportBackgroundUpdate(boolean support) {
        return this;
    }

    public void update() {
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject info = new JSONObject(response.body().string());
                    int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (info.getInt("versionCode") > current) {
                        new Handler(Looper.getMainLooper()).post(() -> prompt(info));
                    }
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void prompt(JSONObject info) {
        new AlertDialog.Builder(context)
                .setTitle("是否升级到" + info.optString("versionName") + "版本？")
                .setMessage(info.optString("modifyContent"))
                .setPositiveButton("更新", (dialog, which) -> context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("downloadUrl")))))
                .setNegativeButton("取消", null)
                .show();
    }
}
