/*
 * Grid adapter that binds each ExpressionEntity in its public list to a name label and an image
 * loaded from its URL, and passes taps back through a lambda. Whoever fills the list must call
 * notifyDataSetChanged itself. Taps go through ViewsUtil.preventRepeatedClicks and then through a
 * second one-second gate that covers the whole adapter.
 */
package com.talreren.meet.message.ui.chat.widget.expression

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talreren.base.util.ViewsUtil
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.meet.message.R

class ExpressionAdapter(val onItemClickListener: (entity: ExpressionEntity) -> Unit) :
    RecyclerView.Adapter<ExpressionAdapter.Holder>() {

    /**
     * Time of the last accepted tap on any row. It is shared by all rows, so a tap on a different
     * expression within a second is also dropped.
     */
    private var timestampLastClick = 0L
    val list = ArrayList<ExpressionEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.message_item_layout_expression_adapter,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
        ViewsUtil.preventRepeatedClicks(holder.itemView) {
            // Example: a tap at 10000 ms is accepted. A tap at 10800 ms gives 800 <= 1000, so it
            // is dropped without moving the timestamp. A tap at 11001 ms gives 1001 and passes.
            if (System.currentTimeMillis() - timestampLastClick <= 1000) {
                return@preventRepeatedClicks
            }
            timestampLastClick = System.currentTimeMillis()
            // Uses the position captured when the row was bound, and looks up the entity only when
            // the tap happens.
            onItemClickListener.invoke(list[position])
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(entity: ExpressionEntity) {
            itemView.findViewById<TextView>(R.id.tv_expression).text = entity.name
            ImageLoaderUtil.loadCommonImage(
                itemView.findViewById<ImageView>(R.id.img_expression),
                entity.emojiUrl
            )
        }
    }

}
