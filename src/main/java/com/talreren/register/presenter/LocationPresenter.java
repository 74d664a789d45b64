/*
 * Turns a location fix into a numeric area code and a "province-city-district" text by matching
 * the fix's place names against the dictionary's province, city and district lists. convertData
 * submits a task to ConcurrencyTools that runs getCityCode off the calling thread. getCityCode
 * posts its result through a Handler tied to the looper of the thread that built the presenter,
 * and handleMessage there forwards it to LocationView. stop sets a flag that is checked before
 * submitting, before the dictionary lookups and before posting, and it also drops pending
 * messages. The matched list positions stay in fields that the index getters expose.
 */
package com.talreren.register.presenter;

import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.talreren.base.util.StringUtils;
import com.talreren.business.utils.ConcurrencyTools;
import com.talreren.common.widget.picker_view.DictionaryBean;
import com.talreren.common.widget.picker_view.DictionaryUtil;
import com.talreren.register.view.LocationView;

import java.util.ArrayList;

/**
 * description : 根据定位结果获取城市区域地址编码
 */

public class LocationPresenter implements Handler.Callback {
    /**
     * Built in the constructor with this presenter as its callback, so results reach handleMessage
     * on the constructing thread's looper.
     */
    private final Handler handler;
    private final LocationView locationView;
    /**
     * Set by stop and never cleared in this class; it is also read on the background task.
     */
    private boolean isStop = false;
    /**
     * Positions of the last match at each level, or -1 if none yet. They are only written on a
     * match, so a later fix that fails to match keeps the earlier position.
     */
    private int mLocationProvinceIndex = -1;
    private int mLocationCityIndex = -1;
    private int mLocationDistrictIndex = -1;

    public LocationPresenter(LocationView locationView) {
        this.locationView = locationView;
        // Handler(Callback) needs a thread with a Looper, so the presenter must be constructed on
        // one, such as the main thread.
        handler = new Handler(this);
    }

    /**
     * 高德地图定位数据转换成地址编码
     */
    public void convertData(AMapLocation location) {
        // Once stopped, new fixes are dropped and the view gets no callback.
        if (isStop) {
            return;
        }
        // Every call submits its own task, so several fixes in flight can each post a result.
        ConcurrencyTools.submitTask(new LocationThread(location));
    }

    public void stop() {
        isStop = true;
        // A null token removes every pending message, so a result already posted but not yet
        // handled is never delivered.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStop() {
        return isStop;
    }

