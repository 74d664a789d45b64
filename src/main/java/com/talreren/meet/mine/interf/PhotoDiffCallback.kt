/*
 * Tells DiffUtil how two snapshots of a photo grid differ, where each list mixes ImageAddEntity
 * placeholders and ProfilePhotoEntity photos. DiffUtil matches rows with areItemsTheSame, compares
 * matched pairs with areContentsTheSame, and asks getChangePayload about matched pairs whose
 * contents differ; all three rely on the shared type checks. A pair of two different types, or of
 * any other element type, is never matched.
 */
package com.talreren.meet.mine.interf

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.talreren.meet.mine.entity.ImageAddEntity
import com.talreren.meet.mine.entity.MyPhotoEntity

class PhotoDiffCallback (private val oldDataSet: List<Any>, private val newDataSet: List<Any>) : DiffUtil.Callback(){
    companion object {
        /**
         * Bundle key under which getChangePayload stores the new picStatus for a partial rebind.
         */
        const val PHOTO_STATUS = "photoStatus"
    }

    override fun getOldListSize(): Int {
        return oldDataSet.size
    }

    override fun getNewListSize(): Int {
        return newDataSet.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Any two add placeholders count as the same item with the same content, so the add tile
        // is moved rather than recreated.
        if(areBothAdd(oldItemPosition, newItemPosition)){
            return true
        }
        if(areBothPhoto(oldItemPosition, newItemPosition)){
            // TextUtils.equals treats two null ids as equal, so two photos without ids match each
            // other.
            return TextUtils.equals((oldDataSet[oldItemPosition] as MyPhotoEntity.ProfilePhotoEntity).id, (newDataSet[newItemPosition] as MyPhotoEntity.ProfilePhotoEntity).id)
        }
        return false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if(areBothAdd(oldItemPosition, newItemPosition)){
            return true
        }
        if(areBothPhoto(oldItemPosition, newItemPosition)){
            // Only index, photoUrl and picStatus are compared; other fields of the entity don't
            // trigger a rebind.
            return (oldDataSet[oldItemPosition] as MyPhotoEntity.ProfilePhotoEntity).index == (newDataSet[newItemPosition] as MyPhotoEntity.ProfilePhotoEntity).index
                    && TextUtils.equals((oldDataSet[oldItemPosition] as MyPhotoEntity.ProfilePhotoEntity).photoUrl, (newDataSet[newItemPosition] as MyPhotoEntity.ProfilePhotoEntity).photoUrl) &&
                    TextUtils.equals((oldDataSet[oldItemPosition] as MyPhotoEntity.ProfilePhotoEntity).picStatus, (newDataSet[newItemPosition] as MyPhotoEntity.ProfilePhotoEntity).picStatus)
        }
        return false
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        if(areBothPhoto(oldItemPosition, newItemPosition)){
            // Example: same id, old picStatus "a" and new "b" gives a Bundle {photoStatus: "b"};
            // if the statuses match, the super call returns null and the row gets a full rebind.
            if(!TextUtils.equals((oldDataSet[oldItemPosition] as MyPhotoEntity.ProfilePhotoEntity).picStatus, (newDataSet[newItemPosition] as MyPhotoEntity.ProfilePhotoEntity).picStatus)){
                return Bundle().apply {
                    putString(PHOTO_STATUS, (newDataSet[newItemPosition] as MyPhotoEntity.ProfilePhotoEntity).picStatus)
                }
            }

        }
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }

    private fun areBothAdd(oldItemPosition: Int, newItemPosition: Int) : Boolean{
        return  oldDataSet[oldItemPosition] is ImageAddEntity
                 && newDataSet[newItemPosition] is ImageAddEntity
    }

    private fun areBothPhoto(oldItemPosition: Int, newItemPosition: Int) : Boolean{
        return  oldDataSet[oldItemPosition] is MyPhotoEntity.ProfilePhotoEntity
                 && newDataSet[newItemPosition] is MyPhotoEntity.ProfilePhotoEntity
    }


}
