/*
 * Queues upload tasks, batches their data in an in-memory cache, and hands storage and network
 * work to a second thread. Public calls only post messages to a message thread, which owns the
 * cache and decides for each task whether to upload, persist or wait. That thread then posts work
 * to a data thread, which saves to the database, uploads, and deletes uploaded items after a
 * successful callback. A delayed timer message flushes every cached type after the configured
 * waiting time and cancels itself once a pass uploads nothing. Callers go through INSTANCE and may
 * set a config first.
 */
package com.talreren.lib.data.uploader.core

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import com.google.gson.Gson
import com.talreren.lib.data.uploader.cache.DataUploadTaskCache
import com.talreren.lib.data.uploader.cache.IDataUploadTaskCache
import com.talreren.lib.data.uploader.config.DefaultDataUploadConfig
import com.talreren.lib.data.uploader.config.IDataUploadConfig
import com.talreren.lib.data.uploader.task.IDataUploadTask
import com.talreren.log.LogUtils

/**
 * 数据上传执行器，单例
 */
class DataUploadExecutor private constructor() {

    companion object {
        const val TAG = "DataUploadExecutor"
        /**
         * 消息类型：上传到缓存
         */
        const val MESSAGE_TYPE_UPLOAD_CACHE = 1
        /**
         * 消息类型：实时上传
         */
        const val MESSAGE_TYPE_UPLOAD_NOW = 2
        /**
         * 消息类型：时间到了进行上传（防止攒不够）
         */
        const val MESSAGE_TYPE_AUTO_TIME_UP = 3

        /**
         * 处理数据类型：默认
         */
        const val HANDLE_DATA_DEFAULT = 0
        /**
         * 处理数据类型：上传到服务器
         */
        const val HANDLE_DATA_UPLOAD_2_SERVER = 1
        /**
         * 处理数据类型：存储到数据库
         */
        const val HANDLE_DATA_INSERT_2_DB = 2
        /**
         * 处理数据类型：从数据库删除
         */
        const val HANDLE_DATA_DELETE_FROM_DB = 3
        /**
         * 获取单例类
         */
        val INSTANCE: DataUploadExecutor by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // Creating the instance runs init, which starts both handler threads on first access.
            DataUploadExecutor()
        }

        /**
         * Read through getConfig, which fills in a default config the first time it finds this
         * null.
         */
        var iConfig: IDataUploadConfig? = null

        /**
         * 可以自己去修改配置的属性值
         */
        @JvmStatic
        @Synchronized
        fun setConfig(config: IDataUploadConfig) {
            iConfig = config
        }

