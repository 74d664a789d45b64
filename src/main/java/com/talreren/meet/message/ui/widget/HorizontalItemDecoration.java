package com.talreren.meet.message.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public HorizontalItemDecoration(int space) {
        this.space = space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.top = 0;
            outRect.bottom = 0;

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = DensityUtil.dp2px(view.getContext(), 11);
            } else {
                outRect.left = space;
            }

            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = DensityUtil.dp2px(view.getContext(), 8);
            } else {
                outRect.right = 0;
            }

        }
    }
}
