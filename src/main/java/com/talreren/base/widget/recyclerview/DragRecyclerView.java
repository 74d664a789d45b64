/*
 * Turns vertical drags at the top of the list into header growth and a refresh callback, and a
 * scroll that comes to rest on the footer into a load-more callback. onTouchEvent feeds the finger
 * distance to the header and asks it on release whether to start a refresh. onScrollStateChanged
 * checks the last visible position once the list is idle. isLoadingMore and the header state block
 * each other: a pull is ignored while loading more, and load-more waits while a refresh runs. The
 * caller ends either one with refreshComplete or reset, both of which clear isLoadingMore.
 */
package com.talreren.base.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talreren.base.R;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.recyclerview.xrecylerview.ArrowRefreshHeader;
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener;
import com.talreren.base.widget.recyclerview.xrecylerview.SimpleViewSwitcher;

/**
 * RecyclerView with pull-to-refresh and load-more. The adapter set is wrapped: an ArrowRefreshHeader
 * is item 0 and, while load-more is enabled and the list has items, a loading footer is the last
 * item. getAdapter returns the adapter that was set.
 */
public class DragRecyclerView extends RecyclerView {
    /**
     * Both wrapper view types sit at the bottom of the int range. An inner adapter must not return
     * either value from getItemViewType, or its items would be built as header or footer.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_LOAD_FOOTER = Integer.MIN_VALUE + 1;
    /** Finger distance per pixel of header growth. */
    private static final float DRAG_RATE = 2f;

    /**
     * Single instances handed to the wrapper as the views of its header and footer holders. The
     * header starts at height 0, so it stays hidden until it is pulled.
     */
    private final ArrowRefreshHeader refreshHeader;
    private final View loadFooter;
    private final TextView footerTextView;
    private final SimpleViewSwitcher footerProgressView;
    private OnLoadListener onLoadListener;
    private boolean loadMoreEnable = true;
    private boolean isLoadingMore;
    /**
     * Raw y of the previous touch event, or -1 while no gesture is tracked.
     */
    private float lastY = -1;
    /**
     * innerAdapter is what callers set and get back. wrapAdapter is what RecyclerView lays out,
     * with every inner position shifted by one for the header.
     */
    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;

    public DragRecyclerView(Context context) {
        this(context, null);
    }

