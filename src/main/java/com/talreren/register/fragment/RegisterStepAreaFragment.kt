/*
 * Lets a registering user pick a home area on a three-level province, city and district wheel, and
 * commits the chosen code to the host through CommitListener. On setup, a saved code (or the
 * default constant) is turned into wheel indices by getIndex and preselected. Location permission
 * is then requested, and a location fix is sent to the host as strings and handed to
 * LocationPresenter. getCityCode moves the wheel to the presenter's indices unless the activity is
 * gone or the presenter is stopped, which happens when the user scrolls the wheel.
 */
package com.talreren.register.fragment

import android.view.View
import com.amap.api.location.AMapLocation
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.ViewsUtil
import com.talreren.common.application.BaseApplication
import com.talreren.common.location.LocationClient
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.PermissionUtil
import com.talreren.common.widget.picker_view.DictionaryUtil
import com.talreren.log.LogUtils
import com.talreren.meet.login.R
import com.talreren.permission.lib.PermissionGroup
import com.talreren.register.presenter.LocationPresenter
import com.talreren.register.view.LocationView
import com.talreren.register.widge.No3dChoicePickerView
import kotlinx.android.synthetic.main.fragment_register_step_area.*

/**
 * desc: 地区界面
 */
class RegisterStepAreaFragment : BaseFragment(),
        LocationView {
    interface CommitListener {
        fun onCommitArea(area: Long)
        fun onGetLocation(longitude: String, latitude: String)
    }

    // Code sent on commit; it stays 0 until the continue button finds a non-null selection, and
    // keeps its previous value if both checked levels are null.
    private var districtCode = 0L
    // Wheel positions filled by getIndex; -1 means the saved code was not found at that level.
    private var workProvinceIndex = -1
    private var workCityIndex = -1
    private var workDistrictIndex = -1
    // The presenter gets this fragment as its LocationView and holds the location-derived indices
    // that getCityCode reads.
    private val locationPresenter by lazy {
        LocationPresenter(this)
    }
    // Built with the fragment lifecycle, and also stopped explicitly in onDetach.
    private val locationClient by lazy {
        LocationClient(lifecycle)
    }
    
    fun getActivity_2() = activity
    
    var mCommitListener: CommitListener? = null

    override fun findViews() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_register_step_area
    }

    override fun initViewData() {
        // The stored preference wins; the default constant is used only when nothing is saved
        // under that key.
        getIndex(
            PreferenceUtil.getInt(
                BaseApplication.getContext(),
                "register_default_work_city",
                DEFAULT_WORK_CITY_KEY
            )
        )
        wheelView.show(1)
        // Must run after getIndex, which fills these three indices from the saved code.
        wheelView.setWheelItem(workProvinceIndex, workCityIndex, workDistrictIndex)
        // Runs after the wheel is preselected, so a later location-based position replaces the
        // saved one.
        permissionCheck()
        // 统计上报进入界面
        UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register")
            .setAccessPoint(22).cacheData()
    }

    override fun init() {

    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(btn_continue, View.OnClickListener {
            // The last entry is treated as the district and the one before it as the city; the
            // list is expected to hold at least two levels. Example: with no district selected the
            // last entry is null, so the city key is committed.
            val list = wheelView.getCurrentSelectedItems()
            if (null != list[list.size - 1]) {
                districtCode = list[list.size - 1]!!.key.toLong()
            } else if (null != list[list.size - 2]) {
                districtCode = list[list.size - 2]!!.key.toLong()
            }
            UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register")
                .setAccessPoint(23)
                .cacheData()
            mCommitListener?.onCommitArea(districtCode)
        })
        wheelView.setOnWheelViewScrolledListener(object : No3dChoicePickerView.OnWheelViewScrolledListener {
            // Marks the presenter stopped, so getCityCode ignores location results that arrive
            // after the user has scrolled by hand.
            override fun onWheelViewScrolled() {
                locationPresenter.stop()
            }
        })
    }

    // Searches provinces, then cities, then districts for the code; the parameter shadows the
    // field and -1 skips the search. Each break leaves only the innermost loop, so scanning goes
    // on and a later match overwrites earlier indices. A code found only as a city sets the
    // province and city but leaves the district at -1; for example, a match at cities[3][5] gives
    // 3, 5, -1.
    private fun getIndex(districtCode: Int) {
        val provinces = DictionaryUtil.getProvinces(1)
        val cities = DictionaryUtil.getCities(1)
        val districts = DictionaryUtil.getDistricts(1)

        if (districtCode != -1) {
            var i = 0
            while (provinces != null && i < provinces.size) {
                if (districtCode == provinces[i].key) {
                    workProvinceIndex = i
                    break
                }
                ++i
            }

            var i1 = 0
            while (cities != null && i1 < cities.size) {
                var j = 0
                val list = cities[i1]
                while (list != null && j < list.size) {
                    if (districtCode == list[j].key) {
                        // A city list's position in cities is used as its province index.
                        workProvinceIndex = i1
                        workCityIndex = j
                        break
                    }
                    ++j
                }
                ++i1
            }

            var i2 = 0
            while (districts != null && i2 < districts.size) {
                var j = 0
                val longs = districts[i2]
                while (longs != null && j < longs.size) {
                    var k = 0
                    val list = longs[j]
                    while (list != null && k < list.size) {
                        if (districtCode == list[k].key) {
                            workProvinceIndex = i2
                            workCityIndex = j
                            workDistrictIndex = k
                            break
                        }
                        ++k
                    }
                    ++j
                }
                ++i2
            }
        }
    }

    private fun permissionCheck() {
        requestLocationPermission()
    }

    private fun requestLocationPermission() {
        PermissionUtil.requestPermission(this,
                R.string.permission_des_location_register, null,
                object : PermissionUtil.PermissonCallBack {
                    override fun onGranted() {
                        requestLocation()
                    }

                    // On denial nothing is located, so the wheel keeps the area set from getIndex.
                    override fun onDenied() {

                    }
                },
                "位置信息", "请打开位置服务，才能帮你配对附近的用户",
                *PermissionGroup.LOCATION)

    }

    private fun requestLocation() {
        locationClient.requestLocation(object : LocationClient.AMapLocationListenerWrapper {
            override fun success(latitude: Double, longitude: Double, location: AMapLocation) {
                // Longitude is passed first, matching the interface order; both values are sent as
                // Double.toString text.
                mCommitListener?.onGetLocation(longitude.toString(), latitude.toString())
                locationPresenter.convertData(location)
                val str = String.format("获取用户位置信息: 纬度: %s 经度: %s 国家: %s 省: %s 市: %s 区: %s 街道: %s ",
                        latitude, longitude, location.country, location.province, location.city,
                        location.district, location.street)
                LogUtils.i(str)
            }

            // A failed fix is ignored, and the wheel stays where it was.
            override fun onFail(location: AMapLocation) {

            }
        })
    }

    override fun getCityCode(cityCode: Int, name: String) {
        // Results that arrive without a live activity (detached or destroyed) or after the user
        // scrolled are dropped.
        if (activity?.isDestroyed != false || locationPresenter.isStop()) {
            return
        }
        // cityCode and name are not used; the wheel is placed from the three indices held by the
        // presenter.
        wheelView.setWheelItem(locationPresenter.locationProvinceIndex,
                locationPresenter.locationCityIndex, locationPresenter.locationDistrictIndex)
    }

    override fun onDetach() {
        super.onDetach()
        // Stopping the presenter makes any later getCityCode call return early.
        locationPresenter.stop()
        // 为避免回收后，继续运行，停止接受高德推送的消息
        locationClient.stop()
    }

    companion object {
        /**
         * Fallback for the saved-code lookup in initViewData when the preference is unset.
         */
        private const val DEFAULT_WORK_CITY_KEY = 10101204
    }
}
