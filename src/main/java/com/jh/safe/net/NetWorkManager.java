/*
 * Builds one Retrofit client and hands out a lazily created ServiceApi proxy. init() must run
 * before getRequest(); until then retrofit is null and getRequest() returns null. Every request
 * passes a header interceptor adding version and platform headers, then a body-level logging
 * interceptor, with a 15-second connect timeout, Gson converting bodies and RxJava2 Observables as
 * the call type.
 */
package com.jh.safe.net;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetWorkManager {
    private static final int DEFAULT_TIMEOUT = 15;
    private static NetWorkManager mInstance;
    /**
     * Volatile so a proxy written inside the lock is visible to threads that read it without the
     * lock.
     */
    private static volatile ServiceApi request;
    private static Retrofit retrofit;

    public static NetWorkManager getInstance() {
        if (mInstance == null) {
            synchronized (NetWorkManager.class) {
                // The second check stops two threads that both saw null from each creating an
                // instance.
                if (mInstance == null) {
                    mInstance = new NetWorkManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(getHeaderInterceptor())
                .addInterceptor(getHttpLoggingInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .client(client)
                // Retrofit requires a base URL with a path to end in '/'
                .baseUrl(URLConstant.URL_BASE + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private Interceptor getHeaderInterceptor() {
        return chain -> {
            Request.Builder builder = chain.request().newBuilder();
            // Headers are added to a copy of the request, so the original chain request stays
            // unchanged.
            builder.addHeader("version", "1.0");
            builder.addHeader("platform", "android");
            return chain.proceed(builder.build());
        };
    }

    private static HttpLoggingInterceptor getHttpLoggingInterceptor() {
        // The logger lambda is empty, so the logged lines go nowhere.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> {
        });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }

    public static ServiceApi getRequest() {
        // Returns null before init(); calling init() again replaces retrofit but not an already
        // created proxy.
        if (request == null)
            if (retrofit != null)
                synchronized (ServiceApi.class) {
                    request = retrofit.create(ServiceApi.class);
                }
        return request;
    }

}
