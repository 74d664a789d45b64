/*
 * Backs a grid RecyclerView of profile photos that can end with an add-photo tile, and supports
 * drag reordering, deletion and taps. mData holds items of mixed types, and getItemViewType maps
 * each one to view type 0 (photo) or 1 (add tile). That type chooses both the view holder and the
 * bind path. During a drag, onItemMoved only animates the views, and onSelectFinished later
 * rotates mData once so the list matches the final order. Taps from either holder go to
 * onItemClickedListener with the holder's current adapter position.
 */
package com.talreren.meet.mine.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.common.utils.ext.getDp
import com.talreren.meet.mine.entity.ImageAddEntity
import com.talreren.meet.mine.entity.ImageEntity
import com.talreren.meet.mine.entity.MyPhotoEntity
import com.talreren.meet.mine.ui.ItemDragChangeCallback
import com.talreren.mine.R
import java.util.Collections

class PhotoDragAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ItemDragChangeCallback {

    /**
     * Mixed item list read directly by getItemViewType and both bind paths; its order is the
     * display order, except mid-drag, when views have moved but the list is only rotated in
     * onSelectFinished.
     */
    val mData = mutableListOf<Any>()

    var onItemClickedListener: ItemClickedListener? = null

    /**
     * Replaces the whole list rather than appending; pass notify = false when the caller will
     * refresh the RecyclerView itself.
     */
    fun addData(data: List<Any>, notify: Boolean = true) {
        mData.clear()
        mData.addAll(data)

        if (notify) {
            notifyDataSetChanged()
        }
    }

    /**
     * Turns the first ImageAddEntity slot into an ImageEntity for the new URL; with no add tile
     * present, position is -1 and nothing changes.
     */
    fun addImage(imageUrl: String) {
        val addImageEntity = mData.firstOrNull { it is ImageAddEntity }
        val position = if (addImageEntity != null) {
            mData.indexOf(addImageEntity)
        } else {
            -1
        }

        if (position in 0 until mData.size) {
            mData[position] = ImageEntity(imageUrl)
            notifyItemChanged(position)
        }
    }

    /**
     * Out-of-range positions are ignored; otherwise the item is removed and a new ImageAddEntity
     * is appended, so for a list of size 4, removing index 1 leaves size 4 with the new add tile
     * at index 3.
     */
    fun deleteImage(position: Int) {
        if (position !in 0 until mData.size) return

        mData.removeAt(position)
        notifyItemRemoved(position)

        mData.add(ImageAddEntity())
        notifyItemInserted(mData.size - 1)
    }

    /**
     * Only animates the move; mData stays unchanged until synDataOrder runs, so a bind during the
     * drag still reads the pre-drag order.
     */
    private fun swapItemPosition(fromPosition: Int, toPosition: Int) {
        if (fromPosition !in 0 until mData.size || toPosition !in 0 until mData.size) return

        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Moves the item at fromPosition to toPosition and shifts the items between by one. For
     * example, with [a,b,c,d], moving from 1 to 3 rotates [b,c,d] left to [c,d,b], giving
     * [a,c,d,b]; moving from 3 to 1 rotates [b,c,d] right to [d,b,c].
     */
    private fun synDataOrder(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            Collections.rotate(mData.subList(fromPosition, toPosition + 1), -1)
        } else {
            Collections.rotate(mData.subList(toPosition, fromPosition + 1), 1)
        }
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        swapItemPosition(fromPosition, toPosition)
    }

    /**
     * Receives the position where the drag started, so one rotation covers all the intermediate
     * onItemMoved steps.
     */
    override fun onSelectFinished(sourceFromPosition: Int, toPosition: Int) {
        synDataOrder(sourceFromPosition, toPosition)
    }

