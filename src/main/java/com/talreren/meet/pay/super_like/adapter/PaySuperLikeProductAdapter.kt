/*
 * Shows super-like purchase products in a RecyclerView and keeps a single-choice selection in the
 * shared list. Binding passes each product and produceType to the view holder, which picks the
 * background and text colors from ProductThemeUtil according to the product type and the item's
 * defaultSelected flag. Clicking an unselected row rewrites defaultSelected across the whole list
 * in place, redraws every row, and then hands the clicked product to onItemClickListener.
 */
package com.talreren.meet.pay.super_like.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.meet.R
import com.talreren.meet.pay.common.entity.CommonProduct
import com.talreren.meet.pay.util.ProductThemeUtil
import java.util.ArrayList
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

/**
 * 超级喜欢商品列表适配器
 */
class PaySuperLikeProductAdapter(val context: Context, var list: ArrayList<CommonProduct>, private var produceType: Int = 1, val onItemClickListener: (CommonProduct) -> Unit)
    : RecyclerView.Adapter<PaySuperLikeProductAdapter.MyViewHolder>() {
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.solve(list[position], produceType)
        holder.itemView.onClick {
            // Tapping the row that is already selected does nothing, so the listener fires only
            // when the selection changes.
            if (list[position].defaultSelected != true) {
                // Sets the flags so that only the tapped item is true; for example, tapping
                // position 2 in a list of three gives false, false, true.
                for (index in 0..(list.size - 1)) {
                    list[index].defaultSelected = (position == index)
                }
                // A full refresh is needed because the previously selected row must also redraw
                // its checkbox state and colors.
                notifyDataSetChanged()
                // The listener is called after the flags are updated, so the product it receives
                // is already marked as selected.
                onItemClickListener(list[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder = MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_vip, parent, false))

    override fun getItemCount(): Int = list.size

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun solve(item: CommonProduct, produceType: Int) {
            itemView.findViewById<CheckBox>(R.id.bg_view).background = ProductThemeUtil.getProductBackground(itemView.context, produceType)
            // A null defaultSelected is treated as unselected here and in the color lookups below.
            itemView.findViewById<CheckBox>(R.id.bg_view).isChecked = item.defaultSelected ?: false
            ImageLoaderUtil.loadImage(itemView.findViewById<ImageView>(R.id.product_icon), item.productPic)
            itemView.findViewById<TextView>(R.id.tv_month).apply {
                val servicePeriod = SpannableString(item.servicePeriodStr)
                // Enlarges each digit to 19dp and leaves the other characters at the TextView's
                // own size.
                for ((index, char) in servicePeriod.withIndex()) {
                    if (char in '0'..'9') {
                        servicePeriod.setSpan(AbsoluteSizeSpan(19, true), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                text = servicePeriod
                textColor = ProductThemeUtil.getMonthStrColor(itemView.context, produceType, item.defaultSelected ?: false)
            }
            itemView.findViewById<TextView>(R.id.tv_money).apply {
                // The typeface is loaded from assets again on every bind.
                typeface = Typeface.createFromAsset(context.assets, "fonts/Haettenschweiler.ttf")
                val price = SpannableString("¥${item.price}")
                // This loops over a second copy of the same string, so its indices line up with
                // the span text. For "¥19.9", the digits 1, 9 and 9 become 29dp, while the ¥ sign
                // and the decimal point keep the default size.
                for ((index, char) in ("¥${item.price}").withIndex()) {
                    if (char in '0'..'9') {
                        price.setSpan(AbsoluteSizeSpan(29, true), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                text = price
                textColor = ProductThemeUtil.getRealMoneyTextColor(context, produceType, item.defaultSelected ?: false)
            }

            // A null or empty mark hides the label.
            if (!TextUtils.isEmpty(item.mark)) {
                itemView.findViewById<TextView>(R.id.tv_mark).text = item.mark
                itemView.findViewById<TextView>(R.id.tv_mark).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_mark).textColor = ProductThemeUtil.getMarkTextColor(itemView.context, produceType)
            } else {
                // INVISIBLE, unlike GONE, keeps the label's space in the layout.
                itemView.findViewById<TextView>(R.id.tv_mark).visibility = View.INVISIBLE
            }
        }
    }
}