        /**
         * 获取配置器，未设置时使用默认配置
         */
        @Synchronized
        fun getConfig(): IDataUploadConfig? {
            // Both accessors lock the companion, so two concurrent first calls cannot create two
            // default configs.
            if (iConfig == null) {
                iConfig = DefaultDataUploadConfig()
            }
            return iConfig
        }
    }

    /**
     * 消息处理线程
     */
    private var mHandlerThreadHandleMessage = HandlerThread("DataUploadExecutor_Message")
    /**
     * 消息处理Handler
     */
    private lateinit var mHandlerMessage: Handler
    /**
     * 缓存
     */
    private var mDataUploadTaskCache: IDataUploadTaskCache = DataUploadTaskCache()
    /**
     * 数据处理线程
     */
    private var mHandlerThreadHandleData = HandlerThread("DataUploadExecutor_Data")
    /**
     * 上传Handler
     */
    private lateinit var mHandlerData: Handler

    /**
     * Each handler is bound to its own thread's looper, so cache logic runs one message at a time
     * on the message thread, and database and network calls run one at a time on the data thread,
     * in the order they were posted.
     */
    init {
        mHandlerThreadHandleMessage.start()
        mHandlerMessage = Handler(mHandlerThreadHandleMessage.looper, object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                handleMessageCallback(msg)
                // Returning true marks the message as handled, so the Handler's own handleMessage
                // is not called.
                return true
            }
        })

        mHandlerThreadHandleData.start()
        mHandlerData = Handler(mHandlerThreadHandleData.looper, object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                handleDataCallback(msg)
                return true
            }
        })
    }

    /**
     * 缓存数据的方法
     */
    fun cache(task: IDataUploadTask<*>) {
        // The task travels in obj and is cast back in handleMessageCallback on the message thread.
        val msg = Message.obtain()
        msg.what = MESSAGE_TYPE_UPLOAD_CACHE
        msg.obj = task
        mHandlerMessage.sendMessage(msg)
    }

    /**
     * 立即上报到服务器，避免在缓存队列
     */
    fun now(task: IDataUploadTask<*>) {
        // Takes the same path as cache, but handleUploadNowTask uploads whatever the cache holds
        // for this type without checking isUploadEnable.
        val msg = Message.obtain()
        msg.what = MESSAGE_TYPE_UPLOAD_NOW
        msg.obj = task
        mHandlerMessage.sendMessage(msg)
    }

    /**
     * 恢复时间检查控制
     */
    fun reactivateTimeDownTask() {
        LogUtils.i(TAG, "reactivate time down task")
        // 重新激活时间控制任务，并向数据处理线程发送默认消息
        startTimeDownTask()
        // The what value 0 equals HANDLE_DATA_DEFAULT, which handleDataCallback has no branch for,
        // so the data thread receives it and does nothing.
        mHandlerData.sendEmptyMessage(0)
    }

    /**
     * 停止时间检查控制
     */
    fun stopTimeDownTask() {
        // Removing the pending timer message stops the countdown until a later cache, now,
        // nowCache or reactivate call posts it again.
        LogUtils.i(TAG, "stop time down task")
        // 取消时间到了进行上传的消息
        mHandlerMessage.removeMessages(MESSAGE_TYPE_AUTO_TIME_UP)
    }

    /**
     * 立即进行缓存，不用等到时间到了
     */
    fun nowCache() {
        LogUtils.i(TAG, "now cache")
        // Dropping the pending delayed flush before posting an immediate one keeps at most one
        // timer message queued; the flush then re-arms the delay itself.
        mHandlerMessage.removeMessages(MESSAGE_TYPE_AUTO_TIME_UP)
        mHandlerMessage.sendEmptyMessage(MESSAGE_TYPE_AUTO_TIME_UP)
    }

    /**
     * 处理消息内容，缓存队列的消息会在消息队列处理
     */
    private fun handleMessageCallback(msg: Message) {
        // msg.obj is cast without a check, so each sender must pair the what value with a matching
        // object: a task for the first two types, nothing for the timer.
        when (msg.what) {
            MESSAGE_TYPE_UPLOAD_CACHE -> {
                handleUploadCacheTask(msg.obj as IDataUploadTask<*>)
            }
            MESSAGE_TYPE_UPLOAD_NOW -> {
                handleUploadNowTask(msg.obj as IDataUploadTask<*>)
            }
            MESSAGE_TYPE_AUTO_TIME_UP -> {
                // The type argument only feeds unchecked casts inside, so Any is passed.
                handleAutoTimeUp<Any>()
            }
        }
    }

    /**
     * 处理第一次到数据库取出数据的逻辑，因为第一次操作缓存的时候，内存缓存中不可能有数据
     * 所以，第一次时，取一次数据库的数据，然后一块儿上传
     */
    private fun <T> handleFirstUploadDBData(task: IDataUploadTask<T>) {
        // The cache decides whether this counts as the first time for the task; without a network
        // connection nothing is read and the rows stay in the database.
        if (mDataUploadTaskCache.isFirstUploadDB(task)) {
            LogUtils.i(TAG, "first upload db data")
            // 有网的时候才进行的数据逻辑
            if (task.isNetworkConnected()) {
                val dbList = task.getDataFromDB()
                // 如果DB中真的有数据，就将所有数据取出来，进行上传
                if (!dbList.isNullOrEmpty()) {
                    val msg = Message.obtain()
                    msg.what = HANDLE_DATA_UPLOAD_2_SERVER
                    // The database rows go out as their own batch, posted before any batch of the
                    // new task's data.
                    msg.obj = TaskHandleMessageEntity<T>(task, dbList)
                    mHandlerData.sendMessage(msg)
                    LogUtils.i(TAG, "first upload db data${Gson().toJson(dbList)}")
                }
            }
        }
    }

    /**
     * 开始进行时间检查控制，在线程中进行计时
     */
    private fun startTimeDownTaskIfNeed() {
        // hasMessages keeps a running countdown from being pushed back by each new task; without
        // it, frequent calls would keep resetting the delay and the timer flush would never fire.
        if (!mHandlerMessage.hasMessages(MESSAGE_TYPE_AUTO_TIME_UP)) {
            LogUtils.i(TAG, "start time down task if need")
            startTimeDownTask()
        }
    }

    /**
     * 开始执行定时任务
     */
    private fun startTimeDownTask() {
        LogUtils.i(TAG, "start time down task")
        // Removing first leaves a single pending timer message, so the countdown restarts from
        // now.
        mHandlerMessage.removeMessages(MESSAGE_TYPE_AUTO_TIME_UP)
        val msg = Message.obtain()
        msg.what = MESSAGE_TYPE_AUTO_TIME_UP
        // Falls back to 20000 ms when no waiting time is given; for example, a task cached at 0 s
        // is flushed by 20 s at the latest.
        mHandlerMessage.sendMessageDelayed(msg, getConfig()?.getWaitingTime() ?: 20000L)
    }

    /**
     * 缓存逻辑时处理消息
     */
    private fun <T> handleUploadCacheTask(task: IDataUploadTask<T>) {
        // 1. 第一次，并且发现本地有数据，则从本地数据库取出放到上传队列
        handleFirstUploadDBData(task)
        // 2. 开启计时器，如果定时检查已开启，则本次不开启定时器
        startTimeDownTaskIfNeed()

        // 3. 将数据添加到缓存
        mDataUploadTaskCache.add(task)
        // The task is added before this check, so it sits in the cache either way; a batch is
        // taken only when online and the cache reports the type ready.
        if (task.isNetworkConnected() && mDataUploadTaskCache.isUploadEnable(task)) {
            // 4. 如果有网，并且库中数据达到了总数，则需要将所有的都取出
            //    并且清除，发送消息到数据处理线程
            LogUtils.i(TAG, "add to cache, and enough count to upload")
            val list = mDataUploadTaskCache.getUploadData(task)

            if (list.isNotEmpty()) {
                // The insert is posted before the upload on the same looper, so the newest task's
                // rows are stored first and the later success callback can delete them with the
                // rest.
                val dbMsg = Message.obtain()
                dbMsg.what = HANDLE_DATA_INSERT_2_DB
                dbMsg.obj = task
                mHandlerData.sendMessage(dbMsg)
                val msg = Message.obtain()
                msg.what = HANDLE_DATA_UPLOAD_2_SERVER
                msg.obj = TaskHandleMessageEntity<T>(task, list)
                mHandlerData.sendMessage(msg)
                // Removing the taken items keeps the timer flush from uploading them a second
                // time.
                mDataUploadTaskCache.remove(task.type, list)
            }
        } else {
            // 5. 否则，将数据写入数据库
            val msg = Message.obtain()
            msg.what = HANDLE_DATA_INSERT_2_DB
            msg.obj = task
            mHandlerData.sendMessage(msg)
            LogUtils.i(TAG, "add to db, not enough count to upload")
        }
    }

    /**
     * 立即上报时，直接取出缓存中的数据上报
     */
    private fun <T> handleUploadNowTask(task: IDataUploadTask<T>) {
        LogUtils.i(TAG, "get data from cache and upload all")
        // 1. 第一次，并且发现本地有数据，则从本地数据库取出放到需要上传的队列
        handleFirstUploadDBData(task)
        // 2. 开启计时器，如果定时检查已开启，则本次不开启定时器
        startTimeDownTaskIfNeed()

        // 3. 将数据添加到缓存
        mDataUploadTaskCache.add(task)
        // 直接将缓存中该类型的所有数据取出
        val list = mDataUploadTaskCache.getUploadData(task)
        // If the cache holds nothing for this type, nothing is posted, so the task's data is not
        // written to the database either.
        if (list.isNotEmpty()) {
            if (task.isNetworkConnected()) {
                // 如果是有网，则进行上报操作
                val dbMsg = Message.obtain()
                dbMsg.what = HANDLE_DATA_INSERT_2_DB
                dbMsg.obj = task
                mHandlerData.sendMessage(dbMsg)
                val msg = Message.obtain()
                msg.what = HANDLE_DATA_UPLOAD_2_SERVER
                msg.obj = TaskHandleMessageEntity<T>(task, list)
                mHandlerData.sendMessage(msg)
                mDataUploadTaskCache.remove(task.type, list)
            } else {
                // 如果没有网，则缓存到数据库中
                val msg = Message.obtain()
                // Offline, the data is saved and also kept in memory, so a later timer pass can
                // still upload it.
                msg.what = HANDLE_DATA_INSERT_2_DB
                msg.obj = task
                mHandlerData.sendMessage(msg)
                LogUtils.i(TAG, "add to db, no network to upload")
            }
        }
    }

    /**
     * 处理自动时间上报
     */
    private fun <T> handleAutoTimeUp() {
        // Re-arming first keeps the timer running; the end of this method cancels it again when
        // the pass found nothing to send.
        startTimeDownTask()
        // 1. 取出所有缓存类型的数据
        val allList = mDataUploadTaskCache.getAllCache()
        LogUtils.i(TAG, "handle auto time up")
        var nothingUploaded = true
        // 2. 遍历并上报当前Map中存有的所有数据
        allList.forEach { (key, value) ->
            val list = value as MutableList<IDataUploadTask<T>>
            val typeKey = key
            // All entries of one cached type are merged into a single list and sent as one upload.
            val allDataList = mutableListOf<T>()
            // 2.1 判断有一个没有网上传就直接返回，避免上传数据不全的情况
            list.forEach {
                if (!it.isNetworkConnected()) {
                    // This return leaves handleAutoTimeUp entirely, not just the inner loop, so
                    // the remaining types are skipped in this pass and the timer re-armed above
                    // stays pending.
                    return
                }
                allDataList.addAll(it.dataList)
            }
            // 2.2 上传真实的数据
            if (allDataList.isNotEmpty()) {
                val msg = Message.obtain()
                msg.what = HANDLE_DATA_UPLOAD_2_SERVER
                // The first task's upload and delete callbacks serve the whole merged batch; list
                // is non-empty whenever allDataList is.
                msg.obj = TaskHandleMessageEntity<T>(list.get(0), allDataList)
                mHandlerData.sendMessage(msg)
                mDataUploadTaskCache.remove(typeKey, allDataList)
                // 不为空，说明有真实上传的数据
                nothingUploaded = false
            }
        }

        // 没有上传任何数据时，停止当前的时间检查控制
        if (nothingUploaded) {
            // With nothing sent, the timer stays off until a new cache or now call starts it
            // again.
            stopTimeDownTask()
        }
    }


    /**
     * 处理数据线程的逻辑
     */
    private fun handleDataCallback(msg: Message) {
        when (msg.what) {
            HANDLE_DATA_UPLOAD_2_SERVER -> {
                // Runs on the data thread; deletion from the database is queued only after the
                // task reports success.
                handleUpload2Server(msg.obj as TaskHandleMessageEntity<*>)
            }
            HANDLE_DATA_INSERT_2_DB -> {
                handleInsert2DB(msg.obj as IDataUploadTask<*>)
            }
            HANDLE_DATA_DELETE_FROM_DB -> {
                handleDeleteFromDB(msg.obj as TaskHandleMessageEntity<*>)
            }
        }
    }

    /**
     * 处理上传到服务器的消息
     */
    private fun <T> handleUpload2Server(entity: TaskHandleMessageEntity<T>) {
        LogUtils.i(TAG, "upload to server:\n${Gson().toJson(entity.list)}")
        // Whichever thread the callback runs on, the delete is posted back to mHandlerData, so
        // database work stays on the data thread; on false the rows stay stored.
        entity.task.upload2Server(entity.list, object : IDataUploadTask.ICallBack {
            override fun callback(result: Boolean) {
                if (result) {
                    val msg2 = Message.obtain()
                    msg2.what = HANDLE_DATA_DELETE_FROM_DB
                    msg2.obj = TaskHandleMessageEntity<T>(entity.task, entity.list)
                    mHandlerData.sendMessage(msg2)
                }

            }
        })
    }

    /**
     * 处理插入到DB中的操作
     */
    private fun <T> handleInsert2DB(task: IDataUploadTask<T>) {
        // Saves the task's whole dataList, not just the items still in the cache.
        val list = task.dataList
        LogUtils.i(TAG, "insert to DB:\n${Gson().toJson(task)}")
        task.save2DB(list)
    }

    /**
     * 处理从DB中删除的操作
     */
    private fun <T> handleDeleteFromDB(entity: TaskHandleMessageEntity<T>) {
        LogUtils.i(TAG, "handle delete from db:\n${Gson().toJson(entity.list)}")
        // Deletes exactly the uploaded list, so rows saved after that batch stay stored.
        entity.task.removeFromDB(entity.list)
    }
}
