/*
 * Shows a single-choice list of content options, plus skip rows, on top of BaseRecyclerAdapter,
 * whose mData holds the items. The current choice lives in each content entity's selected flag.
 * onItemSelected rewrites every flag and then triggers a full refresh, so each ContentViewHolder
 * repaints its text color and pressed/selected state. SingleSelectType supplies the view-type
 * codes used by getItemViewType and onCreateDefaultViewHolder.
 */
package com.talreren.meet.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreren.common.base.adapter.BaseRecyclerAdapter
import com.talreren.meet.mine.entity.SingleSelectContentEntity
import com.talreren.meet.mine.entity.SingleSelectSkipEntity
import com.talreren.mine.R

class SingleSelectAdapter(var context: Context) : BaseRecyclerAdapter<Any, RecyclerView.ViewHolder>(context) {

    /**
     * Sets selected to true only on the content entity at position and to false on every other
     * content entity, and leaves skip entities alone. For example, with [A, B, skip], position 1
     * selects B and clears A. A position that holds no content entity clears every choice.
     */
    fun onItemSelected(position: Int) {
        mData.forEachIndexed { index, any ->
            val singleSelectContentEntity = any as? SingleSelectContentEntity
            singleSelectContentEntity?.selected = index == position
        }
        notifyDataSetChanged()
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            SingleSelectType.CONTENT_TYPE -> {
                ContentViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.item_single_select_content,
                        parent, false
                    )
                )
            }
            SingleSelectType.SKIP_TYPE -> {
                SkipViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_single_select_skip, parent, false)
                )
            }
            else -> {
                ContentViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.item_single_select_content,
                        parent, false
                    )
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, item: Any?, position: Int) {
        // Skip rows bind nothing, and content rows expect the item to be a
        // SingleSelectContentEntity.
        when (getItemViewType(position)) {
            SingleSelectType.CONTENT_TYPE -> {
                (holder as ContentViewHolder).bind(item as SingleSelectContentEntity)
            }
            SingleSelectType.SKIP_TYPE -> {
                (holder as SkipViewHolder).bind()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Item classes that match neither case count as content, the same as the else branch of
        // onCreateDefaultViewHolder.
        return when (mData[position]) {
            is SingleSelectContentEntity -> SingleSelectType.CONTENT_TYPE
            is SingleSelectSkipEntity -> SingleSelectType.SKIP_TYPE
            else -> SingleSelectType.CONTENT_TYPE
        }
    }

    inner class ContentViewHolder(var item: View) : RecyclerView.ViewHolder(item) {
        fun bind(singleSelectContentEntity: SingleSelectContentEntity) {
            itemView.findViewById<TextView>(R.id.select_content).text = singleSelectContentEntity.value
            // Selected options get white text and the others get color_222222. The pressed and
            // selected view states below are set from the same flag.
            itemView.findViewById<TextView>(R.id.select_content).setTextColor(
                if (singleSelectContentEntity.selected) ContextCompat.getColor(
                    context,
                    R.color.white
                ) else ContextCompat.getColor(context, R.color.color_222222)
            )
            itemView.findViewById<TextView>(R.id.select_content).isPressed = singleSelectContentEntity.selected
            itemView.findViewById<TextView>(R.id.select_content).isSelected = singleSelectContentEntity.selected
        }
    }

    inner class SkipViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        fun bind() {

        }
    }
}
