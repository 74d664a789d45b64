/*
 * Supplies card views for a list of user ids to a card stack built on CardViewAdapter. getView
 * ignores the position and inflates a new view from the same layout each time. bindView then sizes
 * the inner RecommendItemView and has it load data either from a supplied RecommendEntity or by
 * id. Only the position set through setFirstLoadingPos shows loading, and the card listener is
 * passed along on every load.
 */
package com.talreren.recommend.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talreren.recommend.R
import com.talreren.recommend.entity.RecommendEntity
import com.talreren.recommend.view.RecommendItemView
import com.talreren.recommend.widget.card_view.CardViewAdapter

/**
 * description: 推荐卡片适配器
 */
class RecommendCardAdapter(private var mList: List<Long>, private var mCardViewHeight: Int) : CardViewAdapter() {
    private var mListener: RecommendItemView.OnCardItemListener? = null
    private var mFirstLoadingPos: Int = 0

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun generateView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.adapter_recommend_item_layout, parent, false)
    }

    override fun getView(position: Int, parent: ViewGroup): View {
        return generateView(parent)
    }

    fun setFirstLoadingPos(pos: Int) {
        mFirstLoadingPos = pos
    }

    /**
     * The adapter path passes no entity, so the data is always requested by id with onlySetCover
     * true.
     */
    override fun onBindView(view: View, position: Int) {
        bindView(view, position, mList[position], onlySetCover = true)
    }

    private fun shouldShowLoading(pos: Int): Boolean {
        return mFirstLoadingPos == pos
    }

    fun bindView(
        view: View, pos: Int, objectId: Long, onlySetCover: Boolean, recommendEntity: RecommendEntity? = null
    ) {
        val itemView = view.findViewById<RecommendItemView>(R.id.recommend_item_view)
        val params = itemView.layoutParams
        if (mCardViewHeight > 0) {
            // The height covers the card plus the item's vertical padding, for example 600 + 20 +
            // 20 = 640 px; a zero or negative mCardViewHeight keeps the existing layout height.
            params.height = mCardViewHeight + itemView.paddingTop + itemView.paddingBottom
        }
        if (recommendEntity != null) {
            itemView.requestDataWithCache(recommendEntity, mCardViewHeight, onlySetCover, mListener)
        } else {
            itemView.requestData(objectId, shouldShowLoading(pos), mCardViewHeight, onlySetCover, mListener)
        }
    }

    fun setCardListener(listener: RecommendItemView.OnCardItemListener) {
        this.mListener = listener
    }

}
