/*
 * Contract for a typed upload task: database read, remove and save, server upload reported through
 * ICallBack, and cache or now dispatch.
 */
package com.talreren.lib.data.uploader.task

interface IDataUploadTask<T> {
    fun getDataFromDB(): List<T>?

    fun removeFromDB(list: List<T>)

    fun save2DB(list: List<T>)

    fun upload2Server(list: List<T>, callBack: ICallBack)

    fun cache()
    fun now()

    val dataList: List<T>
    val type: String

    fun isNetworkConnected(): Boolean

    interface ICallBack {
        fun callback(result: Boolean)
    }
}
