/*
 * Seat, a BaseEntity, describes one placed tile by position, size, layer z, index and user uid.
 * compareByUid matches on uid alone. compareWith also requires equal x, y, z, width and height,
 * but it ignores index. compareTo sorts seats by z in ascending order.
 */
package com.talreren.live.live_base;

import com.talreren.network.entity.BaseEntity;

public class Seat extends BaseEntity implements Comparable<Seat> {
    public float x;//x坐标
    public float y;//y坐标
    public float width;//宽度
    public float height;//高度
    public int z;//层级
    public int index;//角标
    public int uid;

    public boolean compareWith(Seat seat) {
        if (seat != null) {
            if (this.uid != seat.uid) {
                return false;
            } else {
                return this.x == seat.x && this.y == seat.y && this.z == seat.z && this.width == seat.width && this.height == seat.height;
            }
        } else {
            return false;
        }
    }

    public boolean compareByUid(Seat seat) {
        if (seat != null) {
            return this.uid == seat.uid;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return uid + ": "+ x + "|" + y + "|" + z + "|" + width + "|" + height + "|" + index;
    }

    @Override
    public String[] uniqueKey() {
        // The key is the uid plus a trailing comma, so uid 42 gives "42,"; index and geometry do
        // not take part in it.
        return new String[]{uid + ","};
    }

    public Seat copy() {
        Seat s = new Seat();
        s.uid = this.uid;
        s.index = this.index;
        s.x = this.x;
        s.y = this.y;
        s.z = this.z;
        s.width = this.width;
        s.height = this.height;
        return s;
    }

    @Override
    public int compareTo(Seat another) {
        return  this.z > another.z? 1 : this.z < another.z ? -1 : 0;
    }
}
