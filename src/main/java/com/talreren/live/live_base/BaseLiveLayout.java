/*
 * Keeps one child view per seated user in a live video channel and keeps those views in step with
 * seat lists pushed from the server. upDateSeats drops stale updates, can reconcile the adapter's
 * units through updateSeats, and then hands the list to renderAll, which stores it and renders
 * waiting streams. The adapter owns the units and notifies a single inner observer, which adds,
 * removes or repositions child views found by their uid tag. Subclasses create the units and their
 * views. A stream that arrives before its seat is parked as pending in LiveProxy and rendered when
 * a seat list containing it comes in.
 */
package com.talreren.live.live_base;

import android.content.Context;
import android.database.Observable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.business.account.AccountManager;
import com.talreren.common.framework.loggo.FileLogUtils;
import com.talreren.live.base.worker.WorkerThread;
import com.talreren.live_common.live_base.LiveProxy;

import java.util.Collections;
import java.util.Iterator;
import java.util.ListIterator;

public abstract class BaseLiveLayout<EUnit extends BaseUnit> extends FrameLayout {
    private static final String TAG = BaseLiveLayout.class.getSimpleName();
    /**
     * Current seat list; renderAll replaces its contents, not the reference, so the list returned
     * by getSeats stays current.
     */
    protected ZAArray<Seat> seats = new ZAArray<>();
    protected LiveLayoutCallback mLayoutCallback;
    protected AgoraLiveAdapter mLiveAdapter;
    protected LiveDataObserver mLiveDataObserver;
    protected int mWidth;
    protected int mHeight;
    /**
     * Pixel width the canvas is sized from, taken from getBaseWidth in initView.
     */
    protected int mBaseWidth;
    protected String mChannel;
    /**
     * Bound in the constructor to the constructing thread's looper; doRenderRemoteUi runs its work
     * on that thread, and release sets it to null.
     */
    protected Handler mHandler;
    protected long mAnchorId;
    /**
     * Timestamp of the last accepted seat update; older updates are ignored unless they carry
     * FORCE_UPDATE.
     */
    protected long timestamp = 0;
    /**
     * Timestamp that skips the staleness check and leaves the stored timestamp unchanged.
     */
    public static final long FORCE_UPDATE = -1;

    /**
     * Has two modes. With a uid other than -1 it only searches the current seats: it returns the
     * match, or queues the uid as pending in LiveProxy and returns null, and the seats argument is
     * ignored. With -1 it replaces the seats, renders pending streams and pre-created units,
     * passes the seats to LiveProxy for compositing, and returns null. Both modes hold the
     * layout's lock, so a lookup never sees the list while it is being replaced.
     */
    private synchronized Seat renderAll(ZAArray<Seat> seats, int uid, boolean preRender) {
        if (uid != -1) {
            for (Seat seat : this.seats) {
                if (seat.uid == uid) {
                    return seat;
                }
            }
            //seat信息未推送到客户端，用localPendingMap缓存uid
            LiveProxy.getInstance().addPendingStream(mChannel, uid);
            return null;
        }
        this.seats.clear();
        this.seats.addAll(seats);

        //渲染pendingStreams
        renderPendingStreams();
        //渲染
        renderBeforehand(preRender);
        LiveProxy.getInstance().setVideoCompositingLayout(this.seats);
        return null;
    }

    /**
     * When preRender is set, creates a unit with a hidden surface for every seat that has no unit
     * yet, except the current member's own. doRenderRemoteUi later shows the surface when the
     * stream arrives.
     */
    private void renderBeforehand(boolean preRender) {
        if (preRender) {
            ZAArray<EUnit> has = getUserSeat();
            for (Seat seat : seats) {
                // Units are Seat subclasses, so a seat can be checked directly against the unit
                // list.
                if (!has.contains(seat)) {
                    FileLogUtils.fileLive(TAG, "initAll:" + seat.uid);
                    if (seat.uid != AccountManager.getInstance().getMemberID()) {
                        EUnit remoteUnit = createRemoteUnit(seat);
                        if (remoteUnit.surfaceView != null) {
                            remoteUnit.surfaceView.setVisibility(View.GONE);
                        }
                        insertUser(remoteUnit, seats);
                    }
                }
            }
        }
    }

