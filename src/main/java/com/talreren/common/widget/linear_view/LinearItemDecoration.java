/*
 * Adds spacing around RecyclerView items, using side margins and a bottom gap read from dimension
 * resources in the constructor. The setters change the gap, whether position 0 is a header, and
 * the orientation; they take effect on later layout passes. getItemOffsets picks the offsets from
 * the header flag, the orientation and the item's adapter position.
 */
package com.talreren.common.widget.linear_view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talreren.common.R;


public class LinearItemDecoration extends RecyclerView.ItemDecoration{

    private int paddingLeftAndRight;
    private int paddingBottom;
    private boolean hasHeader;
    private boolean isVertical=true;//默认是垂直线性布局

    public LinearItemDecoration(Context context){
        paddingLeftAndRight= context.getResources().getDimensionPixelSize(R.dimen.card_left_and_right_margin);
        paddingBottom=context.getResources().getDimensionPixelSize(R.dimen.card_bottom_margin);
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setOrientation(boolean isVertical){
        this.isVertical=isVertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a view being removed,
        // and that falls into the non-first branches.
        int position=parent.getChildAdapterPosition(view);
        if(hasHeader){
            //有头部
            if(position == 0){
                //头部不设置
                outRect.set(0,0,0,0);
            }else{
                //水平布局
                if(!isVertical){
                    //除了第一个以外，剩下的条目都设置成间距
                    outRect.set(0,paddingLeftAndRight,paddingBottom,paddingLeftAndRight);
                }else{
                    // In vertical mode the side margins go left and right and the gap goes below
                    // each item with none above, so neighbours are one gap apart.
                    outRect.set(paddingLeftAndRight,0,paddingLeftAndRight,paddingBottom);
                }
            }
        }else{
            //没头部第一个边距是paddingBottom
            if(!isVertical){
                //水平布局
                if(position==0){
                    //第一个 左边边距是paddingBottom
                    outRect.set(paddingBottom,paddingLeftAndRight,paddingBottom,paddingLeftAndRight);
                }else{
                    // In horizontal mode the side margin becomes the top and bottom inset, and the
                    // gap goes on each item's right.
                    outRect.set(0,paddingLeftAndRight,paddingBottom,paddingLeftAndRight);
                }
            }else{
                //垂直布局
                if(position == 0 ){
                    // Without a header, the first vertical item also gets the gap above it; with a
                    // gap of 10, it has 10 above and 10 below.
                    outRect.set(paddingLeftAndRight,paddingBottom,paddingLeftAndRight,paddingBottom);
                }else{
                    outRect.set(paddingLeftAndRight,0,paddingLeftAndRight,paddingBottom);
                }
            }
        }
    }
}
