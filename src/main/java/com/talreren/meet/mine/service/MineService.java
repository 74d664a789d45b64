/*
 * Retrofit declarations for the mine module, each a POST returning an RxJava Observable of
 * ZAResponse around the result entity. Paths are relative, so they resolve against the base URL of
 * whichever Retrofit instance creates this service. Every method that takes fields sends them as a
 * form-encoded body; the others send an empty body. The photo calls, delete and reorder included,
 * all return the photo list entity, while the account calls return only ZAResponse.Data.
 */
package com.talreren.meet.mine.service;

import com.talreren.business.mine.entity.AboutUsEntity;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.meet.mine.entity.CollegeEntity;
import com.talreren.meet.mine.entity.MainProfilesEntity;
import com.talreren.meet.mine.entity.MoreQuestionsList;
import com.talreren.meet.mine.entity.MyPhotoEntity;
import com.talreren.meet.mine.entity.MyProfileEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The mine module's requests: the own profile, its photos and questions, and the account settings.
 */
public interface MineService {

    /**
     * 我的-主页资料
     */
    @POST("profile/getMainProfiles.do")
    Observable<ZAResponse<MainProfilesEntity>> getMainProfile();

    /**
     * 编辑资料
     */
    @POST("profile/getEditProfile.do")
    Observable<ZAResponse<MyProfileEntity>> getEditProfile();

    /**
     * 修改资料：只发送非空的字段
     */
    @FormUrlEncoded
    @POST("profile/updateProfile.do")
    Observable<ZAResponse<ZAResponse.Data>> updateProfile(@Field("nickName") String nickName, @Field("height") Integer height,
                                                          @Field("education") Integer education, @Field("occupation") String occupation,
                                                          @Field("company") String company, @Field("finishSchool") String finishSchool,
                                                          @Field("currLocation") Integer currLocation, @Field("introduce") String introduce,
                                                          @Field("sport") Integer sport, @Field("animal") Integer animal,
                                                          @Field("drink") Integer drink, @Field("smoke") Integer smoke,
                                                          @Field("hometown") Integer hometown);

    /**
     * 我的照片
     */
    @POST("profile/getPhotos.do")
    Observable<ZAResponse<MyPhotoEntity>> getPhotos();

    /**
     * Sends one photo id; the reply is the same photo list entity that getPhotos returns.
     */
    @FormUrlEncoded
    @POST("profile/deletePhoto.do")
    Observable<ZAResponse<MyPhotoEntity>> deletePhoto(@Field("photoId") String photoId);

    /**
     * 修改照片位置：照片id与位置，逗号分隔，一一对应
     */
    @FormUrlEncoded
    @POST("profile/switchPhoto.do")
    Observable<ZAResponse<MyPhotoEntity>> switchPhoto(@Field("photoIds") String photoIds, @Field("photoOrders") String photoOrders);

    @POST("profile/questionList.do")
    Observable<ZAResponse<MoreQuestionsList>> questionList();

    /**
     * questionId picks the question and content is sent as the answer text in the form body.
     */
    @FormUrlEncoded
    @POST("profile/answerQuestion.do")
    Observable<ZAResponse<ZAResponse.Data>> answerQuestion(@Field("questionId") int questionId, @Field("content") String content);

    @FormUrlEncoded
    @POST("profile/deleteQuestion.do")
    Observable<ZAResponse<ZAResponse.Data>> deleteQuestion(@Field("questionId") int questionId);

    /**
     * 学校联想
     */
    @FormUrlEncoded
    @POST("profile/getCollegeList.do")
    Observable<ZAResponse<CollegeEntity>> getCollegeList(@Field("collegeName") String collegeName);

    /**
     * 修改手机号：给新号码发送验证码
     */
    @FormUrlEncoded
    @POST("account/sendChangePhoneCode.do")
    Observable<ZAResponse<ZAResponse.Data>> sendPhoneCode(@Field("phone") String phone);

    /**
     * Pairs the new number with the verification code that sendPhoneCode had sent to it.
     */
    @FormUrlEncoded
    @POST("account/changePhone.do")
    Observable<ZAResponse<ZAResponse.Data>> changePhone(@Field("phone") String phone, @Field("messageCode") String messageCode);

    /**
     * Not to be confused with logoff below, which its comment describes as deleting the account.
     */
    @POST("account/logout.do")
    Observable<ZAResponse<ZAResponse.Data>> logout();

    /**
     * 注销账号
     */
    @POST("account/logoff.do")
    Observable<ZAResponse<ZAResponse.Data>> logoff();

    /**
     * Unlike the other paths, this one has no .do suffix and sits under member/setup.
     */
    @POST("member/setup/aboutUs")
    Observable<ZAResponse<AboutUsEntity>> getAboutUs();
}
