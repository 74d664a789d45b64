/*
 * Retrofit interface that returns RxJava Observables for the login endpoints, each wrapped in
 * ZAResponse. Form-encoded calls send their arguments as @Field form fields; the one-key token is
 * sent as "accessToken" and the SMS code as "messageCode". getAboutUrl and renewLogin take no
 * arguments.
 */
package com.talreren.login.service;

import com.talreren.business.mine.entity.AboutUsEntity;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.login.entity.LoginEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Paths are relative. The three login paths must stay in step with the strings in
 * LoginProvider.getInterceptUrls, which repeats them literally.
 */
public interface LoginService {

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     * @param type  验证码类型
     * @return 响应结果
     */
    @FormUrlEncoded
    @POST("account/sendMessageCode.do")
    Observable<ZAResponse<ZAResponse.Data>> sendLoginMessageCode(@Field("phone") String phone, @Field("type") int type);


    /**
     * 获取关于我们url
     */
    @POST("member/setup/aboutUs")
    Observable<ZAResponse<AboutUsEntity>> getAboutUrl();


    /**
     * 验证码登录
     *
     * @param phone 手机号
     * @param code  短息验证码
     * @return 响应结果
     */
    @FormUrlEncoded
    @POST("account/messageLogin.do")
    Observable<ZAResponse<LoginEntity>> messageLogin(@Field("phone") String phone,
                                                     @Field("messageCode") String code);

    /**
     * 一键登录
     *
     * @param token 山眼返回的token
     * @return 响应结果
     */
    @FormUrlEncoded
    @POST("account/oneclickFlashLogin.do")
    Observable<ZAResponse<LoginEntity>> oneKeyLogin(@Field("accessToken") String token,
                                                    @Field("phone") String phone);

    /**
     * token过期自动登录
     *
     * @return 响应结果
     */
    @POST("account/renewLogin.do")
    Observable<ZAResponse<ZAResponse.Data>> renewLogin();

}
