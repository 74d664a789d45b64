package com.talreren.meet.main.api;

import com.talreren.common.framework.network.ZAResponse;
import com.talreren.meet.constants.ZAUrl;
import com.talreren.meet.main.MsgCountEntity;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Requests of the home screen.
 */
public interface MainService {

    /**
     * 获取底部 tab 的状态数据（未读消息数）
     */
    @POST(ZAUrl.GET_FOOT_TAB_STATUS_INFO)
    Observable<ZAResponse<MsgCountEntity>> getFootTabStatusInfo();

    /**
     * 提交经纬度
     * @param longitude 经度
     * @param latitude 纬度
     * @param getuiCid 个推cid
     */
    @FormUrlEncoded
    @POST("/member/action/report")
    Observable<ZAResponse<ZAResponse.Data>> memberActionReport(@Field("longitude") String longitude,
                                                               @Field("latitude") String latitude,
                                                               @Field("getuiCid") String getuiCid);
}
