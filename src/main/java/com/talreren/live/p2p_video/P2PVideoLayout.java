/*
 * Lays out two video surfaces, the local camera preview and one remote stream, as a full-screen
 * window with a small rounded window near the top right. Each BaseUnit holds fractional geometry
 * (x, y, width, height in 0..1), which is multiplied by mWidth and mHeight from setLiveLayStyle to
 * get pixel layout params. z marks the role: Z_ORDER_BOTTOM is full screen and Z_ORDER_TOP is the
 * small window. scaleWindow writes the geometry and z and copies them into the matching seat. A
 * click on the small window, or a remote user being inserted, runs reverseWindow, which swaps the
 * roles, recomputes the params and re-adds both views so the small one stacks above.
 */
package com.talreren.live.p2p_video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talreren.base.util.ZAArray;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.common.utils.DensityUtils;
import com.talreren.common.utils.NoDoubleClickListener;
import com.talreren.live.R;
import com.talreren.live.base.worker.WorkerThread;
import com.talreren.live.live_base.BaseLiveLayout;
import com.talreren.live.live_base.BaseUnit;
import com.talreren.live.live_base.Seat;

import io.agora.render.RoundSurfaceView;

public class P2PVideoLayout extends BaseLiveLayout<BaseUnit> {
    /**
     * Z values double as roles: -1 is the small floating window and 0 the full-screen one;
     * getZOrderBySurfaceView returns -2 when no unit matches.
     */
    public static final int Z_ORDER_TOP = -1;
    public static final int Z_ORDER_BOTTOM = 0;

    // ------------------------------ create and layout ---------------------------------------//
    public P2PVideoLayout(Context context) {
        super(context);
    }

    public P2PVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public P2PVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the pixel basis for every unit's fractional geometry, while this layout itself is
     * always set to MATCH_PARENT whatever the arguments; getLayoutParams must already be non-null.
     */
    public void setLiveLayStyle(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.setLayoutParams(params);
    }

    private void addSurface(BaseUnit item, int pos) {
        View v = initChildViewUnit(item, pos);
        // item.z is used as the child index: 0 inserts the view first so it is drawn beneath, and
        // -1 appends it last.
        this.addView(v, item.z);

    }

    @Override
    protected View initChildViewUnit(BaseUnit item, int pos) {
        // Size rounds up and margins round down, e.g. with mWidth 1080 a width of 0.2667 gives
        // ceil(288.04) = 289 px and an x of 0.72 gives floor(777.6) = 777 px; a fraction of
        // exactly 1 becomes MATCH_PARENT instead.
        int width = (int) Math.ceil(item.width * mWidth);
        int height = (int) Math.ceil(item.height * mHeight);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(item.width == 1 ? FrameLayout.LayoutParams.MATCH_PARENT : width,
                item.height == 1 ? FrameLayout.LayoutParams.MATCH_PARENT : height);
        int left = (int) Math.floor(mWidth * item.x);
        int top = (int) Math.floor(mHeight * item.y);
        ((FrameLayout.LayoutParams) params).leftMargin = left;
        ((FrameLayout.LayoutParams) params).topMargin = top;
        // Tags the view with its uid and then marks its surface as a media overlay, which requires
        // surfaceView to be a SurfaceView.
        item.surfaceView.setTag(item.uid);
        item.surfaceView.setLayoutParams(params);
        ((SurfaceView) item.surfaceView).setZOrderMediaOverlay(true);
        return item.surfaceView;
    }

    @Override
    protected void itemChanged(BaseUnit item, int pos) {
        // Unlike initChildViewUnit, this always uses pixel sizes, so a full-size unit gets exactly
        // mWidth by mHeight rather than MATCH_PARENT.
        if (item.surfaceView != null) {
            // The new params are sized and placed from the unit.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) Math.ceil(item.width * mWidth), (int) Math.ceil(item.height * mHeight));
            params.leftMargin = (int) Math.floor(mWidth * item.x);
            params.topMargin = (int) Math.floor(mHeight * item.y);
            item.surfaceView.setLayoutParams(params);
        }
    }

