/*
 * Collects items in a private list through chainable data calls, then hands itself to the
 * DataUploadExecutor singleton to cache or to run now. Subclasses supply the storage, upload and
 * network checks.
 */
package com.talreren.lib.data.uploader.task

import com.talreren.lib.data.uploader.core.DataUploadExecutor

abstract class BaseDataUploadTask<T> : IDataUploadTask<T> {
    private val list = mutableListOf<T>()

    override val dataList: List<T>
        get() = list

    override val type: String
        get() = javaClass.name

    fun data(data: T): BaseDataUploadTask<T> {
        list.add(data)
        return this
    }

    fun data(list: List<T>): BaseDataUploadTask<T> {
        this.list.addAll(list)
        return this
    }

    override fun cache() {
        DataUploadExecutor.INSTANCE.cache(this)
    }

    override fun now() {
        DataUploadExecutor.INSTANCE.now(this)
    }
}
