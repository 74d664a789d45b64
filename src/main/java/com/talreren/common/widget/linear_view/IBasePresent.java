/*
 * Presenter contract: load a list's first page or its next page.
 */
package com.talreren.common.widget.linear_view;

import android.content.Context;

public interface IBasePresent {
    //获取首页数据
    void loadFirstPageData(Context context);
    //加载更多数据
    void loadMoreData(Context context);
}
