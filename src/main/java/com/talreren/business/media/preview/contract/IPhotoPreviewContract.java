package com.talreren.business.media.preview.contract;

import com.talreren.base.frame.view.BaseView;
import com.talreren.common.widget.linear_view.IBaseModel;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

/**
 * <pre>
 *     desc  : IPhotoPreviewContract
 * </pre>
 */
public interface IPhotoPreviewContract {

    /**
     * VIEW 层接口
     */
    interface IView<E> extends BaseView {

        /**
         * 请求数据结束，不论成功或失败
         */
        void onLoadFinish();

        /**
         * 加载更多数据
         *
         * @param list         待展示的数据
         * @param hasNext 是否还有数据
         */
        void onLoadMoreData(List<E> list, boolean hasNext);

        /**
         * 当前页无数据
         *
         * @param emptyMsg    无数据提示语
         * @param currentPage 当前页码
         */
        void onLoadNoData(String emptyMsg, int currentPage);
    }

    /**
     * MODEL 层接口
     */
    interface IModel<T extends BaseEntity> extends IBaseModel<T> {

        /**
         * ID of the user whose album is requested when isMyself() is false.
         */
        long getUserId();

        void setUserId(long userId);

        /**
         * When true, the album request sends only paging fields and userId is ignored. Both cases
         * call the same endpoint.
         */
        boolean isMyself();

        void setMyself(boolean myself);
    }

}