    public DragRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new ArrowRefreshHeader(context);
        refreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        loadFooter = View.inflate(context, R.layout.talreren_refresh_foot_view, null);
        loadFooter.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50)));
        footerTextView = loadFooter.findViewById(R.id.refresh_foot_textview);
        footerProgressView = loadFooter.findViewById(R.id.refresh_foot_progressbar);
        footerProgressView.setView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setLoadMoreEnable(boolean enable) {
        // The footer only exists while this flag is on, so the item count changes and the wrapper
        // is rebound.
        if (loadMoreEnable == enable) return;
        loadMoreEnable = enable;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    /**
     * Ends the running refresh or load-more: the header shows the done text briefly, then folds.
     */
    public void refreshComplete() {
        // Only a running refresh is ended. A header that is still being pulled is left alone.
        if (refreshHeader.getState() == ArrowRefreshHeader.STATE_REFRESHING) {
            refreshHeader.refreshComplete();
        }
        setLoadingMore(false);
    }

    /**
     * Puts header and footer straight back into their idle state.
     */
    public void reset() {
        refreshHeader.reset();
        setLoadingMore(false);
    }

    private void setLoadingMore(boolean loading) {
        isLoadingMore = loading;
        footerProgressView.setVisibility(loading ? VISIBLE : GONE);
        footerTextView.setText(loading ? R.string.listview_loading : R.string.listview_footer_hint_normal);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        innerAdapter = adapter;
        // Replacing the adapter makes RecyclerView detach the old wrapper, and its
        // onDetachedFromRecyclerView unregisters from the old inner adapter.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public Adapter getAdapter() {
        return innerAdapter;
    }

    /** The header is laid out only while the list is at its top. */
    private boolean isOnTop() {
        return refreshHeader.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Sets the reference when ACTION_DOWN was not seen here, so the first move does not
        // measure from -1.
        if (lastY == -1) lastY = e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (isOnTop() && onLoadListener != null && !isLoadingMore) {
                    // The finger distance is halved: a 120 px drag grows the header by 60 px. With
                    // a header height of 150 px (50 dp at density 3), the finger must travel more
                    // than 300 px before a release starts a refresh.
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is being pulled the list itself does not scroll.
                    if (refreshHeader.getVisibleHeight() > 0
                        && refreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                // Any other action, up and cancel included, ends the tracking. releaseAction then
                // holds or folds the header and says whether a refresh starts.
                lastY = -1;
                if (isOnTop() && onLoadListener != null && !isLoadingMore && refreshHeader.releaseAction()) {
                    onLoadListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more needs an idle list, a listener, no load already running, a footer present and
        // no refresh running or finishing.
        if (state != SCROLL_STATE_IDLE || onLoadListener == null || isLoadingMore || !loadMoreEnable
            || wrapAdapter == null || !wrapAdapter.hasFooter()
            || refreshHeader.getState() >= ArrowRefreshHeader.STATE_REFRESHING) {
            return;
        }
        // Fires only when the footer itself is visible. With 10 inner items the wrapper holds 12
        // positions, so the last visible position must reach 11.
        if (lastVisiblePosition() >= wrapAdapter.getItemCount() - 1) {
            setLoadingMore(true);
            onLoadListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager and takes this branch. Any other layout
        // manager yields -1, which never reaches the footer, so load-more does not fire.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            // Each span reports its own last visible position, and the largest one counts.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;
        private AdapterDataObserver observer;
        private GridLayoutManager.SpanSizeLookup ownLookup;
        private GridLayoutManager.SpanSizeLookup previousLookup;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Forwards inner changes to the wrapper, adding one to each position for the header.
            adapter.registerAdapterDataObserver(observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // The footer comes and goes with the items, so the whole list is rebound.
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
            });
        }

        boolean hasFooter() {
            return loadMoreEnable && adapter.getItemCount() > 0;
        }

        @Override
        public int getItemCount() {
            return 1 + adapter.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            // Positions 1 to n map to inner position minus one, and anything past them is the
            // footer.
            if (position - 1 < adapter.getItemCount()) return adapter.getItemViewType(position - 1);
            return TYPE_LOAD_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_LOAD_FOOTER) {
                View view = viewType == TYPE_REFRESH_HEADER ? refreshHeader : loadFooter;
                // In a staggered grid, header and footer span every column.
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(view.getLayoutParams());
                    lp.setFullSpan(true);
                    view.setLayoutParams(lp);
                }
                ViewHolder holder = new ViewHolder(view) {
                };
                // Header and footer are single views: their holders are never reused.
                holder.setIsRecyclable(false);
                return holder;
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header and footer are not bound. The footer's text and spinner are set directly by
            // setLoadingMore.
            if (position > 0 && position - 1 < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) layoutManager;
                final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
                previousLookup = lookup;
                // Wraps the existing lookup: header and footer fill a whole row, and every other
                // position goes to the old lookup shifted by one. With span count 3, position 0
                // gets 3 and position 1 asks the old lookup about position 0.
                grid.setSpanSizeLookup(ownLookup = new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        return type == TYPE_REFRESH_HEADER || type == TYPE_LOAD_FOOTER
                            ? grid.getSpanCount() : lookup.getSpanSize(position - 1);
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            adapter.unregisterAdapterDataObserver(observer);
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The old lookup is restored only while ours is still installed, so a lookup set later
            // by other code is kept.
            if (ownLookup != null && layoutManager instanceof GridLayoutManager
                && ((GridLayoutManager) layoutManager).getSpanSizeLookup() == ownLookup) {
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(previousLookup);
            }
        }
    }
}
