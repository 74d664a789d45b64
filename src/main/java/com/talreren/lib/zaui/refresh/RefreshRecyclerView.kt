/*
 * Wraps a RecyclerView in a SwipeRefreshLayout so that one widget drives both pull-to-refresh and
 * scroll-triggered load-more, and reports each to a LoadListener with a page number. The rows come
 * from one ConcatAdapter in this order: an optional header, then either the caller's body adapter
 * or a placeholder LoadStateAdapter, then a footer LoadStateAdapter. A refresh or load-more starts
 * from a gesture, a scroll or a start method, and the caller must end it with completeLoading.
 * completeLoading swaps the body and the placeholder, sets the footer state, and updates
 * currentPage and the stored body item count. While a load-more runs, isEnabled is off, and it is
 * restored from mRefreshEnabled when loading completes. A body adapter that implements
 * IScrollStateAdapter also gets a callback for its visible rows each time scrolling stops and a
 * frame is drawn.
 */
package com.talreren.lib.zaui.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Interpolator
import androidx.annotation.IdRes
import androidx.annotation.IntRange
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talreren.lib.zaui.refresh.adapter.HeaderAdapter
import com.talreren.lib.zaui.refresh.adapter.IScrollStateAdapter
import com.talreren.lib.zaui.refresh.adapter.LoadStateAdapter
import com.talreren.lib.zaui.refresh.constant.LoadState
import com.talreren.lib.zaui.refresh.listener.LoadListener
import com.talreren.lib.zaui.refresh.listener.RetryListener
import com.talreren.lib.zaui.refresh.util.RecyclerViewItemVisibleHelper
import com.talreren.lib.zaui.refresh.widget.LoadView

/**
 * 封装SwipeRefreshLayout实现下拉刷新
 * 封装RecyclerView实现列表的内部结构
 * 列表数据结构
 * footer
 * body（body可以为空）
 * header
 * 列表状态
 * 刷新 加载 无数据 成功
 * header采用ConcatAdapter实现
 * body可能不存在，需要拼接占位Adapter，根据数据结果更换Adapter
 * footer在做刷新的时候不能添加
 */
class RefreshRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    /**
     * The RecyclerView is built with the same attributes as this layout, so XML attributes reach
     * both views; the id stays on this layout alone, so their saved states don't share one key.
     */
    private val mRecyclerView: RecyclerView = RecyclerView(context, attrs).apply { id = View.NO_ID }

    /**
     * 配置
     */
    var config: RefreshConfig? = null
        set(value) {
            // applyConfig runs after the field is assigned, so getConfigInternal already sees the
            // new value; assigning null falls back to the global config.
            field = value
            applyConfig()
        }

    /**
     * 刷新或加载监听
     */
    var loadListener: LoadListener? = null

    /**
     * ConcatAdapter
     */
    private var mConcatAdapter: ConcatAdapter? = null

    /**
     * header的Adapter
     */
    private var mHeaderAdapter: HeaderAdapter? = null

    /**
     * 列表内容的Adapter
     */
    private var mBodyAdapter: RecyclerView.Adapter<*>? = null

    /**
     * mBodyAdapter的itemCount, 用于判断加载更多后是否有新数据
     */
    private var mBodyItemCount = 0

    /**
     * body占位，刷新结果为空或出错时显示，刷新成功后移除
     */
    private var mBodyPlaceholderAdapter: LoadStateAdapter? = null

    /**
     * 底部提示加载状态
     */
    private var mFooterAdapter: LoadStateAdapter? = null

    /**
     * 是否可以下拉刷新
     */
    private var mRefreshEnabled = true

    /**
     * 是否可以加载
     */
    var loadMoreEnabled = true

    /**
     * 当前页码，下拉刷新时为初始页码，上拉加载为当前页码
     */
    var currentPage: Int = 1

    /**
     * The property setter for config does not run for the null default, so the init block calls
     * applyConfig itself; it does so after the listeners and the child view are in place.
     */
    init {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Re-arms the one-shot draw listener at each scroll stop, so the next drawn
                    // frame reports visible rows to an IScrollStateAdapter once per stop.
                    mScrollOnDrawListener?.enabled = true
                }
                mayLoadMoreOnScroll(newState)
            }
        })
        // The RecyclerView fills the layout and is its only child, so SwipeRefreshLayout treats it
        // as the target whose scroll position decides whether a pull can start.
        addView(
            mRecyclerView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // A user pull sets isRefreshing before this listener runs, so onRefresh only has to mark
        // the placeholder and notify the listener.
        setOnRefreshListener {
            onRefresh()
        }

        applyConfig()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mScrollOnDrawListener?.let {
            mRecyclerView.viewTreeObserver.removeOnDrawListener(it)
        }
        mScrollOnDrawListener = null
        mScrollAdapterDataObserver?.let {
            mConcatAdapter?.unregisterAdapterDataObserver(it)
        }
        mScrollAdapterDataObserver = null
    }

    /**
     * 下拉刷新触发
     */
    private fun onRefresh() {
        //刷新时将已有的占位Adapter置为加载中
        mBodyPlaceholderAdapter?.loadState = LoadState.Loading
        // A refresh always asks for the config's initPage; currentPage itself is reset only later,
        // in completeRefresh.
        loadListener?.refresh(getConfigInternal().initPage)
    }

    /**
     * 滚动可能需要加载更多
     */
    private fun mayLoadMoreOnScroll(scrollState: Int) {
        // Also returns early when all items fit on screen; for example, with 8 children laid out
        // and 8 items there is nothing further to load.
        if (!canLoadMore()) {
            return
        }
        val layoutManager = mRecyclerView.layoutManager ?: return
        val itemCount = layoutManager.itemCount
        val childCount = layoutManager.childCount
        if (childCount >= itemCount) {
            return
        }
        // Positions here are ConcatAdapter positions, so header and footer rows are included.
        // GridLayoutManager extends LinearLayoutManager and is caught by the first branch. For
        // staggered grids the largest position across spans is used. Any other layout manager
        // yields -1, which never equals itemCount - 1, so it never triggers load-more.
        val lastCompletelyVisiblePosition = when (layoutManager) {
            is LinearLayoutManager -> layoutManager.findLastCompletelyVisibleItemPosition()
            is GridLayoutManager -> layoutManager.findLastCompletelyVisibleItemPosition()
            is StaggeredGridLayoutManager -> {
                val lastCompletelyVisibleItemPositions = IntArray(layoutManager.spanCount)
                layoutManager.findLastCompletelyVisibleItemPositions(
                    lastCompletelyVisibleItemPositions
                )
                lastCompletelyVisibleItemPositions.maxOrNull() ?: -1
            }
            else -> -1
        }
        // Attaching the footer at the start of a drag puts the status row at the end of the list
        // before the user reaches it.
        if (loadMoreEnabled && (scrollState == RecyclerView.SCROLL_STATE_DRAGGING)) {
            ensureFooterAdapter()
        }
        // Loading starts only once scrolling has settled with the very last row fully visible; for
        // example, with 20 body rows plus a footer, itemCount is 21 and position 20 must be
        // completely visible at idle.
        if (lastCompletelyVisiblePosition == itemCount - 1 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            startLoadMoreInternal()
        }
    }

    /**
     * Allowed when no footer exists yet or the footer is Ready or Error. Loading and Empty block
     * automatic loading, and an Empty footer stays that way until a refresh ending in a state
     * other than Empty or Error assigns the footer a new state.
     */
    private fun canLoadMore(): Boolean {
        return loadMoreEnabled && !isRefreshing &&
                (mFooterAdapter == null || mFooterAdapter?.loadState == LoadState.Ready || mFooterAdapter?.loadState == LoadState.Error)
    }

    /**
     * 设置是否可以下拉刷新
     */
    fun setRefreshEnabled(enabled: Boolean) {
        // Stored separately because isEnabled is also switched off during load-more;
        // completeLoading restores isEnabled from this flag rather than simply turning it back on.
        this.mRefreshEnabled = enabled
        isEnabled = enabled
    }

    /**
     * 开始刷新, 若scrollToTop为true, 会先滚动到顶部再刷新
     */
    @JvmOverloads
    fun startRefresh(scrollToTop: Boolean = true) {
        // isEnabled is false both when refresh is disabled and during a load-more, so this call
        // does nothing in either case. Setting isRefreshing from code does not fire the
        // OnRefreshListener, which is why onRefresh is called directly.
        if (isEnabled && !isRefreshing) {
            if (scrollToTop) {
                scrollToPosition(0)
            }
            isRefreshing = true
            onRefresh()
        }
    }

    /**
     * 开始加载更多
     */
    fun startLoadMore() {
        if (canLoadMore()) {
            startLoadMoreInternal()
        }
    }

    /**
     * 开始加载更多
     */
    private fun startLoadMoreInternal() {
        //加载更多的时候禁用下拉刷新
        isEnabled = false
        ensureFooterAdapter()
        mFooterAdapter?.loadState = LoadState.Loading
        // Requests currentPage + 1. currentPage advances only when a load-more completes as Ready,
        // so a retry after Error or Empty asks for the same page again.
        loadListener?.loadMore(currentPage + 1)
    }

    /**
     * 是否正在加载更多
     */
    fun isLoadingMore() = mFooterAdapter?.loadState == LoadState.Loading

    /**
     * 完成加载，各种状态都需要调用这个接口来设置最终的加载结果
     * 注意，不能以LoadState.Loading状态结束loading。
     * @param force 强制结束，即无论当前是否处于加载中，都要结束loading
     */
    @JvmOverloads
    fun completeLoading(newState: LoadState, force: Boolean = false) {
        // Loading is rejected because completion must leave a final state. Refresh takes
        // precedence over load-more. With force set and neither running, the state is applied as
        // if a refresh had ended, which swaps body and placeholder accordingly.
        if (newState == LoadState.Loading) {
            throw IllegalArgumentException("不能以LoadState.Loading状态结束loading")
        }
        //结束loading时重新启用下拉刷新
        isEnabled = mRefreshEnabled
        if (isRefreshing) {
            completeRefresh(newState)
        } else if (isLoadingMore()) {
            completeLoadMore(newState)
        } else if (force) {
            completeRefresh(newState)
        }
    }

    /**
     * 确定加载是否成功即可，根据结果自动设置状态
     * 若是正常加载，请传true
     * 若正在使用ListAdapter，不可调用
     */
    fun completeLoading(success: Boolean) {
        // A ListAdapter applies submitted lists asynchronously, so its itemCount may not yet show
        // the new data that the state below is derived from.
        if (mBodyAdapter is ListAdapter<*, *>) {
            throw IllegalStateException("你正使用${ListAdapter::class.java.name}，其数据变化是异步的，需自行判断列表状态，请使用completeLoading(LoadState)")
        }
        //结束loading时重新启用下拉刷新
        isEnabled = mRefreshEnabled
        val bodyItemCount = mBodyAdapter?.itemCount ?: 0
        // Examples: a refresh that returns no rows is Empty if it succeeded and Error if it
        // failed, but a failed refresh with 5 old rows still present is Ready. A load-more growing
        // from 20 to 30 rows is Ready, staying at 20 is Empty, and a failure is Error. With
        // nothing running, the state is Ready if the body has rows and Empty otherwise.
        val newState = when {
            isRefreshing -> if (bodyItemCount > 0) {
                LoadState.Ready
            } else if (success) LoadState.Empty else LoadState.Error
            isLoadingMore() -> if (success) {
                if (bodyItemCount > mBodyItemCount) {
                    LoadState.Ready
                } else LoadState.Empty
            } else LoadState.Error
            bodyItemCount > 0 -> LoadState.Ready
            else -> LoadState.Empty
        }
        // force is set so the derived state is applied even when neither a refresh nor a load-more
        // is in progress.
        completeLoading(newState, true)
    }

    /**
     * 结束刷新状态（所有状态都要走到这里）
     * 只应被completeLoading()调用
     * @param newState 新状态
     */
    private fun completeRefresh(newState: LoadState) {
        // For Empty or Error, the body and footer are taken out and the placeholder is shown
        // directly after the header. Otherwise the placeholder and footer are removed and the body
        // is appended. The footer is given the new state while detached, so ensureFooterAdapter
        // later shows it in that state.
        if (newState == LoadState.Error || newState == LoadState.Empty) {
            //刷新后数据为空或者出错的情况下，统一替换body内容为占位内容
            mBodyAdapter?.let { bodyAdapter ->
                mConcatAdapter?.removeAdapter(bodyAdapter)
            }
            mFooterAdapter?.let { footerAdapter ->
                mConcatAdapter?.removeAdapter(footerAdapter)
            }
            ensureBodyPlaceholderAdapter()
            mBodyPlaceholderAdapter?.loadState = newState
        } else {
            //刷新后数据为其他状态时，替换body为普通内容
            mBodyPlaceholderAdapter?.let { placeholderAdapter ->
                mConcatAdapter?.removeAdapter(placeholderAdapter)
                placeholderAdapter.loadState = newState
            }
            mFooterAdapter?.let { footerAdapter ->
                mConcatAdapter?.removeAdapter(footerAdapter)
                footerAdapter.loadState = newState
            }
            // Appends the body if it was removed earlier; an adapter already held by the
            // ConcatAdapter is not added a second time.
            mBodyAdapter?.let { bodyAdapter ->
                mConcatAdapter?.addAdapter(bodyAdapter)
                bodyAdapter.notifyDataSetChanged()
            }
        }
        // Every refresh, whatever its result, resets the page and records the body size that the
        // next load-more compares against in completeLoading(Boolean).
        currentPage = getConfigInternal().initPage
        mBodyItemCount = mBodyAdapter?.itemCount ?: 0
        isRefreshing = false
    }

    /**
     * 结束加载更多(所有状态都要走到这里)
     * 只应被completeLoading()调用
     */
    private fun completeLoadMore(newState: LoadState) {
        // Re-attaches the footer if a refresh removed it. Only Ready advances the page; Empty and
        // Error leave currentPage as it was.
        ensureFooterAdapter()
        mFooterAdapter?.loadState = newState
        if (newState == LoadState.Ready) {
            //加载更多成功后notifyDataChanged
            mBodyAdapter?.notifyDataSetChanged()
            currentPage += 1
        }
        // The new baseline, so each load-more is judged only by the rows it added.
        mBodyItemCount = mBodyAdapter?.itemCount ?: 0
    }

    /**
     * 按需新建mHeaderAdapter，并插入到ConcatAdapter的最前面
     */
    private fun initHeaderAdapter() {
        // If setAdapter has not run yet, the header is only stored here; setAdapter inserts it at
        // index 0 when it creates the ConcatAdapter.
        mHeaderAdapter = HeaderAdapter()
        mConcatAdapter?.addAdapter(0, mHeaderAdapter!!)
    }

    /**
     * 加入footer，如果mConcatAdapter != null的情况下添加footer
     * 第一次上拉加载时会调用
     */
    private fun ensureFooterAdapter() {
        // The footer is created once and reused across refreshes; it is built with false, while
        // the body placeholder is built with true. It is appended at the end only if the
        // ConcatAdapter exists and does not already hold it.
        if (mFooterAdapter == null) {
            mFooterAdapter = LoadStateAdapter(false).apply {
                this.config = getConfigInternal()
                this.retryListener = mRetryLoadMoreListener
            }
        }
        //有了body之后，才添加footer
        mConcatAdapter?.let {
            if (!it.adapters.contains(mFooterAdapter)) {
                it.addAdapter(mFooterAdapter!!)
            }
        }
    }

    /**
     * Retry from the footer calls startLoadMoreInternal directly and skips canLoadMore, so a
     * failed page can be requested again from the footer.
     */
    private val mRetryLoadMoreListener: RetryListener by lazy {
        object : RetryListener {
            override fun retry() {
                startLoadMoreInternal()
            }
        }
    }

    /**
     * 加入body占位实现，空白状态或者加载失败
     */
    private fun ensureBodyPlaceholderAdapter() {
        if (mBodyPlaceholderAdapter == null) {
            mBodyPlaceholderAdapter = LoadStateAdapter(true).apply {
                this.config = getConfigInternal()
                this.retryListener = mRetryRefreshListener
            }
        }
        mConcatAdapter?.let {
            if (!it.adapters.contains(mBodyPlaceholderAdapter)) {
                // The placeholder goes directly after the header, or first when there is no
                // header, so it takes the body's place in the order.
                val headerIndex = if (mHeaderAdapter != null) {
                    it.adapters.indexOf(mHeaderAdapter) + 1
                } else {
                    0
                }
                it.addAdapter(headerIndex, mBodyPlaceholderAdapter!!)
            }
        }
    }

    /**
     * Retry from the body placeholder restarts a full refresh, and that refresh scrolls to the top
     * first.
     */
    private val mRetryRefreshListener: RetryListener by lazy {
        object : RetryListener {
            override fun retry() {
                startRefresh()
            }
        }
    }

    /**
     * 设置头是否可变化
     */
    fun setHeaderUnstable(unstable: Boolean) {
        // Each header setter creates the header adapter on first use, so a setting made before any
        // header view is added is still kept.
        mHeaderAdapter ?: initHeaderAdapter()
        mHeaderAdapter?.headerUnstable = unstable
    }

    /**
     * 设置Header View的id排序
     */
    fun setHeaderViewIdsSort(idsSort: IntArray) {
        mHeaderAdapter ?: initHeaderAdapter()
        mHeaderAdapter?.headerViewIdsSort = idsSort
    }

    /**
     * 添加header
     */
    @JvmOverloads
    fun addHeaderView(view: View, @IntRange(from = -1) index: Int = -1) {
        mHeaderAdapter ?: initHeaderAdapter()
        mHeaderAdapter?.addHeaderView(view, index)
    }

    /**
     * 移除header
     */
    fun removeHeaderView(view: View): Boolean {
        // Returns false when no header adapter has been created yet.
        return mHeaderAdapter?.removeHeaderView(view) ?: false
    }

    fun removeHeaderViewById(@IdRes id: Int): Boolean {
        val headerView = findHeaderViewById(id)
        if (headerView != null) {
            return removeHeaderView(headerView)
        }
        return false
    }

    fun findHeaderViewById(@IdRes id: Int): View? {
        return mHeaderAdapter?.findHeaderViewById(id)
    }

    /**
     * 返回当前header数量
     */
    fun getHeaderCount(): Int {
        return mHeaderAdapter?.getHeaderCount() ?: 0
    }

    /**
     * 设置自定义的footerview
     */
    fun setFooterView(loadView: LoadView) {
        // Applies only once the footer exists, which is after ensureFooterAdapter has run on the
        // first drag or load-more.
        mFooterAdapter?.loadView = loadView
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        mRecyclerView.layoutManager = layoutManager
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        // The first call builds the ConcatAdapter around the body and attaches it to the
        // RecyclerView; later calls edit that same ConcatAdapter.
        if (mConcatAdapter == null) {
            mConcatAdapter = ConcatAdapter(adapter)
            // A header added before the first setAdapter goes in front of the body.
            mHeaderAdapter?.let { mConcatAdapter!!.addAdapter(0, it) }
            mRecyclerView.adapter = mConcatAdapter
        } else {
            val adapters = mConcatAdapter!!.adapters
            // The new body takes the old body's slot, so header, placeholder and footer keep their
            // order. While the placeholder stands in for the body, the new body waits for the next
            // successful refresh to be added.
            val dataIndex = adapters.indexOf(mBodyAdapter)
            if (dataIndex >= 0) {
                mConcatAdapter!!.removeAdapter(mBodyAdapter!!)
                mConcatAdapter!!.addAdapter(dataIndex, adapter)
            }
            // Notifies the whole ConcatAdapter, also when the body was not swapped because the
            // placeholder is showing.
            notifyDataSetChanged()
        }
        mBodyAdapter = adapter
        // Registers the observer and the draw listener, and only creates them when they are
        // missing, so repeated setAdapter calls do not stack them.
        if (mBodyAdapter is IScrollStateAdapter) {
            prepareForScrollStateAdapter()
        }
    }

    /**
     * Header rows and the final row always span the full width, and the caller's function receives
     * body-relative positions. Example: with 2 header rows and spanCount 3, position 5 asks
     * spanSize(3). The final row spans fully whichever adapter supplies it, whether footer,
     * placeholder or last body row.
     */
    fun setSpanSizeLookup(spanSize: (position: Int) -> Int) {
        val manager = mRecyclerView.layoutManager
            ?: throw IllegalStateException("must set layoutManager first")
        if (manager !is GridLayoutManager) {
            throw IllegalStateException("layoutManager must be GridLayoutManager")
        }
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val headerCount = mHeaderAdapter?.itemCount ?: 0
                return if (position < headerCount) {
                    manager.spanCount
                } else if (position == manager.itemCount - 1) {
                    manager.spanCount
                } else {
                    spanSize(position - headerCount)
                }
            }
        }
    }

    fun notifyDataSetChanged() {
        mConcatAdapter?.notifyDataSetChanged()
    }

    fun scrollToPosition(position: Int) {
        mRecyclerView.scrollToPosition(position)
    }

    fun smoothScrollToPosition(position: Int) {
        mRecyclerView.smoothScrollToPosition(position)
    }

    fun scrollBy2(x: Int, y: Int) {
        mRecyclerView.scrollBy(x, y)
    }

    fun scrollTo2(x: Int, y: Int) {
        mRecyclerView.scrollTo(x, y)
    }

    fun smoothScrollBy(dx: Int, dy: Int, interpolator: Interpolator, duration: Int) {
        mRecyclerView.smoothScrollBy(dx, dy, interpolator, duration)
    }

    fun addOnScrollListener(l: RecyclerView.OnScrollListener) {
        mRecyclerView.addOnScrollListener(l)
    }

    /**
     * The helper is created with the listener and starts recording immediately; this view does not
     * keep a reference to it.
     */
    fun addStatisticsHelper(listener: RecyclerViewItemVisibleHelper.OnItemVisibleListener) {
        val helper = RecyclerViewItemVisibleHelper(mRecyclerView).apply {
            addListener(listener)
            startRecord(true)
        }
    }

    /**
     * One-shot listener that reports visible rows on the next drawn frame; it is re-armed by a
     * scroll stop or a full data change.
     */
    private var mScrollOnDrawListener: ScrollOnDrawListener? = null
    /**
     * Watches the ConcatAdapter so a notifyDataSetChanged also re-arms the draw listener.
     */
    private var mScrollAdapterDataObserver: ScrollAdapterDataObserver? = null

    private fun prepareForScrollStateAdapter() {
        if (mScrollAdapterDataObserver == null) {
            mScrollAdapterDataObserver = ScrollAdapterDataObserver()
            mConcatAdapter?.registerAdapterDataObserver(
                mScrollAdapterDataObserver!!
            )
        }
        if (mScrollOnDrawListener == null) {
            mScrollOnDrawListener = ScrollOnDrawListener()
            mRecyclerView.viewTreeObserver.addOnDrawListener(mScrollOnDrawListener)
        }
    }

    private inner class ScrollAdapterDataObserver : RecyclerView.AdapterDataObserver() {
        /**
         * Only full-dataset changes re-arm the report; item-range notifications do not reach this
         * override.
         */
        override fun onChanged() {
            super.onChanged()
            mScrollOnDrawListener?.enabled = true
        }
    }

    private inner class ScrollOnDrawListener : ViewTreeObserver.OnDrawListener {
        var enabled = true
        /**
         * Reports once and then disarms, so later frames do nothing until onScrollStateChanged or
         * onChanged sets enabled again.
         */
        override fun onDraw() {
            if (enabled) {
                notifyAdapterOnScrollChanged()
                enabled = false
            }
        }
    }

    private fun notifyAdapterOnScrollChanged() {
        // Skipped while dragging or settling; the next idle state re-arms the listener anyway.
        if (mRecyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        val layoutManager = mRecyclerView.layoutManager ?: return
        val concatAdapter = mConcatAdapter
        // The body must currently be inside the ConcatAdapter, so nothing is reported while the
        // placeholder stands in for it.
        if (concatAdapter != null
            && mBodyAdapter != null
            && mBodyAdapter is IScrollStateAdapter
            && concatAdapter.adapters.contains(mBodyAdapter)
        ) {
            val adapter = mBodyAdapter as IScrollStateAdapter
            var firstVisible: Int
            var lastVisible: Int
            when (layoutManager) {
                is LinearLayoutManager -> {
                    firstVisible = layoutManager.findFirstVisibleItemPosition()
                    lastVisible = layoutManager.findLastVisibleItemPosition()
                }

                is GridLayoutManager -> {
                    firstVisible = layoutManager.findFirstVisibleItemPosition()
                    lastVisible = layoutManager.findLastVisibleItemPosition()
                }

                is StaggeredGridLayoutManager -> {
                    val firstVisibleItemPositions = IntArray(layoutManager.spanCount)
                    layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions)
                    // For staggered grids, the smallest first-visible position and the largest
                    // last-visible position across spans bound the visible range.
                    firstVisible = firstVisibleItemPositions.minOrNull() ?: -1
                    val lastCompletelyVisibleItemPositions = IntArray(layoutManager.spanCount)
                    layoutManager.findLastVisibleItemPositions(
                        lastCompletelyVisibleItemPositions
                    )
                    lastVisible = lastCompletelyVisibleItemPositions.maxOrNull() ?: -1
                }

                else -> {
                    firstVisible = -1
                    lastVisible = -1
                }
            }
            if (firstVisible < 0 || lastVisible < 0) {
                return
            }
            // 暂未找到好的方案去知道返回的是第一个完全可视位置还是第一个可视位置
            firstVisible = firstVisible.coerceAtLeast(getHeaderCount())
            // Drops the footer row when it is the last visible row, so only body rows remain in
            // the range.
            if (lastVisible == concatAdapter.itemCount - 1
                && mFooterAdapter != null
                && concatAdapter.adapters.contains(mFooterAdapter)
            ) {
                lastVisible -= mFooterAdapter?.itemCount ?: 0
            }
            if (firstVisible > lastVisible) {
                return
            }
            // The position used to find a view holder is the ConcatAdapter layout position, but
            // the adapter receives an offset from the first visible body row; for example, a range
            // of 2..6 gives offsets 0..4.
            for (position in firstVisible..lastVisible) {
                mRecyclerView.findViewHolderForLayoutPosition(position)?.let {
                    adapter.onBindViewHolderOnScrollStop(
                        it, position - firstVisible
                    )
                }
            }
        }
    }

    /**
     * The drag distance sets both the spinner's end position and the pull needed to trigger a
     * refresh; zero or less keeps the library defaults. Every config change resets currentPage to
     * initPage and passes the config to existing state adapters.
     */
    private fun applyConfig() {
        val config = getConfigInternal()
        setColorSchemeColors(config.themeColor)
        if (config.dragDistance > 0) {
            setProgressViewEndTarget(false, config.dragDistance)
            setDistanceToTriggerSync(config.dragDistance)
        }
        currentPage = config.initPage
        mBodyPlaceholderAdapter?.config = config
        mFooterAdapter?.config = config
    }

    /**
     * 获取配置，优先使用局部配置，再使用全局配置
     */
    private fun getConfigInternal(): RefreshConfig {
        // The per-view config wins; otherwise the global config obtained from the context is used.
        return config ?: RefreshConfig.getGlobal(context)
    }

}
