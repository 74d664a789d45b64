/*
 * Mutable holder for the last coordinates, address and time of a location result. Both coordinates
 * are -1 until setData is called.
 */
package com.talreren.common.location;

import com.talreren.base.util.DateUtils;

public class LocationEntity {
    public double latitude;
    public double longitude;
    public String address;
    public long timestamp;

    public  LocationEntity() {
        latitude = -1;
        longitude = -1;
    }

    public void setData(double latitude, double longitude,String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        // Records when the data was stored, which is not the time of the fix itself.
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "latitude:" + latitude + " longitude:" + longitude + "\naddress:" + address + "\ntime:" + DateUtils.timeStampToDate(timestamp);
    }
}
