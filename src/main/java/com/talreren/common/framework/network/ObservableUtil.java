/*
 * Tags each response of a request stream with a caller-chosen request type, so
 * ZANetworkMergeCallback can tell merged requests apart.
 */
package com.talreren.common.framework.network;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ObservableUtil {

    private ObservableUtil() {
    }

    public static <T> Observable<MergeRequestZAResponse<T>> flatMapMergeZAResponse(Observable<ZAResponse<T>> zaResponseObservable, final int requestType) {
        // Each response becomes exactly one wrapper emitted through Observable.just, so the stream
        // keeps its count and order.
        return zaResponseObservable.flatMap(new Function<ZAResponse<T>, Observable<MergeRequestZAResponse<T>>>() {
            @Override
            public Observable<MergeRequestZAResponse<T>> apply(ZAResponse<T> response) {
                MergeRequestZAResponse<T> mergeZaResponse = new MergeRequestZAResponse<T>();
                mergeZaResponse.realResponse = response;
                mergeZaResponse.requestType = requestType;
                return Observable.just(mergeZaResponse);
            }
        });
    }
}
