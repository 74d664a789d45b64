/*
 * Shows a bottom dialog with a vertical, scrollable list of single-line text rows, one per
 * DialogItemEntity. The chained setters only store settings in fields, and addListView reads them
 * once when initViewData runs, so they take effect only if called before that. The inner
 * ListAdapter keeps its own copies of the list, background, text color and click listener.
 * Clicking a row marks it as the only selected entity, rebinds all rows and hands the entity to
 * the listener.
 */
package com.talreren.business.widget.dialog

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.util.DensityUtil
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.talreren.base.frame.fragment.BaseBottomDialogFragment
import com.talreren.business.R

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.singleLine

open class MeetListBottomDialog : BaseMeetBottomDialog() {

    fun interface DialogListItemClickListener {
        fun onItemClick(itemEntity: DialogItemEntity?, dialogFragment: BaseBottomDialogFragment)
    }

    companion object {
        fun newInstance(): MeetListBottomDialog {
            return MeetListBottomDialog()
        }
    }

    /**
     * Null means no color was chosen; addListView then falls back to color_f4f4f4.
     */
    private var decorationColor: Int? = null
    private var decorationSize: Int = 0
    private var resId: Int = 0
    private var colorsId: Int = 0
    private var list: ArrayList<DialogItemEntity>? = null
    private var adapter: ListAdapter? = null
    private var listener: DialogListItemClickListener? = null
    private var isShowDecoration = true
    private var topPadding: Int = 0
    private var bottomPadding: Int = 0
    private var leftPadding: Int = 0
    private var rightPadding: Int = 0
    private var itemTextBold: Boolean = false

    /**
     * The default divider thickness is 1dp converted to pixels; setDividerParams overwrites it.
     */
    init {
        decorationSize = DensityUtil.dp2px(1f)
    }

    /**
     * The list is appended to the R.id.layout container after the base setup has run.
     */
    override fun initViewData() {
        super.initViewData()
        addListView()
    }

    /**
     * The same list instance is kept, so selection changes made on click also show up in the
     * caller's entities.
     */
    fun addList(list: ArrayList<DialogItemEntity>): MeetListBottomDialog {
        this.list = list
        return this
    }

    fun setItemBackground(resId: Int): MeetListBottomDialog{
        this.resId = resId
        return this
    }

    fun setItemTextColor(colorsId: Int): MeetListBottomDialog{
        this.colorsId = colorsId
        return this
    }

    /**
     * There is no setter to turn bold off again.
     */
    fun setItemTextBold(): MeetListBottomDialog{
        this.itemTextBold = true
        return this
    }

    fun setItemClickListener(listener: DialogListItemClickListener?): MeetListBottomDialog {
        this.listener = listener
        return this
    }

    /**
     * The size is passed to the divider builder as is, in pixels, with no dp conversion as the 1dp
     * default gets.
     */
    fun setDividerParams(decorationColor: Int, decorationSize: Int): MeetListBottomDialog {
        this.decorationColor = decorationColor
        this.decorationSize = decorationSize
        return this
    }

    private fun addListView() {
        // This is null when the fragment has no activity, and the ?. calls below are then skipped.
        val listView = activity?.run {
            RecyclerView(this)
        }

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (view!!.findViewById(R.id.layout) as LinearLayout).addView(listView, params)
        listView?.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
        adapter = ListAdapter()
        listView?.adapter = adapter
        val layoutManager = LinearLayoutManager(activity)
        listView?.layoutManager = layoutManager
        // A null list gives zero rows, because getItemCount returns 0.
        adapter!!.setData(list)
        listView?.backgroundColor = resources.getColor(R.color.white)
        // The fallback needs a context; without one the color stays null and the divider is
        // skipped below.
        if (decorationColor == null) {
            decorationColor = context?.resources?.getColor(
                    R.color.color_f4f4f4)
        }
        // A divider is added only if hideDecoration was not called and a color could be resolved.
        if (isShowDecoration && decorationColor != null) {
            listView?.addItemDecoration(
                    getDivider(decorationColor!!, decorationSize))
        }

        // These values are read in onCreateViewHolder when rows are created, not when the data is
        // set.
        adapter?.setItemBackground(resId)
        adapter?.setItemTextColor(colorsId)
        adapter?.setItemClickListener(listener)
    }

    private fun getDivider(decorationColor: Int,
                           decorationSize: Int): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context).size(decorationSize)
                .color(decorationColor).build()
    }

    fun hideDecoration(): MeetListBottomDialog {
        this.isShowDecoration = false
        return this
    }


    fun setListLayoutPadding(topPadding: Int, bottomPadding: Int, leftPadding: Int, rightPadding: Int): MeetListBottomDialog {
        this.topPadding = topPadding
        this.bottomPadding = bottomPadding
        this.leftPadding = leftPadding
        this.rightPadding = rightPadding
        return this
    }

    /**
     * The adapter is inner so that rows can read itemTextBold and pass the outer dialog to the
     * listener.
     */
    private inner class ListAdapter : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

        var list: ArrayList<DialogItemEntity>? = null
        var listener: DialogListItemClickListener? = null
        private var resId: Int = 0
        private var colorsId: Int = 0

        fun setData(list: ArrayList<DialogItemEntity>?) {
            this.list = list
            notifyDataSetChanged()
        }

        fun setItemBackground(resId: Int) {
            this.resId = resId
        }

        fun setItemTextColor(colorsId: Int) {
            this.colorsId = colorsId
        }

        fun setItemClickListener(listener: DialogListItemClickListener?) {
            this.listener = listener
        }

        /**
         * Each row is one TextView, 52dp tall and 18sp, cut with an ellipsis at 28dp side padding.
         * A resId or colorsId of 0 keeps the white list background and the fixed dark text color.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            val textView = TextView(parent.context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                setTextColor(parent.context.resources.getColor(R.color.color_1A1A1A))
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER
                paint.isFakeBoldText = itemTextBold
                setPadding(DensityUtil.dp2px(28f), 0, DensityUtil.dp2px(28f), 0)

                if (resId > 0) {
                    backgroundResource = resId
                }

                // A color state list replaces the fixed color, so it can use the pressed state
                // that onBindViewHolder sets on the selected row.
                if (colorsId > 0) {
                    setTextColor(parent.context.resources.getColorStateList(colorsId))
                }
            }

            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(52f))
            textView.layoutParams = params

            return ViewHolder(textView)
        }

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val entity = list?.run {
                get(position)
            }

            holder.textView.text = entity?.content
            // Selection is shown through the pressed state, so a selector background or color list
            // can highlight the selected row.
            holder.textView.isPressed = entity?._isSelected ?: false
            holder.textView.setOnClickListener {
                // Only the clicked item stays selected
                list?.run {
                    // For example, clicking position 2 in a four-item list sets items 0, 1 and 3
                    // to false and item 2 to true.
                    for (index in indices) {
                        get(index)._isSelected = position == index
                    }
                }
                // Rebinding every row clears the pressed look of the previous selection and
                // applies it to the new one.
                notifyDataSetChanged()
                // The dialog is not dismissed here; the listener gets the dialog so it can decide
                // that.
                listener?.onItemClick(entity, this@MeetListBottomDialog)
            }
        }


        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var textView: TextView = view as TextView
        }
    }


}