    /**
     * Any view type other than 1 gets the gallery photo layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_add_image, parent, false)
                AddImageViewHolder(view)
            }

            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_personal_gallery, parent, false)
                DragImageViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_personal_gallery, parent, false)
                DragImageViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            1 -> {
                val addImageViewHolder = holder as AddImageViewHolder
                addImageViewHolder.bind()
            }

            0 -> {
                val dragImageViewHolder = holder as DragImageViewHolder
                dragImageViewHolder.bind(
                    position,
                    mData[position] as MyPhotoEntity.ProfilePhotoEntity
                )
            }

            else -> {
                val dragImageViewHolder = holder as DragImageViewHolder
                dragImageViewHolder.bind(
                    position,
                    mData[position] as MyPhotoEntity.ProfilePhotoEntity
                )
            }
        }
    }

    /**
     * Non-empty payloads mean a status-only refresh: for photo items only the review label and
     * close button are updated, skipping the image reload and layout work of the full bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (holder.itemViewType == 0) {
                val itemData = mData[position] as MyPhotoEntity.ProfilePhotoEntity
                (holder as DragImageViewHolder).bindPhotoStatus(itemData.picStatus)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Unrecognised item types fall back to 0, the photo view type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = mData[position]
        return when (item) {
            is ImageEntity -> 0
            is ImageAddEntity -> 1
            else -> 0
        }
    }

    inner class DragImageViewHolder(val item: View) : RecyclerView.ViewHolder(item) {

        fun bind(position: Int, imageEntity: MyPhotoEntity.ProfilePhotoEntity?) {
            // Posted so item.width is measured before use; the height is set equal to the width to
            // make the cell square, and a corner radius of half the width rounds the white
            // background into a circle.
            item.post {
                val layoutParams = item.layoutParams as GridLayoutManager.LayoutParams
                layoutParams.height = item.width
                item.layoutParams = layoutParams
                val shape = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.WHITE, Color.WHITE)
                )
                val r = (item.width / 2).toFloat()
                shape.shape = GradientDrawable.RECTANGLE
                shape.gradientType = GradientDrawable.RECTANGLE
                shape.cornerRadii = floatArrayOf(r, r, r, r, r, r, r, r)
                item.findViewById<ImageView>(R.id.image_avatar).background = shape
            }

            // A null imageEntity leaves the image and status views as they were.
            item.findViewById<ImageView>(R.id.image_avatar).post {
                imageEntity?.let {
                    ImageLoaderUtil.loadCircleImage(
                        item.findViewById(R.id.image_avatar),
                        it.photoUrl,
                    )

                    bindPhotoStatus(it.picStatus)
                }
            }

            // adapterPosition is read at tap time, so the listener gets the position after any
            // drag or deletion.
            itemView.setOnClickListener {
                onItemClickedListener?.onImageClicked(imageEntity, adapterPosition)
            }

            itemView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                onItemClickedListener?.onCloseClicked(imageEntity, adapterPosition)
            }
        }

        /**
         * Status "0" shows the review label and hides the delete button, "1" shows only the delete
         * button, and any other value hides both.
         */
        fun bindPhotoStatus(picStatus: String) {
            if (TextUtils.equals(picStatus, "0")) {
                // 审核中
                item.findViewById<TextView>(R.id.photo_check).visibility = View.VISIBLE
                item.findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            } else if (TextUtils.equals(picStatus, "1")) {
                item.findViewById<TextView>(R.id.photo_check).visibility = View.GONE
                item.findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            } else {
                item.findViewById<TextView>(R.id.photo_check).visibility = View.GONE
                item.findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            }
        }
    }

    /**
     * Add-photo tile: square like the photo cells, with a grey rounded fill and a white border of
     * width 4.getDp(); it reports taps through onAddImageClicked.
     */
    inner class AddImageViewHolder(val item: View) : RecyclerView.ViewHolder(item) {

        fun bind() {
            item.post {
                val layoutParams = item.layoutParams as GridLayoutManager.LayoutParams
                layoutParams.height = item.width
                item.layoutParams = layoutParams
                val shape = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        ContextCompat.getColor(context, R.color.color_d9d9d9),
                        ContextCompat.getColor(context, R.color.color_d9d9d9)
                    )
                )
                val r = (item.width / 2).toFloat()
                shape.shape = GradientDrawable.RECTANGLE
                shape.gradientType = GradientDrawable.RECTANGLE
                shape.cornerRadii = floatArrayOf(r, r, r, r, r, r, r, r)
                shape.setStroke(4.getDp(), Color.WHITE)
                item.findViewById<ImageView>(R.id.add_bg).background = shape
            }

            itemView.setOnClickListener {
                onItemClickedListener?.onAddImageClicked(adapterPosition)
            }
        }
    }
}
