/*
 * Wraps an AMap location client for one lifecycle owner. The client is created stopped, is started
 * by requestLocation or start, and reports each fix to a single registered
 * AMapLocationListenerWrapper. A successful fix goes to the account provider. If the province is
 * missing, the fix is reverse-geocoded asynchronously before the listener's success call and the
 * update of the shared LocationEntity. Failures go to onFail. On the lifecycle's ON_DESTROY the
 * observer and listener are released and the AMap client is destroyed.
 */
package com.talreren.common.location;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talreren.base.util.StringUtils;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.iprovider.account.IAccountProvider;

public class LocationClient implements AMapLocationListener, LifecycleObserver {

    private AMapLocationClient aMapLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Last resolved coordinates and address. It starts at -1,-1 and is overwritten by each result
     * that reaches searchAddressResult.
     */
    private LocationEntity mLocationEntity;
    /**
     * Only one listener is kept: each requestLocation call replaces the previous one, and
     * OnDestory clears it.
     */
    private AMapLocationListenerWrapper mapLocationListenerWrapper;

    private Lifecycle lifecycle;

    /**
     * Registering as an observer here is what lets OnDestory run when the owner reaches
     * ON_DESTROY.
     */
    public LocationClient(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        this.lifecycle.addObserver(this);
        mLocationEntity = new LocationEntity();
        initAMap();
    }

    private void initAMap() {
        aMapLocationClient = new AMapLocationClient(BaseApplication.getContext());
        mLocationOption = new AMapLocationClientOption();

        aMapLocationClient.setLocationListener(this); // 设置定位回调监听

        aMapLocationClient.disableBackgroundLocation(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 高精度
        mLocationOption.setInterval(2000);// 设置定位间隔,单位毫秒
        mLocationOption.setOnceLocationLatest(true);// 单次定位, 等待定位SDK返回一个精度较高的定位结果
        mLocationOption.setNeedAddress(true);// 获取回调的逆地理信息
        aMapLocationClient.setLocationOption(mLocationOption);

        // Ensures the client is idle after setup; locating begins only when requestLocation or
        // start is called.
        aMapLocationClient.stopLocation();// 停止定位
    }


    /**
     * If the client is already running, only the listener is swapped and no new request starts, so
     * the new listener gets the next callback.
     */
    public void requestLocation(AMapLocationListenerWrapper listener) {
        this.mapLocationListenerWrapper = listener;
        if (aMapLocationClient != null && !aMapLocationClient.isStarted()) {
            aMapLocationClient.startLocation();// 开始定位
        }
    }


    /**
     * 定位成功回调信息，设置相关消息
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location or any non-success error code goes to onFail, which can therefore
        // receive null.
        if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            if (mapLocationListenerWrapper != null) {
                mapLocationListenerWrapper.onFail(aMapLocation);
            }
            return;
        }

        double x = aMapLocation.getLatitude();// 获取纬度
        double y = aMapLocation.getLongitude();// 经度

        StringBuilder builder = new StringBuilder(256);
        builder.append("time : ").append(aMapLocation.getTime())
                .append("\nerror code : ").append(aMapLocation.getLocationType())
                .append("\nlatitude : ").append(x)
                .append("\nlontitude : ").append(y)
                .append("\nradius : ").append(aMapLocation.getAccuracy())
                .append("\nProvince : ").append(aMapLocation.getProvince());

        // The account provider is looked up by route path on every fix. If none resolves, the
        // coordinates are not stored there.
        IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance().
                build("/business/provider/AccountProvider").navigation();
        if (accountProvider != null) {
            accountProvider.setLocation(x, y);
        }

        // Reverse geocoding runs only when at least one coordinate is positive and the province is
        // empty. For example, a 0,0 fix, or any fix that already has a province, goes straight to
        // searchAddressResult.
        if (!(x > 0 || y > 0) || !StringUtils.isEmpty(aMapLocation.getProvince())) {
            searchAddressResult(aMapLocation, x, y);
        } else {
            // The callback writes province, city and district into the same AMapLocation before
            // reporting it, so the listener sees the filled-in fields.
            geocodeSearch(x, y, new GeocodeSearchListener() {
                @Override
                public void searchResult(String province, String city, String district) {
                    aMapLocation.setProvince(province);
                    aMapLocation.setCity(city);
                    aMapLocation.setDistrict(district);
                    searchAddressResult(aMapLocation, x, y);
                }
            });
        }

    }

    /**
     * Notifies the listener first, then stores province, city and district joined with no
     * separator in mLocationEntity.
     */
    private void searchAddressResult(AMapLocation aMapLocation, double x, double y) {
        if (mapLocationListenerWrapper != null) {
            mapLocationListenerWrapper.success(x, y, aMapLocation);
        }
        if (mLocationEntity != null) {
            StringBuilder address = new StringBuilder();
            address.append(aMapLocation.getProvince())
                    .append(aMapLocation.getCity())
                    .append(aMapLocation.getDistrict());
            mLocationEntity.setData(x, y, address.toString());
        }
    }

    // 逆地址解析
    private void geocodeSearch(final double x, final double y, final GeocodeSearchListener listener) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(BaseApplication.getContext());
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // With a null result the listener is not called, so neither success nor onFail
                // fires for that fix.
                if (regeocodeResult != null) {
                    String city = regeocodeResult.getRegeocodeAddress().getCity();
                    String province = regeocodeResult.getRegeocodeAddress().getProvince();
                    String district = regeocodeResult.getRegeocodeAddress().getDistrict();
                    listener.searchResult(province, city, district);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

        // 第一个参数表示一个Latlng，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        LatLonPoint latLonPoint = new LatLonPoint(x, y);
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200,  GeocodeSearch.AMAP);
        // The lookup is asynchronous; its answer arrives later in onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);

    }


    public void stop() {
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
        }
    }

    /**
     * Unlike requestLocation, this skips the isStarted check and leaves the current listener
     * unchanged.
     */
    public void start() {
        if (aMapLocationClient != null) {
            aMapLocationClient.startLocation();
        }
    }

    public LocationEntity getLocationEntity() {
        return mLocationEntity;
    }

    public boolean isStarted() {
        return aMapLocationClient != null && aMapLocationClient.isStarted();
    }


    /**
     * Removes the observer and drops the listener before the client null check, then unregisters,
     * stops and destroys the AMap client.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void OnDestory() {
        lifecycle.removeObserver(this);
        this.mapLocationListenerWrapper = null;
        if (aMapLocationClient == null) return;
        aMapLocationClient.unRegisterLocationListener(this);//反注册定位监听
        stop();
        aMapLocationClient.onDestroy(); // 销毁定位客户端，同时销毁本地定位服务
    }


    /**
     * Internal callback that only carries reverse-geocoding results back to onLocationChanged.
     */
    interface GeocodeSearchListener {
        void searchResult(String province, String city, String district);
    }

    /**
     * In success, x is the latitude and y is the longitude.
     */
    public interface AMapLocationListenerWrapper {
        void success(double x, double y, AMapLocation aMapLocation);

        void onFail(AMapLocation aMapLocation);
    }

}
