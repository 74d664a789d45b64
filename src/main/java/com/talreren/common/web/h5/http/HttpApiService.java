package com.talreren.common.web.h5.http;

import com.talreren.common.framework.network.ZAResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * GET requests issued for H5 pages (clientAjaxGET) to any address.
 */
public interface HttpApiService {

    /**
     * @param url full address; it replaces the service's base url
     */
    @GET
    Observable<ZAResponse<Object>> httpGetRequest(@Url String url);
}
