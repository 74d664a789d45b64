/*
 * Gives each callback of RecommendItemView.OnCardItemListener an empty body. A subclass, such as
 * an anonymous object, then overrides only the card events it needs: like, super-like, dislike,
 * image, tag, info, option or report clicks, profile loading or item loading. Being abstract, the
 * class cannot be created directly.
 */
package com.talreren.recommend.dialog

import com.talreren.recommend.entity.RecommendEntity
import com.talreren.recommend.view.RecommendItemView

/**
 * @desc   卡片点击事件监听封装
 */
abstract class WrapOnCardItemListener : RecommendItemView.OnCardItemListener {
    override fun onSuperLikeClick(entity: RecommendEntity, source: Int) {
    }

    override fun onLikeClick(entity: RecommendEntity) {
    }

    override fun onImageClick(url: String, entity: RecommendEntity) {
    }

    override fun onTagClick(content: String, entity: RecommendEntity) {
    }

    override fun onInfoClick(entity: RecommendEntity) {
    }

    override fun onDisLikeClick(entity: RecommendEntity) {
    }

    override fun onHideAndReportClick(entity: RecommendEntity) {
    }

    override fun onProfileGetSuccess(userId: Long, data: RecommendEntity) {
    }

    override fun onOptionClick(questionId: Int) {
    }

    override fun onCardAppearFillData(userId: Long, data: RecommendEntity) {
    }

    override fun onItemViewLoadingFinish() {
    }

}
