package com.talreren.common.framework.report;

import com.talreren.common.framework.network.ZAResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The "Hit" custom report (ExtReport): one GET to the full report address.
 */
public interface ReportService {

    @GET
    Observable<ZAResponse<ZAResponse.Data>> report(@Url String url);
}