    /**
     * Consumes this channel's pending uid list. A uid whose seat is in the current list and has no
     * unit yet is rendered: as a local unit if it is the current member, otherwise through
     * doRenderRemoteUi. The whole list is then cleared, so uids that still had no seat are no
     * longer pending.
     */
    private void renderPendingStreams() {
        ZAArray<Integer> localPendingStreams = (ZAArray<Integer>) LiveProxy.getInstance().getPendingMap().get(mChannel);
        if (localPendingStreams != null && localPendingStreams.size() > 0) {
            for (Integer uid : localPendingStreams) {
                // A seat carrying only the uid, used just for the contains checks below.
                Seat seat = new Seat();
                seat.uid = uid;
                ZAArray<EUnit> has = getUserSeat();
                if (seats.contains(seat) && !has.contains(seat)) {
                    if (uid == AccountManager.getInstance().getMemberID()) {
                        doRenderLocalUI(findSeatById(uid));
                    } else {
                        doRenderRemoteUi(uid);
                    }
                }
            }
            localPendingStreams.clear();
        }
    }

    protected abstract EUnit createRemoteUnit(Seat seat);

    protected abstract EUnit createLocalUnit(Seat seat);

    protected void doRenderLocalUI(Seat seat) {
        insertUser(createLocalUnit(seat), seats);
    }