    @Override
    protected BaseUnit createLocalUnit(Seat s) {
        // The local preview starts as the full-screen unit; a click on it reports extInt3 1 and
        // swaps the windows only while it is the small one.
        View local = WorkerThread.getInstance().getmLiveEngine().createLocalRendererView(getContext().getApplicationContext());
        WorkerThread.getInstance().preview(true, local, s.uid);
        local.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                reverseWindow(v);
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_videodating")
                        .setAccessPoint(12)
                        .setExtInt3(1)
                        .cacheData();
            }
        });
        // index is set to Z_ORDER_BOTTOM, and scaleWindow then fills the whole area and sets z to
        // 0.
        BaseUnit creator = new BaseUnit().uid(s.uid).surfaceView(local).index(Z_ORDER_BOTTOM).size(1, 1);
        scaleWindow(creator, Z_ORDER_BOTTOM);
        return creator;
    }

    @Override
    protected BaseUnit createRemoteUnit(Seat s) {
        SurfaceView remote = WorkerThread.getInstance().getmLiveEngine().createRemoteRendererView(getContext().getApplicationContext());
        WorkerThread.getInstance().getmLiveEngine().setRemoteVideoStreamType(s.uid, 0);
        WorkerThread.getInstance().getmLiveEngine().setupRemoteVideo(remote, 1, s.uid);
        remote.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                reverseWindow(v);
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_videodating")
                        .setAccessPoint(12)
                        .setExtInt3(0)
                        .cacheData();
            }
        });
        // The seat's position and size are copied in but then overwritten by scaleWindow, which
        // puts the remote view in the small top window; its click reports extInt3 0.
        BaseUnit remoteUnit = new BaseUnit().uid(s.uid).position(s.x, s.y).index(s.index).size(s.width, s.height).surfaceView(remote);
        scaleWindow(remoteUnit, Z_ORDER_TOP);
        return remoteUnit;
    }

    public void insertUser(BaseUnit item, int pos) {
        // Appends the view after all other children with the media-overlay flag set, ignoring
        // item.z.
        addSurfaceX(item, pos);
    }

    private void addSurfaceX(BaseUnit item, int pos) {
        View v = initChildViewUnitX(item, pos);
        ((SurfaceView) item.surfaceView).setZOrderMediaOverlay(true);
        this.addView(v);
    }

    /**
     * Same geometry as initChildViewUnit, but it leaves the overlay flag untouched.
     */
    protected View initChildViewUnitX(BaseUnit item, int pos) {
        int width = (int) Math.ceil(item.width * mWidth);
        int height = (int) Math.ceil(item.height * mHeight);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(item.width == 1 ? FrameLayout.LayoutParams.MATCH_PARENT : width,
                item.height == 1 ? FrameLayout.LayoutParams.MATCH_PARENT : height);
        int left = (int) Math.floor(mWidth * item.x);
        int top = (int) Math.floor(mHeight * item.y);
        ((FrameLayout.LayoutParams) params).leftMargin = left;
        ((FrameLayout.LayoutParams) params).topMargin = top;
        item.surfaceView.setTag(item.uid);
        item.surfaceView.setLayoutParams(params);
        return item.surfaceView;
    }

    public int getZOrderBySurfaceView(View v) {
        // Matches by view identity and returns -2 when no unit owns v; that value equals neither
        // role, so reverseWindow then does nothing.
        ZAArray<BaseUnit> units = (ZAArray<BaseUnit>) (ZAArray) mLiveAdapter.getData();
        for (BaseUnit item : units) {
            if (item.surfaceView == v) {
                return item.z;
            }
        }
        return -2;
    }

    public void scaleWindow(BaseUnit item, int zOrder) {
        // change window size
        if (zOrder == Z_ORDER_TOP) {
            // Fixed small-window fractions: at 1080 x 1920 this comes to about 289 x 502 px,
            // placed at 777, 201 px.
            item.x = 0.72f;
            item.y = 0.1049f;
            item.width = 0.2667f;
            item.height = 0.2614f;
            if (item.surfaceView instanceof RoundSurfaceView && item.surfaceView != null) {
                // All eight radii (x and y for each of the four corners) get the same 10 dp.
                int radius = DensityUtils.dp2px(10);
                ((RoundSurfaceView) item.surfaceView)
                        .setClipRadius(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            }
        } else if (zOrder == Z_ORDER_BOTTOM) {
            item.x = 0;
            item.y = 0;
            item.width = 1f;
            item.height = 1f;
            if (item.surfaceView instanceof RoundSurfaceView && item.surfaceView != null) {
                ((RoundSurfaceView) item.surfaceView).setClipRadius(null);
            }
        }
        // z is set even for a value other than the two roles, in which case the geometry stays as
        // it was.
        item.z = zOrder;
        // Mirrors the new geometry and z into the matching seat; the lookup relies on equals
        // between the unit and the entries of seats.
        if (seats.contains(item)) {
            int index = seats.indexOf(item);
            if (index >= 0) {
                Seat se = seats.get(index);
                if (se != null) {
                    se.x = item.x;
                    se.y = item.y;
                    se.z = item.z;
                    se.width = item.width;
                    se.height = item.height;
                }
            }
        }
    }

    @Override
    protected void onInsertRemoteUser(BaseUnit item) {
        // Called with the remote view, which createRemoteUnit left as the small window, so when
        // two units are present the remote becomes full screen and the local preview shrinks.
        reverseWindow(item.surfaceView);
    }

    public void reverseWindow(View v) {
        // reverse Z order render data
        ZAArray<BaseUnit> data = (ZAArray<BaseUnit>) (ZAArray) mLiveAdapter.getData();
        // With fewer than two units there is nothing to swap, and the re-adding below reads
        // indices 0 and 1.
        if (data == null || data.size() < 2) {
            return;
        }
        int zOrder = getZOrderBySurfaceView(v);
        // only a click on the small top window swaps the two windows
        if (zOrder != Z_ORDER_TOP) {
            return;
        }
        // Each bottom unit becomes top and every other unit becomes bottom, so with one unit of
        // each role the two swap.
        for (BaseUnit item : data) {
            if (item.z == Z_ORDER_BOTTOM) {
                scaleWindow(item, Z_ORDER_TOP);
            } else {
                scaleWindow(item, Z_ORDER_BOTTOM);
            }
            int width = (int) Math.ceil(item.width * mWidth);
            int height = (int) Math.ceil(item.height * mHeight);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(item.width == 1 ? FrameLayout.LayoutParams.MATCH_PARENT : width,
                    item.height == 1 ? FrameLayout.LayoutParams.MATCH_PARENT : height);
            int left = (int) Math.floor(mWidth * item.x);
            int top = (int) Math.floor(mHeight * item.y);
            ((FrameLayout.LayoutParams) params).leftMargin = left;
            ((FrameLayout.LayoutParams) params).topMargin = top;
            item.surfaceView.setTag(item.uid);
            item.surfaceView.setLayoutParams(params);
        }

        // Only the first two units are re-stacked: the full-screen view is added first and the
        // small view last, and only the small one keeps the media-overlay flag so its surface
        // shows above the other.
        BaseUnit u0 = data.get(0);
        BaseUnit u1 = data.get(1);
        this.removeView(u0.surfaceView);
        this.removeView(u1.surfaceView);
        if (u0.z == Z_ORDER_BOTTOM) {
            ((SurfaceView) u0.surfaceView).setZOrderMediaOverlay(false);
            ((SurfaceView) u1.surfaceView).setZOrderMediaOverlay(true);
            u1.surfaceView.setBackgroundColor(getResources().getColor(R.color.transparent));

            this.addView(u0.surfaceView);
            this.addView(u1.surfaceView);
        } else {
            ((SurfaceView) u1.surfaceView).setZOrderMediaOverlay(false);
            ((SurfaceView) u0.surfaceView).setZOrderMediaOverlay(true);
            u0.surfaceView.setBackgroundColor(getResources().getColor(R.color.transparent));

            this.addView(u1.surfaceView);
            this.addView(u0.surfaceView);
        }
    }
}
