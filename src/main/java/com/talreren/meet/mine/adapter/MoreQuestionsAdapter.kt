/*
 * Shows a list of question titles in a RecyclerView and reports taps to one callback set by the
 * caller. addData replaces the whole backing list and redraws every row, and each bound row sends
 * taps on the row and on its add-answer text to that same callback with the row's entity.
 */
package com.talreren.meet.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talreren.base.util.ViewsUtil
import com.talreren.meet.mine.entity.MoreQuestionsEntity
import com.talreren.mine.R

class MoreQuestionsAdapter : RecyclerView.Adapter<MoreQuestionsAdapter.MoreQuestionsViewHolder>() {
    /**
     * Read when a tap happens, so a listener set after binding still applies; while it is null,
     * taps do nothing.
     */
    var onItemClickedListener: ((moreQuestionsEntity: MoreQuestionsEntity) -> Unit)? = null

    private val mData = mutableListOf<MoreQuestionsEntity>()

    /**
     * Replaces rather than appends: the old items are cleared first, so an empty list empties the
     * view.
     */
    fun addData(data: List<MoreQuestionsEntity>){
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreQuestionsViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_more_questions, parent, false)
        return MoreQuestionsViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MoreQuestionsViewHolder, position: Int) {
        holder.bind(position, mData[position])
    }

    inner class MoreQuestionsViewHolder(private var item: View) :
        RecyclerView.ViewHolder(item) {
        fun bind(position: Int, moreQuestionsEntity: MoreQuestionsEntity) {
            val titleTextView = item.findViewById<TextView>(R.id.more_question_title)
            titleTextView.text = moreQuestionsEntity.questionName
            item.isClickable = true
            // Both lambdas capture the entity passed to this bind call, so a tap reports the item
            // most recently bound to this holder.
            ViewsUtil.preventRepeatedClicks(
                item,
                View.OnClickListener {
                    onItemClickedListener?.invoke(moreQuestionsEntity) })
            val answerTextView = item.findViewById<TextView>(R.id.add_answer)
            ViewsUtil.preventRepeatedClicks(
                answerTextView,
                View.OnClickListener {
                    onItemClickedListener?.invoke(moreQuestionsEntity) })
        }
    }
}
