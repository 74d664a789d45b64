package com.talreren.common.widget.linear_view;

import android.content.Context;

import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;
import com.talreren.common.widget.linear_view.entity.ResultEntity;
import com.talreren.network.entity.BaseEntity;

/**
 * Loads one page of entities; the result arrives only through the callback, as a ZAResponse
 * wrapping a ResultEntity.
 */
public interface IBaseModel<E extends BaseEntity> {
    /**
     * 获取数据列表
     *
     * @param context
     * @param pageIndex     页码
     * @param pageSize      每页数量
     * @param networkResult 结果回调
     */
    void getDataList(Context context, int pageIndex, int pageSize, ZANetworkCallback<ZAResponse<ResultEntity<E>>> networkResult);
}
