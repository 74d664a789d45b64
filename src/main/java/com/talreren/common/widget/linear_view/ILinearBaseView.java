package com.talreren.common.widget.linear_view;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.common.widget.linear_view.entity.ResultEntity;
import com.talreren.network.entity.BaseEntity;

import java.util.ArrayList;

/*
 View 与 Inner Presenter 交互的标准
 View ： 向外部提供刷新的能力 ，并在获取数据后提供刷新数据方法
 */
public interface ILinearBaseView<E extends BaseEntity, T> {

    /**
     * 获取可绑定生命周期的对象
     */
    LifecycleProvider<T> getLifecycleProvider();

    /**
     * 刷新数据
     * @param list
     * @param isEnd
     */
    void refreshData(ArrayList<E> list, boolean isEnd);

    /**
     * 加载更多数据
     * @param list
     * @param isEnd
     */
    void loadMoreData(ArrayList<E> list, boolean isEnd);

    /**
     * 加载数据失败
     */
    void loadFailed();

    /**
     * 获取列表数据信息
     */
    void totalDataInfo(ResultEntity<E> entity);

    /**
     * 列表数据为空时回调
     * @param entity
     * @param msg
     * @param errorCode
     */
    void emptyData(ResultEntity<E> entity,String msg,int errorCode);

}
