package com.talreren.common.framework.use_case;

/**
 * A unit of work run by UseCaseBuilder, off the main thread unless asked otherwise. A null result
 * reaches the callback as onNext(null); a thrown exception reaches it as onError.
 */
public abstract class UseCase<T> {

    public abstract T exe() throws Exception;
}
