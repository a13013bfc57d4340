/*
 * Retrofit interface whose news call posts token, page and pageSize as form fields to a URL the
 * caller gives, emitting the decoded list.
 */
package com.jh.safe.net;

import com.jh.safe.model.NewsBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ServiceApi {

    @FormUrlEncoded
    @POST
    Observable<List<NewsBean>> news(@Url String url, @Field("token") String token, @Field("page") int page, @Field("pageSize") int pageSize);

}
