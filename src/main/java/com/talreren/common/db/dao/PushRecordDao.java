/*
 * Keeps a table of received push contents in an enum singleton so a repeated content is
 * recognised. add returns an Observable that, on each subscription, looks the content up and
 * inserts it only when absent, emitting true for a new record and false for a duplicate.
 * removeOutDate subscribes itself with no scheduler, so its trimming runs on the calling thread.
 */
package com.talreren.common.db.dao;

import com.talreren.common.application.BaseApplication;
import com.talreren.common.db.CommonDatabaseManager;
import com.talreren.common.db.bean.PushRecordDbBean;
import com.talreren.common.db.gen.PushRecordDbBeanDao;
import com.talreren.log.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.List;

public enum  PushRecordDao {
    INSTANCE;
    public static final String TAG="PushRecordHelper";
    PushRecordDbBeanDao daoSession;
    private  static final int CACHE_DAY=1;
    PushRecordDao(){
        // The dao is taken once, when the enum constant is initialised, and reused for every call.
        daoSession =  CommonDatabaseManager.getInstance(BaseApplication.getContext()).getDaoSession().getPushRecordDbBeanDao();
    }
    public Observable<Boolean> add(final String content){
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                PushRecordDbBean record=find(content);
                if(record==null){
                    insert(content);
                    e.onNext(true);
                }else {
                    e.onNext(false);
                    LogUtils.i(TAG,"add dul content:" + content);
                }
                e.onComplete();
            }
        });

    }
    public void  removeOutDate( ){
         Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {

                //超过1000条时 删除最早的800条
                if(daoSession.queryBuilder().count()>1000){
                // Rows are loaded in ascending createdAt order and the first 800 deleted in one
                // transaction; the count check above ensures more than 1000 exist, so subList
                // stays in range, e.g. 1001 rows leave 201.
                List<PushRecordDbBean> list = daoSession.queryBuilder().orderAsc(PushRecordDbBeanDao.Properties.CreatedAt).list();
                list=list.subList(0,800);
                daoSession.deleteInTx( list);
                LogUtils.i(TAG, "clear data");
                }else {
                    LogUtils.i(TAG, "not clear data");
                }

            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors from the count, load or delete are printed here instead of reaching the
                // caller.
                throwable.printStackTrace();
            }
        });
    }
    private void insert(String content){
        PushRecordDbBean entity = new PushRecordDbBean();
        entity.setContent(content);
        entity.setCreatedAt(System.currentTimeMillis());
        // time holds the content too, and find matches on this column rather than on content.
        entity.setTime(content);
        daoSession.insert(entity);
    }

    public PushRecordDbBean find(String content){
        PushRecordDbBean unique = daoSession.queryBuilder().where(PushRecordDbBeanDao.Properties.Time.eq(content)).build().unique();
        return unique;
    }
    /**
     * Subtracts whole calendar days and keeps the time of day; a day value below 1 rolls back into
     * the previous month through the lenient Calendar, so day 3 minus 5 gives the third-last day
     * of the prior month.
     */
    public static long getDateBefore(long date, int beforeDays){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - beforeDays);
        return c.getTimeInMillis();
    }
}
