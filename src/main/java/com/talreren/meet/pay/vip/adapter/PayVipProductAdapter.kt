/*
 * Binds a list of purchasable products into RecyclerView rows, with clicks deciding which one row
 * is chosen. onBindViewHolder hands each product and the adapter's type to MyViewHolder.solve,
 * which styles the row from the product fields with colours from ProductThemeUtil. A click on an
 * unchosen row rewrites defaultSelected on every product in the shared list and rebinds all rows
 * so the checked state and colours follow. It then passes the product to onItemClickListener.
 */
package com.talreren.meet.pay.vip.adapter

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

import com.talreren.base.util.ViewsUtil
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.meet.R
import com.talreren.meet.pay.common.entity.CommonProduct
import com.talreren.meet.pay.util.ProductThemeUtil
import com.talreren.meet.pay.util.ProductType

class PayVipProductAdapter(
    val context: Context,
    var list: ArrayList<CommonProduct>,
    private var produceType: Int = ProductType.PRODUCT_VIP,
    val onItemClickListener: (CommonProduct) -> Unit
) : RecyclerView.Adapter<PayVipProductAdapter.MyViewHolder>() {

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_vip, parent, false)
        return MyViewHolder(view)
    }

    /**
     * The click listener reads list[position] with the position captured at this bind, not the
     * holder's current position.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) = with(holder) {
        val vipProduct = list[position]
        holder.solve(vipProduct, produceType)
        ViewsUtil.preventRepeatedClicks(holder.itemView, View.OnClickListener {
            val product = list[position]
            // A null or false defaultSelected counts as unchosen; clicking the row that is already
            // chosen changes nothing and fires no callback.
            if (product.defaultSelected != true) {
                // Sets the flag only on the clicked index and clears it on all others, e.g.
                // clicking position 2 of 4 leaves false, false, true, false.
                for (index in 0 until list.size) {
                    val item = list[index]
                    item.defaultSelected = index == position
                }
                // Rebinds every row so each one re-reads its flag for the checked state and text
                // colours.
                notifyDataSetChanged()
                //套餐点击回调
                onItemClickListener.invoke(product)
            }
        })
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looks up each view by id on every bind, and treats a null defaultSelected as unchosen
         * for the checkbox and both colours.
         */
        fun solve(item: CommonProduct, produceType: Int) {
            //设置背景
            val bgView = itemView.findViewById<CheckBox>(R.id.bg_view)
            bgView.background = ProductThemeUtil.getProductBackground(itemView.context, produceType)
            bgView.isChecked = item.defaultSelected ?: false
            ImageLoaderUtil.loadImage(itemView.findViewById<ImageView>(R.id.product_icon), item.productPic)
            //设置月份文案
            val monthStr = SpannableString(
                item.servicePeriodStr
            )
            // Scans one character at a time; index and size always hold the same value, so each
            // span covers only [index, index + 1). For "12 months" spans land on 0–1 and 1–2,
            // enlarging the two digits to 19dp while the rest keeps its layout size. A null period
            // string gets no spans.
            item.servicePeriodStr?.run {
                var index = 0
                var size = 0
                while (index < length) {
                    val char = this[index]
                    val s = size + 1
                    if (char in '0'..'9') {
                        //如果是数字，设置字体大小
                        val sizeSpan = AbsoluteSizeSpan(19, true)
                        monthStr.setSpan(sizeSpan, size, s, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                    index++
                    size = s
                }
            }

            val tvMonth = itemView.findViewById<TextView>(R.id.tv_month)
            tvMonth.text = monthStr
            tvMonth.setTextColor(
                ProductThemeUtil.getMonthStrColor(
                    itemView.context,
                    produceType,
                    item.defaultSelected ?: false
                )
            )

            //设置金钱文案
            val moneyStr = SpannableString(
                "\u00a5${item.price}"
            )
            "\u00a5${item.price}".run {
                // Same digit scan at 29dp on the price prefixed with the yen/yuan sign: a price of
                // 68 gives "¥68", where indices 1 and 2 are enlarged and the sign at 0 is not; a
                // decimal point would also stay at normal size.
                var index = 0
                var size = 0
                while (index < length) {
                    val char = this[index]
                    val s = size + 1
                    if (char in '0'..'9') {
                        //如果是数字，设置字体大小
                        val sizeSpan = AbsoluteSizeSpan(29, true)
                        moneyStr.setSpan(sizeSpan, size, s, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                    index++
                    size = s
                }
            }

            val tvMoney = itemView.findViewById<TextView>(R.id.tv_money)
            // Creates the typeface from the app's assets folder on each bind.
            tvMoney.typeface =
                Typeface.createFromAsset(tvMoney.context.assets, "fonts/Haettenschweiler.ttf")
            tvMoney.text = moneyStr
            tvMoney.setTextColor(
                ProductThemeUtil.getRealMoneyTextColor(
                    tvMoney.context,
                    produceType,
                    item.defaultSelected ?: false
                )
            )

            //设置mark文案
            if (!TextUtils.isEmpty(item.mark)) {
                itemView.findViewById<TextView>(R.id.tv_mark).text = item.mark
                itemView.findViewById<TextView>(R.id.tv_mark).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_mark).setTextColor(
                    ProductThemeUtil.getMarkTextColor(
                        itemView.context,
                        produceType
                    )
                )
            } else {
                // INVISIBLE rather than GONE keeps the space the mark takes in the layout.
                itemView.findViewById<TextView>(R.id.tv_mark).visibility = View.INVISIBLE
            }
        }

    }
}
