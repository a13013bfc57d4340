/*
 * Holds a LiveData field for lists of NewsBean and can request the news endpoint. getNews reads
 * only the code and desc fields of the reply, and every parsing error or request failure is
 * swallowed, so the call changes no state.
 */
package com.jh.safe.ui.home;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.jh.safe.base.BaseViewModel;
import com.jh.safe.model.NewsBean;
import com.jh.safe.okhttp.HttpUtils;
import com.jh.safe.okhttp.RequestListener;

import java.util.List;

import org.json.JSONObject;

public class NewsViewModel extends BaseViewModel {

    private final MutableLiveData<List<NewsBean>> newsBean;

    public NewsViewModel(Application application) {
        super(application);
        newsBean = new MutableLiveData<List<NewsBean>>();
    }

    public void getNews() {
        String url = "https://api.example:8072/ydt1.5/news?pageSize=20&page=";
        HttpUtils.getInstance().get(url, new RequestListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // getInt throws if code is missing or not numeric, and the empty catch below
                    // absorbs it.
                    object.getInt("code");
                    object.getString("desc");

                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFailure(String e) {

            }
        });
    }


}
