/*
 * BaseUnit subtype whose fluent setters return P2pUnit, so a chain such as new
 * P2pUnit().uid(1).size(1, 1).alpha(0.5f) keeps the subtype. uid, position and size write fields
 * inherited from BaseUnit, while status, zOrder, alpha and renderMode are stored in fields
 * declared here; zOrder is kept apart from the z that P2PVideoLayout reads.
 */
package com.talreren.live.p2p_video;

import com.talreren.live.live_base.BaseUnit;

public class P2pUnit extends BaseUnit {
    public int status;
    public int zOrder;
    public float alpha;
    public int renderMode;

    @Override
    public P2pUnit uid(int uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public P2pUnit status(int status) {
        this.status = status;
        return this;
    }

    @Override
    public P2pUnit position(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public P2pUnit size(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    @Override
    public P2pUnit zOrder(int zOrder) {
        this.zOrder = zOrder;
        return this;
    }

    @Override
    public P2pUnit alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    @Override
    public P2pUnit renderMode(int renderMode) {
        this.renderMode = renderMode;
        return this;
    }

}
