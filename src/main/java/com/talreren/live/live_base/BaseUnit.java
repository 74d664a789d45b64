/*
 * Extends a seat with a surface view, loading view and render settings. Each chained setter
 * assigns one or two fields and returns the same unit, so a unit can be built in one expression.
 */
package com.talreren.live.live_base;

import android.view.View;

public class BaseUnit extends Seat {
    public View surfaceView;
    public int status;
    public LiveLoadingView loadingView;
    public int zOrder;
    public float alpha;
    public int renderMode;

    public BaseUnit uid(int uid){
        this.uid = uid;
        return this;
    }
    public BaseUnit status(int status){
        this.status = status;
        return this;
    }
    public BaseUnit index(int index){
        this.index = index;
        return this;
    }

    public BaseUnit surfaceView(View surfaceView){
        this.surfaceView = surfaceView;
        return this;
    }

    /**
     * Hides the loading view as soon as it is attached; a null view throws here because
     * setVisibility is called on it.
     */
    public BaseUnit loadingView(LiveLoadingView loadingView){
        this.loadingView = loadingView;
        this.loadingView.setVisibility(View.GONE);
        return this;
    }
    /**
     * The layout multiplies x, y, width and height by its pixel size, so these are fractions of
     * the layout.
     */
    public BaseUnit position(float x, float y){
        this.x = x;
        this.y = y;
        return this;
    }
    public BaseUnit size(float width, float height){
        this.width = width;
        this.height = height;
        return this;
    }
    public BaseUnit zOrder(int zOrder){
        this.zOrder = zOrder;
        return this;
    }
    public BaseUnit alpha(float alpha){
        this.alpha = alpha;
        return this;
    }
    public BaseUnit renderMode(int renderMode){
        this.renderMode = renderMode;
        return this;
    }
}
