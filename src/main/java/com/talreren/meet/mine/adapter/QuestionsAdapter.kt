/*
 * Shows a list that mixes answered questions with "add question" placeholders, and picks a layout
 * for each item by its class. The adapter owns the list. addData replaces it, addQuestion turns
 * the first placeholder into a question, updateItem overwrites one slot, and deleteItem removes a
 * slot and appends a new placeholder. getItemViewType maps each item to 0 or 1, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the item to match. Row clicks go to the
 * optional onMyQuestionsClicked listener.
 */
package com.talreren.meet.mine.adapter

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.talreren.base.util.ViewsUtil
import com.talreren.meet.mine.entity.QuestionAddEntity
import com.talreren.meet.mine.entity.QuestionContentEntity
import com.talreren.meet.mine.layout.OnMyQuestionsClicked
import com.talreren.mine.R

import java.util.ArrayList

class QuestionsAdapter(
    var context: Context,
    var onMyQuestionsClicked: OnMyQuestionsClicked? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds QuestionContentEntity and QuestionAddEntity items in display order, and changes only
     * through the methods below.
     */
    private val mData: ArrayList<Any> = ArrayList()

    /**
     * Replaces the list rather than appending to it: the old items are cleared before the new ones
     * are copied in, and then every row is refreshed.
     */
    fun addData(data: List<Any>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun addQuestion(questionContentEntity: QuestionContentEntity) {
        // Pairs each item with its index and keeps the first placeholder. For [question, add, add]
        // it picks index 1 and puts the new question there. With no placeholder left, the call
        // does nothing.
        var removePair: Pair<Int, Any>? = mData.asSequence()
            .mapIndexed { index, item -> Pair.create(index, item) }
            .firstOrNull { it.second is QuestionAddEntity }

        removePair?.let {
            //处理添加的新问题解析
            mData[it.first] = questionContentEntity
            notifyItemChanged(it.first)
        }

    }

    fun updateItem(position: Int, questionContentEntity: QuestionContentEntity) {
        //只更新指定位置数据
        mData[position] = questionContentEntity
        notifyItemRangeChanged(position, 1)
    }

    /**
     * Positions out of range are ignored. A placeholder is appended after the removal, so the size
     * stays the same. Deleting index 1 of three items still leaves three, and positions 1 and 2
     * are rebound because each later item moved up one slot.
     */
    fun deleteItem(position: Int) {
        val dataSize = mData.size
        if (position < 0 || dataSize <= position) return
        mData.removeAt(position)
        mData.add(QuestionAddEntity(context.getString(R.string.add_questions_and_answer), context.getString(R.string.add_questions_tip)))
        notifyItemRangeChanged(position, mData.size - position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                QuestionContentViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_question_content, parent, false)
                )
            }
            1 -> {
                QuestionAddViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_add_question, parent, false)
                )
            }
            else -> {
                QuestionContentViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_question_content, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Switches on the holder's own view type, so the cast matches the holder made in
        // onCreateViewHolder. Type 1 expects a QuestionAddEntity at that position, and any other
        // type expects a QuestionContentEntity.
        when (holder.itemViewType) {
            0 -> {
                (holder as QuestionContentViewHolder).bind(position, mData[position] as QuestionContentEntity)
            }
            1 -> {
                (holder as QuestionAddViewHolder).bind(position, mData[position] as QuestionAddEntity)
            }
            else -> {
                (holder as QuestionContentViewHolder).bind(position, mData[position] as QuestionContentEntity)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        // Item classes that match neither case fall back to 0, the same as the else branch in
        // onCreateViewHolder.
        return when (mData[position]) {
            is QuestionContentEntity -> 0
            is QuestionAddEntity -> 1
            else -> 0
        }
    }

    inner class QuestionContentViewHolder(private val item: View) : RecyclerView.ViewHolder(item) {
        fun bind(position: Int, questionContentEntity: QuestionContentEntity) {
            item.findViewById<TextView>(R.id.question_title).text = questionContentEntity.questionName
            item.findViewById<TextView>(R.id.question_content).text = questionContentEntity.response
            // The group is hidden only when auditStatus is 1, and any other status shows it.
            item.findViewById<Group>(R.id.group_un_pass).visibility = if (questionContentEntity.auditStatus == 1) View.GONE else View.VISIBLE
            item.isClickable = true
            // The click reports the position captured at bind time together with the bound entity.
            ViewsUtil.preventRepeatedClicks(item, View.OnClickListener {
                onMyQuestionsClicked?.onItemQuestion(position, questionContentEntity)
            })
        }
    }

    inner class QuestionAddViewHolder(private val item: View) : RecyclerView.ViewHolder(item) {
        fun bind(position: Int, questionAddEntity: QuestionAddEntity) {
            item.findViewById<TextView>(R.id.add_questions_and_answer).text = questionAddEntity.questionTitle
            item.findViewById<TextView>(R.id.add_questions_tip).text = questionAddEntity.questionContent
            item.isClickable = true
            ViewsUtil.preventRepeatedClicks(item, View.OnClickListener {
                // Placeholder clicks report only the position. With no listener set, the click
                // does nothing.
                onMyQuestionsClicked?.onAddQuestion(position)
            })
        }
    }
}