    /**
     * If a unit for uid exists, it shows the surface, sets the stream type, binds the surface to
     * the engine, hides the loading view and reports the first frame. Otherwise it looks the seat
     * up through renderAll. If a seat is found, it requests a re-measure, creates and inserts a
     * unit and reports the first frame; if not, the uid stays pending until a seat list brings it.
     */
    public void doRenderRemoteUi(final int uid) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EUnit unit = containsUser(uid);
                if (unit != null) {
                    if (unit.surfaceView != null) {
                        unit.surfaceView.setVisibility(View.VISIBLE);
                        if (WorkerThread.getInstance() != null) {
                            // 高清流，隐藏模式渲染
                            WorkerThread.getInstance().getmLiveEngine().setRemoteVideoStreamType(uid, 0);
                            WorkerThread.getInstance().getmLiveEngine().setupRemoteVideo((SurfaceView) unit.surfaceView, 1, uid);
                        }
                    }
                    if (unit.loadingView != null) {
                        unit.loadingView.setVisibility(GONE);
                    }
                    if (mLayoutCallback != null) {
                        mLayoutCallback.onFirstRemoteFrameArrived(uid, unit.index);
                    }
                    return;
                }
                // A null result means no seat yet, and renderAll has queued the uid as pending.
                Seat seat = renderAll(null, uid, false);
                if (seat != null) {
                    //这里开始重新排布
                    reLayout(seats);
                    EUnit baseUnit = createRemoteUnit(seat);
                    insertUser(baseUnit, seats);
                    if (mLayoutCallback != null) {
                        mLayoutCallback.onFirstRemoteFrameArrived(uid, seat.index);
                    }
                    onInsertRemoteUser(baseUnit);
                }
            }
        };
        // Runs inline on the handler's thread and posts otherwise, so view work stays on that
        // thread. Calling this after release fails here because mHandler is null by then.
        if (Thread.currentThread() == mHandler.getLooper().getThread()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    protected void onInsertRemoteUser(EUnit baseUnit) {

    }

    protected void onMicSeatsChanged(ZAArray<Seat> seats) {
    }

    /**
     * Linear search of the current seats; returns null when the uid has no seat.
     */
    public Seat findSeatById(int uid) {
        for (Seat seat : seats) {
            if (seat.uid == uid) {
                return seat;
            }
        }
        return null;
    }

    public ZAArray<Seat> getSeats() {
        return seats;
    }

    public BaseLiveLayout(Context context) {
        this(context, null);
    }

    public BaseLiveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseLiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default adapter also registers the observer and runs populate on an empty list.
        setLiveAdapter(new AgoraLiveAdapter());
        // A Handler built without arguments needs a looper on the current thread, so the layout
        // must be constructed on such a thread.
        mHandler = new Handler();
    }

    /**
     * The observer later looks views up with findViewWithTag(uid), so the view returned here is
     * expected to carry its unit's uid as tag.
     */
    protected abstract View initChildViewUnit(EUnit unit, int anchorId);

    protected abstract void itemChanged(EUnit unit, int data);

    /**
     * Removes every unit with this uid and sends a removal notice for each, which takes the tagged
     * child view out.
     */
    public void removeUser(int uid) {
        for (Iterator<EUnit> it = mLiveAdapter.getData().iterator(); it.hasNext(); ) {
            BaseUnit unit = it.next();
            if (unit.uid == uid) {
                it.remove();
                mLiveAdapter.notifyItemRemoved(uid);
            }
        }
    }

    /**
     * Keeps only the unit with uid and removes every other unit and its view; does nothing if
     * there is no adapter.
     */
    public void removeVices(int uid) {
        if (mLiveAdapter == null) {
            return;
        }
        for (Iterator<EUnit> it = mLiveAdapter.getData().iterator(); it.hasNext(); ) {
            BaseUnit unit = it.next();
            int id = unit.uid;
            if (id != uid) {
                it.remove();
                mLiveAdapter.notifyItemRemoved(id);
            }
        }
    }

    /**
     * Only when the add reports success does it ask the callback to re-measure, reconcile units
     * against seats, and then notify the insert with the seat count.
     */
    public void insertUser(EUnit eUnit, ZAArray<Seat> seats) {
        if (mLiveAdapter.getData().add(eUnit)) {
            if (mLayoutCallback != null) {
                mLayoutCallback.requestMeasure(seats);
            }
            // Reconciling comes before the insert notice. If the new unit's uid is not among
            // seats, it is removed here, and onItemInserted then finds no unit to build a view
            // for.
            updateSeats(seats);
            mLiveAdapter.notifyItemInserted(eUnit.uid, seats.size());
        }
    }

    public void notifyItemRemoved(int uid) {
        mLiveAdapter.notifyItemRemoved(uid);
    }

    public void notifyItemChanged(int uid, int data) {
        mLiveAdapter.notifyItemChanged(uid, data);
    }

    public EUnit containsUser(int uid) {
        for (EUnit unit : mLiveAdapter.getData()) {
            if (unit.uid == uid) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Hook to reshape the server's seat list before use; by default it returns the list unchanged.
     */
    protected ZAArray<Seat> buildSeats(ZAArray<Seat> array) {
        return array;
    }

    /**
     * Canvas size becomes the view's pixel size. The view must already have layout params, because
     * they are read and changed in place.
     */
    public void setLiveLayStyle(AgoraLiveLayStyle layStyle) {
        mWidth = layStyle.getCanvas().width;
        mHeight = layStyle.getCanvas().height;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = mWidth;
        params.height = mHeight;
        setLayoutParams(params);
    }

    public ZAArray<EUnit> getUserSeat() {
        return mLiveAdapter.getData();
    }

    /**
     * Moves the one observer from the old adapter to the new one so it is never registered twice.
     * The observer is created once and then reused.
     */
    public void setLiveAdapter(AgoraLiveAdapter liveAdapter) {
        if (mLiveAdapter != null && mLiveDataObserver != null) {
            mLiveAdapter.unRegisterDataSetObserver(mLiveDataObserver);
        }
        mLiveAdapter = liveAdapter;
        if (mLiveAdapter != null) {
            if (mLiveDataObserver == null) {
                mLiveDataObserver = new LiveDataObserver();
            }
            mLiveAdapter.registerDataSetObserver(mLiveDataObserver);
            populate();
        }
    }


    /**
     * The only view-side listener: it turns adapter notices into child view changes, finding views
     * by their uid tag.
     */
    public class LiveDataObserver {
        public void onChanged() {
            populate();
        }

        public void onItemRemoved(int uid) {
            View view = findViewWithTag(uid);
            FileLogUtils.fileLive(TAG, "removeUser: " + uid);
            removeView(view);
        }

        /**
         * Builds and adds a view for the first unit with this uid. data is passed on to
         * initChildViewUnit, and the callers here pass a seat or item count.
         */
        public void onItemInserted(int uid, int data) {

            for (EUnit unit : mLiveAdapter.getData()) {
                if (unit.uid == uid) {
                    View view = initChildViewUnit(unit, data);
                    addView(view);
                    break;
                }
            }

        }

        /**
         * Sizes are rounded up and margins rounded down. For example, x 0.333 and width 0.333 on a
         * 1080-wide layout give leftMargin 359 and width 360, so neighbouring views overlap by at
         * most a pixel instead of leaving a gap.
         */
        public void onItemChanged(int uid, int data) {
            View view = findViewWithTag(uid);
            // Skips units whose view has not been added yet.
            if (view == null) {
                return;
            }
            for (EUnit unit : mLiveAdapter.getData()) {
                if (unit.uid == uid) {
                    itemChanged(unit, data);
                    LayoutParams params = new LayoutParams((int) Math.ceil(unit.width * mWidth), (int) Math.ceil(unit.height * mHeight));
                    params.leftMargin = (int) Math.floor(unit.x * mWidth);
                    params.topMargin = (int) Math.floor(unit.y * mHeight);
                    view.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Notification plumbing for adapters: every notify call fans out to the registered observers
     * through one observable.
     */
    public abstract class LiveAdapter {

        private final AdapterDataObservable mObservable = new AdapterDataObservable();


        public void notifyItemChanged(int uid, int data) {
            mObservable.notifyItemChanged(uid, data);
        }


        public void notifyItemRemoved(int uid) {
            mObservable.notifyItemRemoved(uid);
        }

        public void notifyItemInserted(int uid, int data) {
            mObservable.notifyItemInserted(uid, data);
        }


        public void registerDataSetObserver(LiveDataObserver observer) {
            mObservable.registerObserver(observer);
        }

        public void unRegisterDataSetObserver(LiveDataObserver observer) {
            mObservable.unregisterObserver(observer);
        }

        public void unRegisterAll() {
            mObservable.unregisterAll();
        }

        public void notifyDatasetChanged() {
            mObservable.notifyChanged();
        }


        abstract int getItemCount();
    }

    /**
     * Owns the unit list. getData creates the list lazily, so it never returns null.
     */
    public class AgoraLiveAdapter extends LiveAdapter {
        private ZAArray<EUnit> mData;

        /**
         * Replaces the list reference and triggers a full repopulate.
         */
        public void setData(ZAArray<EUnit> data) {
            mData = data;
            notifyDatasetChanged();
        }

        /**
         * Adds a unit only if it is not already present, then repopulates; null is ignored.
         */
        public void setData(EUnit eUnit) {
            if (eUnit != null) {
                if (mData == null) {
                    mData = new ZAArray<>();
                }
                if (!mData.contains(eUnit)) {
                    mData.add(eUnit);
                    notifyDatasetChanged();
                }
            }
        }

        public ZAArray<EUnit> getData() {
            if (mData != null) {
                return mData;
            }
            mData = new ZAArray<>();
            return mData;
        }


        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        /**
         * Empties the list without notifying observers.
         */
        public void clearData() {
            if (mData != null) {
                mData.clear();
            }
        }
    }

    /**
     * Notifies observers from last to first, so an observer that unregisters itself during a
     * callback does not cause another to be skipped.
     */
    class AdapterDataObservable extends Observable<LiveDataObserver> {
        public boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        public void notifyChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public void notifyItemRemoved(int uid) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRemoved(uid);
            }
        }

        public void notifyItemInserted(int uid, int data) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemInserted(uid, data);
            }
        }

        public void notifyItemChanged(int uid, int data) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemChanged(uid, data);
            }
        }


    }

    /**
     * Cancels queued render work and drops the handler, then detaches all observers, empties the
     * unit list and removes every child view.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mLiveAdapter != null) {
            mLiveAdapter.unRegisterAll();
            mLiveAdapter.clearData();
            removeAllViews();
        }

    }

    /**
     * Rebuilds all child views in sorted unit order, passing the unit count to each. In a
     * FrameLayout, later-added views draw on top, so the sort order sets the stacking order.
     */
    private void populate() {
        removeAllViews();
        Collections.sort(mLiveAdapter.getData());
        for (int i = 0; i < mLiveAdapter.getItemCount(); i++) {
            BaseUnit unit = mLiveAdapter.getData().get(i);
            View view = initChildViewUnit((EUnit) unit, mLiveAdapter.getItemCount());
            addView(view);
        }
    }

    //检测需要特殊处理的seat
    protected void checkSpecialSeats(ZAArray<Seat> seats) {
    }


    /**
     * Reconciles units with seats. A unit with no matching seat is removed along with its view. A
     * unit whose seat differs by compareWith takes the seat's x, y, z, width and height and gets a
     * change notice. Matching units are left alone.
     */
    public void updateSeats(ZAArray<Seat> seats) {
        checkSpecialSeats(seats);
        for (ListIterator<EUnit> it = mLiveAdapter.getData().listIterator(); it.hasNext(); ) {
            BaseUnit unit = it.next();
            if (!seats.contains(unit)) {
                it.remove();
                mLiveAdapter.notifyItemRemoved(unit.uid);
                continue;
            }
            Seat seat = seats.get(seats.indexOf(unit));
            //数据是否相同
            if (unit.compareWith(seat)) {
                continue;
            }
            // Removing and then adding through the list iterator puts the unit back at the same
            // position, and iteration continues with the next unit.
            it.remove();
            unit.x = seat.x;
            unit.y = seat.y;
            unit.z = seat.z;
            unit.width = seat.width;
            unit.height = seat.height;
            it.add((EUnit) unit);
            // The seat count travels through onItemChanged into the subclass's itemChanged.
            mLiveAdapter.notifyItemChanged(unit.uid, seats.size());
        }

    }


    /**
     * Default callback that does nothing; subclass it to react to measure requests and first
     * frames.
     */
    public static class LiveLayoutCallback {
        public OnInfoClickedListener infoClickedListener;

        public void requestMeasure(ZAArray<Seat> seats) {
        }

        public void onFirstRemoteFrameArrived(int uid, int index) {
        }

    }

    public void setLiveLayoutCallback(LiveLayoutCallback liveLayoutCallback) {
        mLayoutCallback = liveLayoutCallback;
    }


    /**
     * Height is base width divided by rate, and a negative rate uses the screen height. For
     * example, width 1080 and rate 0.5625 give 1920. A rate of 0 yields float infinity, which the
     * int cast turns into Integer.MAX_VALUE.
     */
    public void updateLiveLayoutStyle(float rate) {
        AgoraLiveLayStyle.Builder builder = new AgoraLiveLayStyle.Builder();
        int h = (int) ((rate) < 0 ? DensityUtils.getScreenHeight(getContext()) : (mBaseWidth / (rate)));
        setLiveLayStyle(builder.setCanvas(mBaseWidth,
                h).build());
    }

    public void updateZhenxinValue(String s, int score) {

    }

    public void updateLovingStatus(String accountId, int status) {
    }

    public void updateDaemon(String uid, String daemonList) {
    }

    /**
     * Sets the channel that pending-stream lookups use, so call it before any seat update. Role 2
     * seeds the seats with the subclass's default anchor seat. The initial seats are only queued
     * as pending streams and render once upDateSeats brings a list containing them.
     */
    public void initView(long anchorId, String channel, int role, float rate, ZAArray<Seat> seats) {
        mAnchorId = anchorId;
        mChannel = channel;
        mBaseWidth = getBaseWidth();
        updateLiveLayoutStyle(rate);
        if (role == 2) {
            Seat anchorDefaultSeats = getAnchorDefaultSeats();
            if (anchorDefaultSeats != null) {
                this.seats.add(anchorDefaultSeats);
            }
        }
        addPendingSeats(channel, seats);

    }

    protected void addPendingSeats(String channel, ZAArray<Seat> seats) {
        if (seats != null && seats.size() > 0) {
            for (Seat seat : seats) {
                LiveProxy.getInstance().addPendingStream(channel, seat.uid);
            }
        }
    }

    protected Seat getAnchorDefaultSeats() {
        return null;
    }

    protected int getBaseWidth() {
        return DensityUtils.getScreenWidth(getContext());
    }

    /**
     * An update older than the stored timestamp is dropped unless it is FORCE_UPDATE. For example,
     * with 100 stored, 90 is ignored, 100 applies, and -1 applies while leaving 100 stored. A null
     * list is dropped before its timestamp is stored. With reLayout the units are reconciled
     * first; renderAll then replaces the seat list either way.
     */
    public void upDateSeats(ZAArray<Seat> seats, long timestamp, boolean reLayout, boolean preRender) {
        FileLogUtils.fileLive(TAG, "seats:" + (seats != null ? seats.toString() : "null,") + "new timestamp:" + timestamp + ",old timestamp:" + this.timestamp);
        if ((this.timestamp > timestamp) && timestamp != BaseLiveLayout.FORCE_UPDATE) {
            return;
        }
        if (seats == null) {
            return;
        }
        if (timestamp != BaseLiveLayout.FORCE_UPDATE) {
            this.timestamp = timestamp;
        }
        onMicSeatsChanged(seats);
        ZAArray<Seat> buildSeats = buildSeats(seats);
        if (reLayout) {
            updateSeats(buildSeats);
        }
        renderAll(buildSeats, -1, preRender);
    }

    /**
     * Only asks the callback to re-measure; no view moves here.
     */
    public void reLayout(ZAArray<Seat> seats) {
        if (mLayoutCallback != null) {
            mLayoutCallback.requestMeasure(seats);
        }
    }
}
