/*
 * Binds a list of matches into person cells, optionally preceded by one header cell at position 0.
 * While the header flag is on, adapter positions are one ahead of list indexes, so getItemCount
 * adds one and binding subtracts one. Before the header is bound, the page info must be set and
 * hold at least one like photo, since the header bind reads the first one. Taps on a person reach
 * the registered OnListener with the list index, not the adapter position.
 */
package com.talreren.meet.message.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talreren.common.framework.router.RouterManager;
import com.talreren.common.utils.ImageLoaderUtil;
import com.talreren.meet.message.R;
import com.talreren.meet.message.ui.entity.MatchYouPeopleEntity;
import com.talreren.meet.message.ui.entity.MessagePageInfo;
import com.talreren.meet.message.ui.widget.TimerAvatarIv;

import java.util.ArrayList;
import java.util.List;

/**
 * The "matched with you" strip of the message tab: each new match with the time it has left. With
 * {@link #addHeaderItem()} a first item shows a photo of someone who likes the user and opens who likes me.
 */
public class MatchPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns this type only for position 0, and only while mHasHeader is set.
     */
    private static final int TYPE_LIKE_HEADER = 0;
    private static final int TYPE_PEOPLE = 1;

    private final Context mContext;
    /**
     * Starts empty so getItemCount works before setData; setData then holds the caller's list
     * itself rather than a copy made here.
     */
    private List<MatchYouPeopleEntity> mList = new ArrayList<>();
    private MessagePageInfo mPageInfo;
    private boolean mHasHeader;
    private OnListener mOnListener;

    public MatchPeopleAdapter(Context context) {
        mContext = context;
    }

    /** The matches to show; a header added before is dropped. */
    public void setData(List<MatchYouPeopleEntity> list) {
        mList = list;
        // A new list clears the header, so addHeaderItem has to be called again after each setData
        // if the header should stay.
        mHasHeader = false;
        notifyDataSetChanged();
    }

    public void setHeaderData(MessagePageInfo pageInfo) {
        // Only stored; nothing is redrawn until a later notify, such as the one addHeaderItem
        // sends.
        mPageInfo = pageInfo;
    }

    /** Shows the likes item first (setHeaderData gives its photo). */
    public void addHeaderItem() {
        mHasHeader = true;
        notifyDataSetChanged();
    }

    public void setOnListener(OnListener listener) {
        mOnListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mHasHeader && position == 0 ? TYPE_LIKE_HEADER : TYPE_PEOPLE;
    }

    @Override
    public int getItemCount() {
        // Example: three matches with the header give four items; without it, three.
        return mList.size() + (mHasHeader ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_LIKE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.message_item_match_like_header, parent, false));
        }
        return new PeopleViewHolder(inflater.inflate(R.layout.message_item_match_people, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // Only the first like photo is shown; a tap opens the likes screen with a
            // slide-from-bottom transition.
            ImageLoaderUtil.loadCommonAvatar(((HeaderViewHolder) holder).photoIv, mPageInfo.getLikePhotos().get(0));
            holder.itemView.setOnClickListener(v -> RouterManager.getARouter("/module_minelike/PeopleWhoLikeMeActivity")
                    .withTransition(R.anim.slide_bottom_in, R.anim.parent_anim_none)
                    .navigation(mContext));
            return;
        }
        // With the header, position 1 maps to list item 0; without it, positions and indexes are
        // equal.
        int index = mHasHeader ? position - 1 : position;
        MatchYouPeopleEntity entity = mList.get(index);
        PeopleViewHolder viewHolder = (PeopleViewHolder) holder;
        viewHolder.nameTv.setText(entity.getNickname());
        viewHolder.avatarIv.setAvatar(entity.getAvatar());
        viewHolder.avatarIv.setTime(entity.getEndTime(), entity.getExtend() > 0, entity.getTotalTime());
        viewHolder.avatarIv.setUnreadStatus(entity.getEndTime(), false);
        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnListener != null) {
                // Reports the list index captured at bind time, which already excludes the header
                // offset.
                mOnListener.onItemClick(entity, index);
            }
        });
    }

    public interface OnListener {
        void onItemClick(MatchYouPeopleEntity entity, int position);
    }

    private static class PeopleViewHolder extends RecyclerView.ViewHolder {
        TimerAvatarIv avatarIv;
        TextView nameTv;

        PeopleViewHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.match_people_avatar);
            nameTv = itemView.findViewById(R.id.match_people_name);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView photoIv;

        HeaderViewHolder(View itemView) {
            super(itemView);
            photoIv = itemView.findViewById(R.id.like_photo_iv);
        }
    }
}
