/*
 * Wraps the outcome of a request as one immutable value: a Status plus optional data, message,
 * error code and throwable. The companion factories are the intended way to build one. Each
 * factory fills only the fields its state uses and leaves the rest null. Callers branch on the
 * state through the is-checks, which compare status against a single Status constant.
 */
package com.talreren.common.framework.network.api

import android.text.TextUtils

/**
 * 如果某个处理只需要处理成功情况，可以直接调用[Resource.isSuccess]判断，然后某个错误做boolean判断
 */
data class Resource<out T>(
        val status: Status,
        val data: T?,
        val message: String?,
        val errorCode:String?,
        val e:Throwable?
        ) {
    fun isSuccess(): Boolean {
        return if (TextUtils.isEmpty(status.toString())) false else status == Status.SUCCESS
    }

    /** [isSuccess] read as a property, as most callers do. */
    val isSuccess: Boolean
        /**
         * Both the function and this property would compile to a JVM method named isSuccess(), so
         * the getter is renamed to avoid a signature clash. The same applies to isLoadingValue
         * below.
         */
        @JvmName("isSuccessValue") get() = isSuccess()

    fun isNetError(): Boolean {
        // Status.ERROR is produced by error and by both netWorkError overloads, so this is true
        // for any of them.
        return status == Status.ERROR
    }
    fun isBusinessError(): Boolean {
        return status == Status.BUSINESS_ERROR
    }
    fun isLoading(): Boolean {
        return status == Status.LOADING
    }

    /** [isLoading] read as a property, as its callers do. */
    val isLoading: Boolean
        @JvmName("isLoadingValue") get() = isLoading()
    companion object {
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null,null,null)
        }

        fun <T> success(data: T?, msg: String?): Resource<T> {
            return Resource(Status.SUCCESS, data, msg,null,null)
        }

        // Business errors never carry a throwable. Only the two-argument overload sets errorCode,
        // so it stays null for the other two.
        fun <T> businessError( msg: String?): Resource<T> {
            return Resource(Status.BUSINESS_ERROR, null, msg,null,null)
        }
        fun <T> businessError(): Resource<T> {
            return Resource(Status.BUSINESS_ERROR, null, null,null,null)
        }
        fun <T> businessError(errorCode:String?,msg: String?): Resource<T> {
            return Resource(Status.BUSINESS_ERROR, null, msg,errorCode,null)
        }


        // Gives the same result as the one-argument netWorkError: an ERROR with only the throwable
        // set.
        fun <T> error(e: Throwable?): Resource<T> {
            return Resource(Status.ERROR, null, null,null,e)
        }

        fun <T> netWorkError( msg: String?,e: Throwable?): Resource<T> {
            return Resource(Status.ERROR, null, msg,null,e)
        }
        fun <T> netWorkError( e: Throwable?): Resource<T> {
            return Resource(Status.ERROR, null, null,null,e)
        }

        fun <T> loading(): Resource<T> {
            return Resource(Status.LOADING, null, null,null,null)
        }
    }

}
