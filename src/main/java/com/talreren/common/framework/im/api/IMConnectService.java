/*
 * Retrofit service with one POST endpoint, a path relative to the base URL, returning an
 * Observable of the available IM server wrapped in ZAResponse.
 */
package com.talreren.common.framework.im.api;

import com.talreren.common.framework.im.entity.IMConnectEntity;
import com.talreren.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface IMConnectService {
	String GET_IM_AVAILABLE_SERVER = "im/getAvailableServer.do";

	@POST(GET_IM_AVAILABLE_SERVER) Observable<ZAResponse<IMConnectEntity>> getIMAvailableServer();
}