    /**
     * 根据高德地图定位数据获取区域编码
     */
    private void getCityCode(AMapLocation location) {
        String provinceText, cityText, districtText = null;
        // Each code and position stays -1 when its level does not match.
        int pid = -1;   // 省-id
        int provincePosition = -1;    // 省坐标
        int cid = -1;   // 市-id
        int cityPosition = -1;    // 市坐标
        int did = -1;   // 区-id

        // A null fix returns without posting, so the view is not called back.
        if (location == null) {
            return;
        }

        try {
            // 求取省份坐标和编码
            if (location.getProvince() != null) {
                // Strips the suffix to match dictionary values, e.g. "广东省" becomes "广东". A
                // null province leaves provinceText null.
                provinceText = location.getProvince().replace("省", "").replace("市", "");
                // At this point "省" and "市" are already stripped. For example "新疆维吾尔自治区" contains
                // both "自治区" and "新疆", so it becomes "新疆".
                if (provinceText.contains("自治区")) {
                    if (provinceText.contains("内蒙古")) {
                        provinceText = "内蒙古";
                    } else if (provinceText.contains("新疆")) {
                        provinceText = "新疆";
                    } else if (provinceText.contains("广西")) {
                        provinceText = "广西";
                    } else if (provinceText.contains("西藏")) {
                        provinceText = "西藏";
                    } else if (provinceText.contains("宁夏")) {
                        provinceText = "宁夏";
                    }
                }
            } else {
                provinceText = null;
            }
            // 求取城市id编码
            if (location.getCity() != null && location.getCity().contains("市")) {
                cityText = location.getCity().replace("市", "");
            } else {
                cityText = null;
            }
            // 求取区域文本
            districtText = location.getDistrict();

            // 如果在此时插件被关闭，则直接返回
            if (isStop) {
                return;
            }

            // data2 is indexed by province position, and data3 by province position and then city
            // position.
            ArrayList<DictionaryBean> data1 = DictionaryUtil.getProvinces(1);
            ArrayList<ArrayList<DictionaryBean>> data2 = DictionaryUtil.getCities(1);
            ArrayList<ArrayList<ArrayList<DictionaryBean>>> data3 =
                    DictionaryUtil.getDistricts(1);

            // Values must be exactly equal, and the first match wins.
            if (provinceText != null) {
                for (int i = 0; data1 != null && i < data1.size(); i++) {
                    if (provinceText.equals(data1.get(i).value)) {
                        mLocationProvinceIndex = i;
                        pid = data1.get(i).key;
                        provincePosition = i;
                        break;
                    }
                }
            }
            // 求取城市坐标和编码
            ArrayList<DictionaryBean> choiceCities = provincePosition < 0 ? null : data2.get(provincePosition);
            // Cities are searched only within the group of the matched province.
            for (int j = 0; cityText != null && choiceCities != null && j < choiceCities.size(); j++) {
                if (cityText.equals(choiceCities.get(j).value)) {
                    mLocationCityIndex = j;
                    cid = choiceCities.get(j).key;
                    cityPosition = j;
                    break;
                }
            }
            // 获取区域坐标和编码
            ArrayList<DictionaryBean> choiceDistricts =
                    cityPosition < 0 ? null : data3.get(provincePosition).get(cityPosition);
            // For each entry the three forms are tried in order: exact, with "区" removed, then
            // with "县" removed. So "南山区" matches an entry "南山" on the second form.
            for (int k = 0; districtText != null && choiceDistricts != null
                    && k < choiceDistricts.size(); k++) {
                if (districtText.equals(choiceDistricts.get(k).value)) {
                    mLocationDistrictIndex = k;
                    did = choiceDistricts.get(k).key;
                    break;
                } else if (districtText.replace("区", "").equals(choiceDistricts.get(k).value)) {
                    mLocationDistrictIndex = k;
                    did = choiceDistricts.get(k).key;
                    break;
                } else if (districtText.replace("县", "").equals(choiceDistricts.get(k).value)) {
                    mLocationDistrictIndex = k;
                    did = choiceDistricts.get(k).key;
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception during parsing or matching ends the task without posting, so the view
            // gets no callback.
            e.printStackTrace();
            return;
        }

        // arg1 takes the most specific code found: district, else city, else province. Because the
        // tests are > 0, a key of 0 counts as not found. If the city matched but the district did
        // not, the city key is used. If nothing matched, arg1 is -1.
        Message message = Message.obtain();
        // 创建message，获取城市code
        if (did > 0) {
            message.arg1 = did;
        } else if (cid > 0) {
            message.arg1 = cid;
        } else {
            message.arg1 = pid;
        }

        // 生成省-市-区文本
        StringBuilder stringBuilder = new StringBuilder();
        // The text comes from the parsed names whether or not they matched a dictionary entry.
        // "广东", "深圳" and "南山区" give "广东-深圳-南山区", and empty parts add no dash.
        if (!StringUtils.isEmpty(provinceText)) {
            stringBuilder.append(provinceText);
        }
        if (!StringUtils.isEmpty(cityText)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("-");
            }
            stringBuilder.append(cityText);
        }
        if (!StringUtils.isEmpty(districtText)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("-");
            }
            stringBuilder.append(districtText);
        }

        // 如果插件已经被关闭，则直接推出
        if (isStop) {
            return;
        }
        message.obj = stringBuilder.toString();
        handler.sendMessage(message);
    }

    /**
     * Each getter returns 0 in place of -1, so callers always get a usable list position.
     */
    public int getLocationProvinceIndex() {
        return mLocationProvinceIndex == -1 ? 0 : mLocationProvinceIndex;
    }

    public int getLocationCityIndex() {
        return mLocationCityIndex == -1 ? 0 : mLocationCityIndex;
    }

    public int getLocationDistrictIndex() {
        return mLocationDistrictIndex == -1 ? 0 : mLocationDistrictIndex;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A negative code (no match at any level) produces no view callback, but a code of 0 is
        // still passed on.
        if (msg.arg1 < 0) {
            return false;
        }
        locationView.getCityCode(msg.arg1, (String) msg.obj);
        return false;
    }

    /**
     * Holds the fix it was given and runs getCityCode with it on the executor thread.
     */
    class LocationThread implements Runnable {

        private AMapLocation location;

        public LocationThread(AMapLocation location) {
            this.location = location;
        }

        @Override
        public void run() {
            getCityCode(location);
        }
    }
}
