/*
 * Retrofit declaration of a form-encoded POST to message/getChatInfo that sends the other party's
 * objectId and emits the chat info, wrapped in ZAResponse, as an RxJava Observable.
 */
package com.talreren.meet.message.ui.chat.p2p.api;

import com.talreren.common.framework.network.ZAResponse;
import com.talreren.meet.message.ui.chat.entity.ChatInfoEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface P2PChatService {
    @FormUrlEncoded
    @POST("message/getChatInfo")
    Observable<ZAResponse<ChatInfoEntity>> getChatInfo(@Field("objectId") long objectId);
}
