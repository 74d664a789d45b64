/*
 * Retrofit interface that posts the ids as the form-encoded field questionIds to
 * messageQuestion/getQuestion and returns an RxJava Observable of the wrapped QAQuestion.
 */
package com.talreren.meet.message.ui.chat.qa.service

import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.message.ui.chat.qa.entity.QAQuestion
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface QAService {
    @FormUrlEncoded
    @POST("messageQuestion/getQuestion")
    fun getQAQuestion(@Field("questionIds") ids: List<Long?>?): Observable<ZAResponse<QAQuestion>>
}
