/*
 * Turns typed data-dictionary JSON, fetched by a type name through DataDictionaryHelper, into
 * lists of DictionaryBean rows (an int key and a display value) and builds wheel pickers over
 * them. Lookup helpers map between keys, values and row positions by re-reading and re-parsing the
 * dictionary on every call, and the picker builders use them to turn a stored key into a starting
 * row. The province, city and district getters build three nested lists: an outer index picks a
 * province and the next index picks a city. The place pickers and getPlaceByCode search those
 * lists to turn one region key into positions or names. Mode 3 and mode 2 add "please select" or
 * "no limit" rows keyed -1 at the front of the lists built here, and each picker that shows itself
 * passes its view to an optional OnPickerViewCallback just before show().
 */
package com.talreren.common.widget.picker_view;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.talreren.base.util.ToastUtils;
import com.talreren.base.widget.picker_view.OptionsDividePickView;
import com.talreren.base.widget.picker_view.OptionsPickerView;
import com.talreren.base.widget.picker_view.view.BasePickerView;
import com.talreren.base.widget.picker_view.view.WheelOptions;
import com.talreren.common.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.utils.GenderUtils;
import com.talreren.common.widget.multi_choice_picker_view.MultiChoiceOptionsPickerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and nested callback interfaces and no fields, so no state is kept
 * between calls and every call reads the dictionary again.
 */
public class DictionaryUtil {

    /**
     * Parses the "province" dictionary in the given mode into a flat list. It reads the same JSON
     * array that getCities and getDistricts walk. It returns null if parsing throws JSONException.
     */
    public static ArrayList<DictionaryBean> getProvinces(int mode) {
        JSONArray cityArray = DataDictionaryHelper.getDataByType("province");
        try {
            // Unlike getCities, the fetched array is handed on without a null check.
            return DataDictionaryHelper.parseDicItem(cityArray, mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取城市
     * @param mode
     * @return
     */
    public static ArrayList<ArrayList<DictionaryBean>> getCities(int mode) {
        // getCities depends on the raw province objects, because each one carries its own "city"
        // array.
        JSONArray provinceJSONArray = DataDictionaryHelper.getDataByType("province");
        if (provinceJSONArray == null) {
            // With no province data there is nothing to nest, so the caller gets null rather than
            // an empty list.
            return null;
        }
        try {
            ArrayList<ArrayList<DictionaryBean>> list = new ArrayList<>();
            // Builds one inner list per JSON province, in JSON order. A province object with no
            // "city" key makes getJSONArray throw, and the whole result then becomes null.
            for (int i = 0; i < provinceJSONArray.length(); i++) {
                JSONObject province = provinceJSONArray.getJSONObject(i);
                JSONArray cityJSONArray = province.getJSONArray("city");
                ArrayList<DictionaryBean> cities = DataDictionaryHelper.parseDicItem(cityJSONArray, mode);
                list.add(cities);
            }
            // Mode 3 adds a one-row list holding the please-select label keyed -1 at index 0, so
            // JSON province i ends up at outer index i+1. For example, 34 JSON provinces give 35
            // inner lists in mode 3.
            if (mode == 3) {
                String pleaseSelectString = getContext().getString(R.string.please_select);
                DictionaryBean dictionaryBean = new DictionaryBean(pleaseSelectString, -1);
                ArrayList<DictionaryBean> arrayList = new ArrayList<>();
                arrayList.add(dictionaryBean);
                list.add(0, arrayList);
            } else if (mode == 2) {
                String noLimitString = getContext().getString(R.string.no_limit);
                DictionaryBean dictionaryBean = new DictionaryBean(noLimitString, -1);
                ArrayList<DictionaryBean> arrayList = new ArrayList<>();
                arrayList.add(dictionaryBean);
                list.add(0, arrayList);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取地区
     * @param mode
     * @return
     */
    public static ArrayList<ArrayList<ArrayList<DictionaryBean>>> getDistricts(int mode) {
        // The result is shaped as returnList[p][c], which is the list of districts for city c of
        // province p.
        ArrayList<ArrayList<ArrayList<DictionaryBean>>> returnList = new ArrayList<>();
        JSONArray provinceJSONArray = DataDictionaryHelper.getDataByType("province");
        // Both labels are read once up front so the loops below can reuse them. They are read even
        // when the province array turns out to be null.
        String pleaseSelectString = getContext().getString(R.string.please_select);
        String noLimitString = getContext().getString(R.string.no_limit);
        if (provinceJSONArray != null) {
            try {
                for (int i = 0; i < provinceJSONArray.length(); i++) {
                    // 获取每一个省份
                    JSONObject province = provinceJSONArray.getJSONObject(i);
                    JSONArray cityJSONArray = province.getJSONArray("city");
                    ArrayList<ArrayList<DictionaryBean>> districtArrayList = new ArrayList<>();

                    // Each city adds exactly one entry to districtArrayList, placeholder or empty
                    // if need be. This keeps position j lined up with the position of that city in
                    // the JSON array.
                    for (int j = 0; j < cityJSONArray.length(); j++) {
                        // 把地区添加到对应的城市里面
                        if (cityJSONArray.getJSONObject(j).has("district")
                                && !cityJSONArray.getJSONObject(j).isNull("district")) {
                            // Only a present, non-null "district" value is parsed here. A missing
                            // key or a JSON null goes to the else branch instead.
                            JSONArray districtJSONArray = cityJSONArray.getJSONObject(j).getJSONArray("district");
                            ArrayList<DictionaryBean> districts = DataDictionaryHelper.parseDicItem(districtJSONArray, mode);
                            // 如果获取的数据为空，则加入"请选择"或者"不限"
                            if (districts.size() <= 0) {
                                if (mode == 3) {
                                    districts.add(new DictionaryBean(pleaseSelectString, -1));
                                } else if (mode == 2) {
                                    districts.add(new DictionaryBean(noLimitString, -1));
                                }
                            }
                            districtArrayList.add(districts);
                        } else {
                            // 如果地区为空，则加入"请选择"或者"不限"
                            if (mode == 3) {
                                ArrayList<DictionaryBean> districts = new ArrayList<>();
                                districts.add(new DictionaryBean(pleaseSelectString, -1));
                                districtArrayList.add(districts);
                            } else if (mode == 2) {
                                ArrayList<DictionaryBean> districts = new ArrayList<>();
                                districts.add(new DictionaryBean(noLimitString, -1));
                                districtArrayList.add(districts);
                            } else {
                                districtArrayList.add(new ArrayList<DictionaryBean>());
                            }
                        }
                    }

                    // Adds a placeholder column at the front of each province's city lists. In
                    // modes 3 and 2, JSON city j therefore ends up at index j+1 within its
                    // province.
                    if (mode == 3) {
                        DictionaryBean dictionaryBean = new DictionaryBean(pleaseSelectString, -1);
                        ArrayList<DictionaryBean> pleaseSelectCitys = new ArrayList<>();
                        pleaseSelectCitys.add(dictionaryBean);
                        districtArrayList.add(0, pleaseSelectCitys);
                    } else if (mode == 2) {
                        DictionaryBean dictionaryBean = new DictionaryBean(noLimitString, -1);
                        ArrayList<DictionaryBean> noLimitCitys = new ArrayList<>();
                        noLimitCitys.add(dictionaryBean);
                        districtArrayList.add(0, noLimitCitys);
                    }

                    // 省份和地区添加完毕之后才加入到列表里面
                    returnList.add(districtArrayList);
                }

                // The top-level placeholder is a province holding one city holding one label row,
                // so [0][0][0] is the label. For example, mode 3 with two JSON provinces of 3 and
                // 1 cities gives an outer size of 3 and sizes 1, 4 and 2 inside.
                if (mode == 3) {
                    DictionaryBean dictionaryBean = new DictionaryBean(pleaseSelectString, -1);
                    ArrayList<DictionaryBean> pleaseSelectProvinces = new ArrayList<>();
                    ArrayList<ArrayList<DictionaryBean>> pleaseSelectCitys = new ArrayList<>();
                    pleaseSelectProvinces.add(dictionaryBean);
                    pleaseSelectCitys.add(pleaseSelectProvinces);
                    returnList.add(0, pleaseSelectCitys);
                } else if (mode == 2) {
                    DictionaryBean dictionaryBean = new DictionaryBean(noLimitString, -1);
                    ArrayList<DictionaryBean> noLimitProvinces = new ArrayList<>();
                    ArrayList<ArrayList<DictionaryBean>> noLimitCitys = new ArrayList<>();
                    noLimitProvinces.add(dictionaryBean);
                    noLimitCitys.add(noLimitProvinces);
                    returnList.add(0, noLimitCitys);
                }
                return returnList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 根据字典表和检索的类型，返回对应的 ArrayList
     * @param dictionaryType 检索的类型
     * @param mode           检索的模式，如果是搜索范围模式，数据表最前面会添加一个 不限 选项。如果是全部必填模式，数据表的最前面会添加一个 请选择 选项。
     * @return 对应提供的字典表数据和检索数据
     */
    public static ArrayList<DictionaryBean> getDictionaryData(String dictionaryType, int mode) {
        // This is the general form of getProvinces for any dictionary type. Every lookup helper
        // below goes through it, so each lookup pays for a full fetch and parse, and it returns
        // null on a JSONException.
        JSONArray cityArray = DataDictionaryHelper.getDataByType(dictionaryType);
        try {
            return DataDictionaryHelper.parseDicItem(cityArray, mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据 value 从 dictionaryType 对应的数据中找出对应的 key
     *
     * @param dictionaryType 要查找的字典表类型
     * @param mode           查找返回模式
     * @param value          要查找的字典表值
     * @return key 若无法找到返回 invalid key
     */
    public static int getKey(String dictionaryType, int mode, String value) {
        // Does a linear scan and returns the key of the first row whose value equals the given
        // text, so with duplicate values the earlier row wins. The value must not be null, because
        // equals is called on it.
        ArrayList<DictionaryBean> dictionaryData = getDictionaryData(dictionaryType, mode);
        if (dictionaryData == null) {
            // -1 is returned both when there is no data and when nothing matches, so a caller
            // cannot tell these two cases apart.
            return -1;
        }
        for (DictionaryBean data : dictionaryData) {
            if (value.equals(data.value)) {
                return data.key;
            }
        }
        return -1;
    }

    /**
     * 根据 dictionaryType 对应的数据中找出对应的 value
     *
     * @param dictionaryType 要查找的字典表类型
     * @param mode           查找返回模式
     * @param key            对应的 key
     * @return 对应的字典表值，若无则返回 空字符串
     */
    public static String getValue(String dictionaryType, int mode, int key) {
        // Returns the value of the first row carrying the key, checking the same way as getKey but
        // in reverse.
        ArrayList<DictionaryBean> dictionaryData = getDictionaryData(dictionaryType, mode);
        if (dictionaryData == null) {
            // An empty string stands for both "no data" and "key not found".
            return "";
        }
        for (DictionaryBean data : dictionaryData) {
            if (key == data.key) {
                return data.value;
            }
        }
        return "";
    }

    /**
     * 根据 字典表里的 key 获取对应的索引
     *
     * @param dictionaryType 检索的字典表类型
     * @param mode           检索的模式
     * @param key            字典表里的键
     * @return 字典表的索引
     */
    public static int getIndex(String dictionaryType, int mode, int key) {
        // Returns the row position of the first row with the given key. For example, with rows
        // keyed [-1, 1, 2], key 2 gives 2.
        ArrayList<DictionaryBean> dictionaryData = getDictionaryData(dictionaryType, mode);
        if (dictionaryData == null) {
            // A miss gives 0 just like a real match on the first row, so an unknown key quietly
            // selects the top row. In the example above, key 9 also gives 0.
            return 0;
        }
        for (int i = 0; i < dictionaryData.size(); i++) {
            if (key == dictionaryData.get(i).key) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 根据 字典表里的 value 获取对应的索引
     *
     * @param dictionaryType 检索的字典表类型
     * @param mode           检索的模式
     * @param value          字典表里的值
     * @return 字典表的索引
     */
    public static int getIndex(String dictionaryType, int mode, String value) {
        // Works like the key form but compares display values. The value must not be null, and a
        // miss also gives 0.
        ArrayList<DictionaryBean> dictionaryData = getDictionaryData(dictionaryType, mode);
        if (dictionaryData == null) {
            return 0;
        }
        for (int i = 0; i < dictionaryData.size(); i++) {
            if (value.equals(dictionaryData.get(i).value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Gets the fully set-up picker just before show(), so anything the caller changes on it
     * overrides the setup done here.
     */
    public interface OnPickerViewCallback {
        void onPickerView(BasePickerView optionsPickerView);
    }

    /**
     * Gets only the row from the first wheel, because single pickers drop the second and third
     * items.
     */
    public interface OnSingleSelectItemsCallback {
        void onSelectItems(DictionaryBean item1);
    }

    /**
     * 单个滚轮的 picker 选择项
     * @param dictionaryType
     * @param mode
     * @param selectItemsCallback
     */
    public static void showSinglePickerView(Context context, int title, String dictionaryType,
                                            int mode, OnSingleSelectItemsCallback selectItemsCallback) {
        // -1 stands for "no preselected key". getIndex then falls back to row 0 unless some row is
        // keyed -1.
        showSinglePickerView(context, title, dictionaryType, mode, -1, selectItemsCallback, null);
    }

    public static void showSinglePickerView(Context context, int title, String dictionaryType,
                                            int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Same defaulting as above, but it passes the caller's view callback through.
        showSinglePickerView(context, title, dictionaryType, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showSinglePickerView(Context context, int title, String dictionaryType,
                                            int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback) {
        // Adds a preselected key and no view callback.
        showSinglePickerView(context, title, dictionaryType, mode, selectKey, selectItemsCallback, null);
    }

    public static void showSinglePickerView(Context context, int title, String dictionaryType,
                                            int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // The title resource is resolved with the caller's context here, while most other builders
        // use the application context.
        String titleString = context.getString(title);
        showSinglePickerView(context, titleString, dictionaryType, mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    public static void showSinglePickerView(Context context, CharSequence title, String dictionaryType,
                                            int mode, int selectKey, final OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // The main single-wheel builder. The data list and the start index come from two separate
        // parses of the same dictionary type.
        final OptionsDividePickView pickerView = new OptionsDividePickView<>(context);
        pickerView.setPicker(getDictionaryData(dictionaryType, mode));
        int index = getIndex(dictionaryType, mode, selectKey);
        // The index comes from getIndex, so a key that is not found starts the wheel on the first
        // row.
        pickerView.setSelectOptions(index);
        pickerView.setTitle(title);
        // A non-cyclic wheel stops at the ends instead of wrapping around.
        pickerView.setCyclic(false);
        pickerView.setOnItemSelectListener(new OptionsPickerView.OnItemSelectListener<DictionaryBean>() {
            @Override
            public void onItemSelect(DictionaryBean item1, DictionaryBean item2, DictionaryBean item3) {
                // selectItemsCallback is invoked without a null check, so callers must pass one.
                // Only the first item is forwarded.
                selectItemsCallback.onSelectItems(item1);
            }
        });
        // The view callback runs after all setup and before show(). This is the last point at
        // which a caller can restyle the dialog.
        if (onPickerViewCallback != null) {
            onPickerViewCallback.onPickerView(pickerView);
        }
        pickerView.show();
    }

    /**
     * Same as the builder above, plus an explicit title text size. The report-user picker uses it
     * with an HTML-formatted title.
     */
    public static void showSinglePickerView(Context context, CharSequence title, int titleSize, String dictionaryType, int mode,
                                            int selectKey, final OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        final OptionsDividePickView pickerView = new OptionsDividePickView<>(context);
        pickerView.setPicker(getDictionaryData(dictionaryType, mode));
        int index = getIndex(dictionaryType, mode, selectKey);
        pickerView.setSelectOptions(index);
        pickerView.setTitle(title);
        pickerView.setTitleSize(titleSize);
        pickerView.setCyclic(false);
        pickerView.setOnItemSelectListener(new OptionsPickerView.OnItemSelectListener<DictionaryBean>() {
            @Override
            public void onItemSelect(DictionaryBean item1, DictionaryBean item2, DictionaryBean item3) {
                selectItemsCallback.onSelectItems(item1);
            }
        });
        if (onPickerViewCallback != null) {
            onPickerViewCallback.onPickerView(pickerView);
        }
        pickerView.show();
    }

    /**
     * 两个滚轮，互不联动
     * @param context
     * @param title
     * @param dictionaryType
     * @param mode
     */
    private static void showDoubleWheelNoLinkPickerView(Context context, int title, final String dictionaryType,
                                                        int mode, final OnDoubleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // This private overload has no preselection: both keys are -1, so both wheels start on row
        // 0 unless a row is keyed -1.
        showDoubleWheelNoLinkPickerView(context, title, dictionaryType, mode, -1,
                -1, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 两个滚轮，互不联动
     *
     * @param context
     * @param title               标题
     * @param dictionaryType      字典表类型
     * @param mode                查询模式
     * @param selectKey1          选择的第一个值
     * @param selectKey2          选择的第二个值
     * @param selectItemsCallback 选择的回调
     */
    private static void showDoubleWheelNoLinkPickerView(final Context context, int title, final String dictionaryType,
                                                        int mode, int selectKey1, int selectKey2, final OnDoubleSelectItemsCallback selectItemsCallback,
                                                        OnPickerViewCallback onPickerViewCallback) {
        // Both wheels are given the same list instance, so they offer the same choices for a lower
        // and an upper value.
        ArrayList<DictionaryBean> dictionaryData = getDictionaryData(dictionaryType, mode);
        final OptionsDividePickView pickerView = new OptionsDividePickView<>(context);
        pickerView.setPicker(dictionaryData, dictionaryData);
        // The title is resolved with the application context, not the context passed in.
        pickerView.setTitle(getContext().getString(title));
        pickerView.setCyclic(false, false);
        // Each wheel's start row is looked up on its own, which means two more parses of the
        // dictionary.
        pickerView.setSelectOptions(getIndex(dictionaryType, mode, selectKey1), getIndex(dictionaryType, mode, selectKey2));
        pickerView.setOnItemSelectListener(new OptionsPickerView.OnItemSelectListener<DictionaryBean>() {
            @Override
            public void onItemSelect(DictionaryBean item1, DictionaryBean item2, DictionaryBean item3) {
                // The range checks apply only to these four dictionary types. Any other type
                // passes the pair straight to the callback.
                if ("ageSpan".equals(dictionaryType)
                        || "height".equals(dictionaryType)
                        || "salaryObject".equals(dictionaryType)
                        || "weight".equals(dictionaryType)) {
                    // 下限不能大于上限
                    if (item1.key > item2.key && item2.key != -1) {
                        ToastUtils.toast(context, context.getString(R.string.picker_range_error));
                        // Returning here skips the callback, so a rejected pair never reaches the
                        // caller.
                        return;
                    }
                    // 薪资的上下限不能相同
                    if ("salaryObject".equals(dictionaryType) && item1.key != -1 && item1.key == item2.key) {
                        ToastUtils.toast(context, context.getString(R.string.picker_range_error));
                        return;
                    }
                }
                // Only pairs that passed the checks, or pairs of types that are not checked, reach
                // the caller.
                selectItemsCallback.onSelectItems(item1, item2);
            }
        });
        if (onPickerViewCallback != null) {
            onPickerViewCallback.onPickerView(pickerView);
        }
        pickerView.show();
    }

    /**
     * Gets the rows from the first and second wheels, in that order.
     */
    public interface OnDoubleSelectItemsCallback {
        void onSelectItems(DictionaryBean item1, DictionaryBean item2);
    }

    /**
     * 获取性别选择器
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showSexWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Sex picker with no preselection; it passes -1 on.
        showSexWheelPickerView(context, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showSexWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads the "gender" dictionary through the standard single-wheel builder.
        showSinglePickerView(context, R.string.sex, "gender", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取登录状态选择器
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showLoginStatusWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Without a key, this goes through the overload that supplies -1.
        showSinglePickerView(context, R.string.login_status, "login_situation", mode, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * Keyed form over the "login_situation" dictionary.
     */
    public static void showLoginStatusWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        showSinglePickerView(context, R.string.login_status, "login_situation", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取头像选择器
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showAvatarWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Passes -1, so there is no preselection.
        showAvatarWheelPickerView(context, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showAvatarWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads "face_photo", the same dictionary that showHavePhotoWheelPickerView reads under a
        // different title.
        showSinglePickerView(context, R.string.photo_cover, "face_photo", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    public static void showNationWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback) {
        // This nation overload and the next one take no view callback, so the builder gets null
        // and skips that step.
        showNationWheelPickerView(context, mode, -1, selectItemsCallback);
    }

    public static void showNationWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback) {
        // Keyed nation picker over the "stock" dictionary, with no view callback.
        showSinglePickerView(context, R.string.nation, "stock", mode, selectKey, selectItemsCallback);
    }

    /**
     * 获取民族选择器
     *
     * @param context
     * @param mode
     * @param selectItemsCallback
     * @param selectKey
     */
    public static void showNationWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Same "stock" dictionary, but it passes the caller's view callback through.
        showSinglePickerView(context, R.string.nation, "stock", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取宗教选择器
     *
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showFaithWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Passes -1, so there is no preselection.
        showFaithWheelPickerView(context, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showFaithWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads the "belief" dictionary.
        showSinglePickerView(context, R.string.faith, "belief", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取生肖选择器
     *
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showChineseZodiacWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Passes -1, so there is no preselection.
        showChineseZodiacWheelPickerView(context, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showChineseZodiacWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads the "animals" dictionary.
        showSinglePickerView(context, R.string.chinese_zodiac, "animals", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取星座选择器
     *
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showZodiacWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Passes -1, so there is no preselection.
        showZodiacWheelPickerView(context, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showZodiacWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads the "constellation" dictionary.
        showSinglePickerView(context, R.string.zodiac, "constellation", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取汽车选择器
     *
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showCarWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Passes -1, so there is no preselection.
        showCarWheelPickerView(context, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showCarWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads the "buyCarState" dictionary.
        showSinglePickerView(context, R.string.car, "buyCarState", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取房子选择器
     *
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showHouseWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Passes -1, so there is no preselection.
        showHouseWheelPickerView(context, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showHouseWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads the "house" dictionary.
        showSinglePickerView(context, R.string.house, "house", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取职业选择器
     *
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showJobWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Passes -1, so there is no preselection.
        showJobWheelPickerView(context, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showJobWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // A single wheel over the top-level "occupation" rows only. The second level is used by
        // showJobDetailPickerView.
        showSinglePickerView(context, R.string.job, "occupation", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * Builds the second wheel for occupations the same way getCities does. There is one inner list
     * per top-level occupation, taken from its "secondOccupation" array.
     */
    public static ArrayList<ArrayList<DictionaryBean>> getSubJob(int mode) {
        JSONArray occupationJSONArray = DataDictionaryHelper.getDataByType("occupation");
        if (occupationJSONArray == null) {
            return null;
        }
        try {
            ArrayList<ArrayList<DictionaryBean>> list = new ArrayList<>();
            for (int i = 0; i < occupationJSONArray.length(); i++) {
                JSONObject occupation = occupationJSONArray.getJSONObject(i);
                // A top-level occupation with no "secondOccupation" key throws here, and the whole
                // method returns null.
                JSONArray secondOccupationJSONArray = occupation.getJSONArray("secondOccupation");
                ArrayList<DictionaryBean> occupations = DataDictionaryHelper.parseDicItem(secondOccupationJSONArray, mode);
                list.add(occupations);
            }
            // In modes 3 and 2, a one-row placeholder list at index 0 shifts JSON occupation i to
            // index i+1.
            if (mode == 3) {
                String pleaseSelectString = getContext().getString(R.string.please_select);
                DictionaryBean dictionaryBean = new DictionaryBean(pleaseSelectString, -1);
                ArrayList<DictionaryBean> arrayList = new ArrayList<>();
                arrayList.add(dictionaryBean);
                list.add(0, arrayList);
            } else if (mode == 2) {
                String noLimitString = getContext().getString(R.string.no_limit);
                DictionaryBean dictionaryBean = new DictionaryBean(noLimitString, -1);
                ArrayList<DictionaryBean> arrayList = new ArrayList<>();
                arrayList.add(dictionaryBean);
                list.add(0, arrayList);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取具体职业选择器
     *
     * @param context
     * @param mode
     * @param selectKey
     * @param listener
     */
    public static void showJobDetailPickerView(Context context, int mode, int selectKey, OptionsPickerView.OnTwoItemSelectListener<DictionaryBean> listener, OnPickerViewCallback onPickerViewCallback) {
        // The view is created before the data check. If either list is null, the method returns
        // without showing anything or calling the view callback.
        OptionsPickerView optionsPickerView = new OptionsPickerView<>(context);
        ArrayList<DictionaryBean> mainJobs = getDictionaryData("occupation", mode);
        ArrayList<ArrayList<DictionaryBean>> subJobs = getSubJob(mode);
        if (mainJobs == null || subJobs == null) {
            return;
        }
        // Pairs each main occupation with the sub-list at the same outer index.
        optionsPickerView.setPicker(mainJobs, subJobs, true);
        String titleString = getContext().getString(R.string.job);
        optionsPickerView.setTitle(titleString);
        optionsPickerView.setCyclic(false);
        // Only non-negative keys are searched; a negative key starts both wheels at row 0.
        if (selectKey >= 0) {
            int mainIndex = 0;
            int subIndex = 0;
            int mainSize = mainJobs.size();
            // There is no break, so if several main rows carry the key, the last one wins.
            for (int i = 0; i < mainSize; i++) {
                if (selectKey == mainJobs.get(i).key) {
                    mainIndex = i;
                }
            }
            int subSize = subJobs.size();
            // The sub-list search runs afterwards, so a match there overrides any main match. For
            // example, key 12 found at mainJobs[1] and subJobs[3][2] gives (3, 2). A key that
            // matches only mainJobs[1] gives (1, 0), and a key that matches nothing gives (0, 0).
            for (int i = 0; i < subSize; i++) {
                int size = subJobs.get(i).size();
                for (int j = 0; j < size; j++) {
                    if (selectKey == subJobs.get(i).get(j).key) {
                        mainIndex = i;
                        subIndex = j;
                    }
                }
            }
            optionsPickerView.setSelectOptions(mainIndex, subIndex);
        } else {
            optionsPickerView.setSelectOptions(0, 0);
        }
        // The caller's two-item listener is attached as is; this class does no range or validity
        // check on the pair.
        optionsPickerView.setOnTwoItemSelectListener(listener);
        if (onPickerViewCallback != null) {
            onPickerViewCallback.onPickerView(optionsPickerView);
        }
        optionsPickerView.show();
    }

    /**
     * 获取子女选择器
     *
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showChildrenWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Passes -1, so there is no preselection.
        showChildrenWheelPickerView(context, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showChildrenWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads the "children" dictionary.
        showSinglePickerView(context, R.string.has_children, "children", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取身份认证选择器
     *
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showIDAuthenticationWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Passes -1, so there is no preselection.
        showIDAuthenticationWheelPickerView(context, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showIDAuthenticationWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads the "authentication" dictionary.
        showSinglePickerView(context, R.string.id_authentication, "authentication", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取婚姻状况选择器
     *
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showMaritalStatusWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Passes -1, so there is no preselection.
        showMaritalStatusWheelPickerView(context, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showMaritalStatusWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads the "marriage" dictionary, which the multi-choice marriage-history picker also
        // uses.
        showSinglePickerView(context, R.string.marital_status, "marriage", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取学历选择器
     *
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showEducationWheelPickerView(Context context, int mode, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Passes -1, so there is no preselection.
        showEducationWheelPickerView(context, mode, -1, selectItemsCallback, onPickerViewCallback);
    }

    public static void showEducationWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads the "education" dictionary as a single choice; showEducationMultiChoicePickerView
        // reads it as multi-choice.
        showSinglePickerView(context, R.string.education, "education", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    public static void showBodyPickerView(Context context, int mode, int genderIndex, final OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Body-shape picker with no preselected key; -1 goes to the full overload.
        showBodyPickerView(context, mode, -1, genderIndex, selectItemsCallback, onPickerViewCallback);
    }

    public static void showBodyPickerView(Context context, int mode, int selectKey, int genderIndex, final OnSingleSelectItemsCallback
            selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // The rows are copied into a new list. GenderUtils.isFemale(genderIndex) selects
        // "femaleBody", and every other gender value falls to "maleBody".
        ArrayList<DictionaryBean> dictionaryBeens = new ArrayList<>();
        int index;
        if (GenderUtils.isFemale(genderIndex)) {
            dictionaryBeens.addAll(getDictionaryData("femaleBody", mode));
            // The index is looked up in the same dictionary type chosen for the rows, so the
            // preselection points into the list that is shown.
            index = getIndex("femaleBody", mode, selectKey);
        } else {
            dictionaryBeens.addAll(getDictionaryData("maleBody", mode));
            index = getIndex("maleBody", mode, selectKey);
        }
        final OptionsDividePickView pickerView = new OptionsDividePickView<>(context);
        pickerView.setTitle(getContext().getString(R.string.body_style));
        pickerView.setPicker(dictionaryBeens);
        pickerView.setCyclic(false);
        pickerView.setSelectOptions(index);
        pickerView.setOnItemSelectListener(new OptionsPickerView.OnItemSelectListener<DictionaryBean>() {
            @Override
            public void onItemSelect(DictionaryBean item1, DictionaryBean item2, DictionaryBean item3) {
                // As in the generic builder, only the first wheel's row is forwarded, and the
                // callback must not be null.
                selectItemsCallback.onSelectItems(item1);
            }
        });
        if (onPickerViewCallback != null) {
            onPickerViewCallback.onPickerView(pickerView);
        }
        pickerView.show();
    }

    /**
     * 获取薪资选择器
     *
     * @param context
     * @param mode
     * @param selectItemsCallback
     */
    public static void showSalarySingleWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // A single salary value from "salaryMyself". The range picker uses the separate
        // "salaryObject" dictionary.
        showSinglePickerView(context, R.string.salary_month, "salaryMyself", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取工作地点选择器
     *
     * @param context
     * @param mode
     * @param listener
     * @param onPickerViewCallback
     */
    public static void showPlacePickerView(Context context, int mode, OptionsPickerView.OnItemSelectListener<DictionaryBean> listener, OnPickerViewCallback onPickerViewCallback) {
        // Three linked wheels with no preselection. The getter results are passed as they are,
        // including null when a getter fails.
        OptionsPickerView optionsPickerView = new OptionsPickerView<>(context);
        optionsPickerView.setPicker(getProvinces(mode), getCities(mode), getDistricts(mode), true);
        String workPlaceString = getContext().getString(R.string.work_city);
        optionsPickerView.setTitle(workPlaceString);
        optionsPickerView.setCyclic(false, false, false);
        // Starts on the first row of every wheel. In modes 3 and 2 the first city and district
        // columns are the placeholder entries added by the getters.
        optionsPickerView.setSelectOptions(0, 0, 0);
        optionsPickerView.setOnItemSelectListener(listener);
        if (onPickerViewCallback != null) {
            onPickerViewCallback.onPickerView(optionsPickerView);
        }
        optionsPickerView.show();
    }

    /**
     * 获取工作地点选择器
     *
     * @param context
     * @param mode
     * @param selectKey
     * @param listener
     * @param onPickerViewCallback
     */
    public static void showPlacePickerView(Context context, int mode, int selectKey, OptionsPickerView.OnItemSelectListener<DictionaryBean> listener, OnPickerViewCallback onPickerViewCallback) {
        // Keyed place picker. It turns one region key, which may belong to a province, a city or a
        // district, into three wheel positions.
        ArrayList<DictionaryBean> provinces = getProvinces(mode);
        ArrayList<ArrayList<DictionaryBean>> cities = getCities(mode);
        ArrayList<ArrayList<ArrayList<DictionaryBean>>> districts = getDistricts(mode);
        // -1 means "not found at this level". The values are passed to setSelectOptions unchanged
        // when the key is -1 or absent.
        int provinceIndex = -1;
        int cityIndex = -1;
        int districtIndex = -1;
        if (selectKey != -1) {
            // The province search stops at the first match.
            for (int i = 0; provinces != null && i < provinces.size(); i++) {
                if (selectKey == provinces.get(i).key) {
                    provinceIndex = i;
                    break;
                }
            }
            // The break only leaves the inner loop, so later provinces are still scanned. A city
            // match replaces the province match, and a later matching city replaces an earlier
            // one.
            for (int i = 0; cities != null && i < cities.size(); i++) {
                ArrayList<DictionaryBean> city = cities.get(i);
                for (int j = 0; city != null && j < city.size(); j++) {
                    if (selectKey == city.get(j).key) {
                        provinceIndex = i;
                        cityIndex = j;
                        break;
                    }
                }
            }
            // A district match replaces everything above it, so the deepest level that matches
            // decides. For example, a key at districts[2][4][1] gives (2, 4, 1), and one found
            // only at cities[2][4] gives (2, 4, -1). These positions count the placeholder rows
            // that exist in modes 3 and 2.
            for (int i = 0; districts != null && i < districts.size(); i++) {
                ArrayList<ArrayList<DictionaryBean>> cityList = districts.get(i);
                for (int j = 0; cityList != null && j < cityList.size(); j++) {
                    ArrayList<DictionaryBean> district = cityList.get(j);
                    for (int k = 0; district != null && k < district.size(); k++) {
                        if (selectKey == district.get(k).key) {
                            provinceIndex = i;
                            cityIndex = j;
                            districtIndex = k;
                            break;
                        }
                    }
                }
            }
        }
        OptionsPickerView optionsPickerView = new OptionsPickerView<>(context);
        // All three levels are built from separate parses, so the index search above and the view
        // both use the lists fetched at the top of this method.
        optionsPickerView.setPicker(provinces, cities, districts, true);
        String workPlaceString = getContext().getString(R.string.work_city);
        optionsPickerView.setTitle(workPlaceString);
        optionsPickerView.setCyclic(false, false, false);
        optionsPickerView.setSelectOptions(provinceIndex, cityIndex, districtIndex);
        optionsPickerView.setOnItemSelectListener(listener);
        if (onPickerViewCallback != null) {
            onPickerViewCallback.onPickerView(optionsPickerView);
        }
        optionsPickerView.show();

    }

    /**
     * Runs the same key search as showPlacePickerView, but binds WheelOptions to a view the caller
     * supplies and returns it. There is no dialog, title, listener or show(); the caller reads the
     * selection from the returned object.
     */
    public static WheelOptions<DictionaryBean> showPlacePickerView2(Context context, int mode, int selectKey, View optionsPickerView) {
        ArrayList<DictionaryBean> provinces = getProvinces(mode);
        ArrayList<ArrayList<DictionaryBean>> cities = getCities(mode);
        ArrayList<ArrayList<ArrayList<DictionaryBean>>> districts = getDistricts(mode);
        int provinceIndex = -1;
        int cityIndex = -1;
        int districtIndex = -1;
        // Same search rules as the dialog form: first province match, then city matches override,
        // then district matches override.
        if (selectKey != -1) {
            for (int i = 0; provinces != null && i < provinces.size(); i++) {
                if (selectKey == provinces.get(i).key) {
                    provinceIndex = i;
                    break;
                }
            }
            for (int i = 0; cities != null && i < cities.size(); i++) {
                ArrayList<DictionaryBean> city = cities.get(i);
                for (int j = 0; city != null && j < city.size(); j++) {
                    if (selectKey == city.get(j).key) {
                        provinceIndex = i;
                        cityIndex = j;
                        break;
                    }
                }
            }
            for (int i = 0; districts != null && i < districts.size(); i++) {
                ArrayList<ArrayList<DictionaryBean>> cityList = districts.get(i);
                for (int j = 0; cityList != null && j < cityList.size(); j++) {
                    ArrayList<DictionaryBean> district = cityList.get(j);
                    for (int k = 0; district != null && k < district.size(); k++) {
                        if (selectKey == district.get(k).key) {
                            provinceIndex = i;
                            cityIndex = j;
                            districtIndex = k;
                            break;
                        }
                    }
                }
            }
        }
        WheelOptions<DictionaryBean> optionPickerView2 = new WheelOptions<>(optionsPickerView);
        optionPickerView2.setPicker(provinces, cities, districts, true);
        optionPickerView2.setCyclic(false, false, false);
        // The computed positions go to setCurrentItems, and -1 is passed along for any level where
        // the key was not found.
        optionPickerView2.setCurrentItems(provinceIndex, cityIndex, districtIndex);

        return optionPickerView2;
    }

    /**
     * 获取籍贯选择器
     *
     * @param context
     * @param mode
     * @param selectKey
     * @param listener
     * @param onPickerViewCallback
     */
    public static void showOriginPlacePickerView(Context context, int mode, int selectKey, OptionsPickerView.OnItemSelectListener<DictionaryBean> listener, OnPickerViewCallback onPickerViewCallback) {
        // Identical to the keyed work-place picker except for the origin-place title. The search
        // rules and the -1 defaults are the same.
        ArrayList<DictionaryBean> provinces = getProvinces(mode);
        ArrayList<ArrayList<DictionaryBean>> cities = getCities(mode);
        ArrayList<ArrayList<ArrayList<DictionaryBean>>> districts = getDistricts(mode);
        int provinceIndex = -1;
        int cityIndex = -1;
        int districtIndex = -1;
        // The search order and override rules are the same as in showPlacePickerView: province
        // first, then city, then district.
        if (selectKey != -1) {
            for (int i = 0; provinces != null && i < provinces.size(); i++) {
                if (selectKey == provinces.get(i).key) {
                    provinceIndex = i;
                    break;
                }
            }
            for (int i = 0; cities != null && i < cities.size(); i++) {
                ArrayList<DictionaryBean> city = cities.get(i);
                for (int j = 0; city != null && j < city.size(); j++) {
                    if (selectKey == city.get(j).key) {
                        provinceIndex = i;
                        cityIndex = j;
                        break;
                    }
                }
            }
            for (int i = 0; districts != null && i < districts.size(); i++) {
                ArrayList<ArrayList<DictionaryBean>> cityList = districts.get(i);
                for (int j = 0; cityList != null && j < cityList.size(); j++) {
                    ArrayList<DictionaryBean> district = cityList.get(j);
                    for (int k = 0; district != null && k < district.size(); k++) {
                        if (selectKey == district.get(k).key) {
                            provinceIndex = i;
                            cityIndex = j;
                            districtIndex = k;
                            break;
                        }
                    }
                }
            }
        }
        OptionsPickerView optionsPickerView = new OptionsPickerView<>(context);
        optionsPickerView.setPicker(provinces, cities, districts, true);
        String originPlaceString = getContext().getString(R.string.origin_place);
        optionsPickerView.setTitle(originPlaceString);
        optionsPickerView.setCyclic(false, false, false);
        // Unmatched levels stay -1 and are passed on unchanged.
        optionsPickerView.setSelectOptions(provinceIndex, cityIndex, districtIndex);
        optionsPickerView.setOnItemSelectListener(listener);
        if (onPickerViewCallback != null) {
            onPickerViewCallback.onPickerView(optionsPickerView);
        }
        optionsPickerView.show();
    }

    /**
     * 根据 selectKey 获取对应的地区值
     *
     * @param mode
     * @param selectKey
     * @return
     */
    public static String[] getPlaceByCode(int mode, int selectKey) {
        // A -1 key returns a one-element array holding a hard-coded label chosen by mode, not a
        // resource string. Callers must therefore handle both a length of 1 and a length of 3.
        if (selectKey == -1) {
            String value;
            switch (mode) {
                case 2:
                    value = "不限";
                    break;
                case 3:
                    value = "请选择";
                    break;
                default:
                    value = "";
                    break;
            }
            return new String[]{value};
        }

        // Three slots for province, city and district names. A slot stays null when its level is
        // not resolved.
        String[] place = new String[3];
        ArrayList<DictionaryBean> provinces = getProvinces(mode);
        ArrayList<ArrayList<DictionaryBean>> cities = getCities(mode);
        ArrayList<ArrayList<ArrayList<DictionaryBean>>> districts = getDistricts(mode);
        int provinceIndex = -1;
        int cityIndex = -1;
        int districtIndex = -1;
        // Uses the same layered search as the pickers. A deeper match overrides a shallower one,
        // and the positions count placeholder rows.
        for (int i = 0; provinces != null && i < provinces.size(); i++) {
            if (selectKey == provinces.get(i).key) {
                provinceIndex = i;
                break;
            }
        }
        for (int i = 0; cities != null && i < cities.size(); i++) {
            ArrayList<DictionaryBean> city = cities.get(i);
            for (int j = 0; city != null && j < city.size(); j++) {
                if (selectKey == city.get(j).key) {
                    provinceIndex = i;
                    cityIndex = j;
                    break;
                }
            }
        }
        for (int i = 0; districts != null && i < districts.size(); i++) {
            ArrayList<ArrayList<DictionaryBean>> cityList = districts.get(i);
            for (int j = 0; cityList != null && j < cityList.size(); j++) {
                ArrayList<DictionaryBean> district = cityList.get(j);
                // There is no break in this innermost loop, so within a matching district list the
                // last matching row wins.
                for (int k = 0; district != null && k < district.size(); k++) {
                    if (selectKey == district.get(k).key) {
                        provinceIndex = i;
                        cityIndex = j;
                        districtIndex = k;
                    }
                }
            }
        }
        // The names are filled from the top down, each level only when its index is inside the
        // list at the indices above it. For example, a city match at (2, 4, -1) gives the province
        // name, the city name and null, and a key that is not found gives three nulls.
        if (provinceIndex >= 0 && provinceIndex < provinces.size()) {
            place[0] = provinces.get(provinceIndex).value;
            if (provinceIndex >= 0 && provinceIndex < cities.size() && cityIndex >= 0 && cityIndex < cities.get(provinceIndex).size()) {
                place[1] = cities.get(provinceIndex).get(cityIndex).value;
                if (provinceIndex >= 0 && provinceIndex < districts.size() && cityIndex >= 0 && cityIndex < districts.get(provinceIndex).size()
                        && districtIndex >= 0 && districtIndex < districts.get(provinceIndex).get(cityIndex).size()) {
                    place[2] = districts.get(provinceIndex).get(cityIndex).get(districtIndex).value;
                }
            }
        }
        return place;
    }

    /**
     * 获取想要孩子选择器
     *
     * @param context
     * @param mode
     * @param selectKey
     * @param selectItemsCallback
     * @param onPickerViewCallback
     */
    public static void showWantChildrenWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads the "wantChildren" dictionary.
        showSinglePickerView(context, R.string.want_children, "wantChildren", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取体重选择器
     *
     * @param context
     * @param mode
     * @param selectKey
     * @param selectItemsCallback
     * @param onPickerViewCallback
     */
    public static void showWeightWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // A single weight value from "weight". The same type is range-checked in the two-wheel
        // builder.
        showSinglePickerView(context, R.string.weight, "weight", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取吸烟选择器
     *
     * @param context
     * @param mode
     * @param selectKey
     * @param selectItemsCallback
     * @param onPickerViewCallback
     */
    public static void showSmokingWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads "smoking"; the care variant reads "careSmoking" under the same title.
        showSinglePickerView(context, R.string.smoking, "smoking", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取饮酒选择器
     *
     * @param context
     * @param mode
     * @param selectKey
     * @param selectItemsCallback
     * @param onPickerViewCallback
     */
    public static void showDrinkingWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads "drinking"; the care variant reads "careDrinking" under the same title.
        showSinglePickerView(context, R.string.drinking, "drinking", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取理想婚期选择器
     *
     * @param context
     * @param mode
     * @param selectKey
     * @param selectItemsCallback
     * @param onPickerViewCallback
     */
    public static void showMarryDateWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads the "marryDate" dictionary.
        showSinglePickerView(context, R.string.marry_date, "marryDate", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取头像照片选择器
     *
     * @param context
     * @param mode
     * @param selectKey
     * @param selectItemsCallback
     * @param onPickerViewCallback
     */
    public static void showHavePhotoWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Same "face_photo" dictionary as the avatar picker, under the have-photo title.
        showSinglePickerView(context, R.string.have_photo, "face_photo", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * @param context
     * @param title               标题
     * @param dictionaryType      字典类型
     * @param mode                选择模式
     * @param selectKey           已选中的项
     * @param selectItemsCallback 回调
     * @param onPickerViewCallback
     */
    public static void showMultiChoicePickerView(Context context, int title, String dictionaryType, int mode, int selectKey,
                                                 MultiChoiceOptionsPickerView.OnMultiChoiceSelectedListener selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Multi-choice picker with one preselected key handed to the view. Keys are not turned
        // into positions here, unlike in the single-wheel builders.
        MultiChoiceOptionsPickerView optionsPickerView = new MultiChoiceOptionsPickerView(context);
        optionsPickerView.setPicker(getDictionaryData(dictionaryType, mode));
        optionsPickerView.setSelectOptions(selectKey);
        optionsPickerView.setTitle(getContext().getString(title));
        optionsPickerView.setMultiChoiceSelectedListener(selectItemsCallback);
        if (onPickerViewCallback != null) {
            onPickerViewCallback.onPickerView(optionsPickerView);
        }

        optionsPickerView.show();
    }

    /**
     * @param context
     * @param title               标题
     * @param dictionaryType      字典类型
     * @param mode                选择模式
     * @param selectKeys          已选中的项
     * @param selectItemsCallback 回调
     * @param onPickerViewCallback
     */
    public static void showMultiChoicePickerView(Context context, int title, String dictionaryType, int mode, int[] selectKeys,
                                                 MultiChoiceOptionsPickerView.OnMultiChoiceSelectedListener selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Array form: the whole key array goes to the view unchanged, and the title is resolved
        // with the application context.
        MultiChoiceOptionsPickerView optionsPickerView = new MultiChoiceOptionsPickerView(context);
        optionsPickerView.setPicker(getDictionaryData(dictionaryType, mode));
        optionsPickerView.setSelectOptions(selectKeys);
        optionsPickerView.setTitle(getContext().getString(title));
        optionsPickerView.setMultiChoiceSelectedListener(selectItemsCallback);
        if (onPickerViewCallback != null) {
            onPickerViewCallback.onPickerView(optionsPickerView);
        }

        optionsPickerView.show();
    }

    /**
     * 获取学历选择器(多选)
     *
     * @param context
     * @param mode
     * @param checkedIndices      已经选中的项
     * @param selectItemsCallback 回调
     * @param onPickerViewCallback
     */
    public static void showEducationMultiChoicePickerView(Context context, int mode, int[] checkedIndices, MultiChoiceOptionsPickerView.OnMultiChoiceSelectedListener selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // The checkedIndices array is passed on as the selectKeys argument of the array overload.
        showMultiChoicePickerView(context, R.string.education, "education", mode, checkedIndices, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 获取婚史选择器(多选)
     *
     * @param context
     * @param mode
     * @param checkedIndices      已经选中的项
     * @param selectItemsCallback 回调
     */
    public static void showMarriageMultiChoicePickerView(Context context, int mode, int[] checkedIndices, MultiChoiceOptionsPickerView.OnMultiChoiceSelectedListener selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Reads "marriage" with the marriage-history title, in multi-choice form.
        showMultiChoicePickerView(context, R.string.marriage_history, "marriage", mode, checkedIndices, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * Titles and placeholder labels are resolved through the application-wide context from
     * BaseApplication, so the getters can run without a caller-supplied context.
     */
    private static Context getContext() {
        return BaseApplication.getContext();
    }

    // 举报用户
    public static void showReportUserPickerView(Context context, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // The report picker fixes the mode to 1 and has no preselection. Its title is HTML markup
        // from a resource string rendered with Html.fromHtml, shown at text size 14.
        showSinglePickerView(context, Html.fromHtml(getContext().getString(R.string.dialog_report_type_title)), 14, "reportType",
                1, -1, selectItemsCallback, onPickerViewCallback);
    }

    // 不良信息
    public static void showBadInformationPickerView(Context context, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Fixed mode 1, no preselection and the default title size, over "badInformationType".
        showSinglePickerView(context, R.string.report_bad_information, "badInformationType", 1,
                -1, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 年龄选择器
     */
    public static void showAgeRangePickerView(Context context, int mode, int selectKey1, int selectKey2,
                                              RangePickerView.OnItemSelectListener<DictionaryBean> listener, OnPickerViewCallback onPickerViewCallback) {
        // Age range over "ageSpan", using the default overload that passes isSymmetry true.
        showRangePickerView(context, R.string.age, "ageSpan", mode, selectKey1, selectKey2, listener, onPickerViewCallback);
    }

    public static void showHeightRangePickerView(Context context, int mode, int selectKey1, int selectKey2,
                                                 RangePickerView.OnItemSelectListener<DictionaryBean> listener, OnPickerViewCallback onPickerViewCallback) {
        // Height range, also with isSymmetry true.
        showRangePickerView(context, R.string.height, "height", mode, selectKey1, selectKey2, listener, onPickerViewCallback);
    }

    public static void showSalaryRangePickerView(Context context, int mode, int selectKey1, int selectKey2,
                                                 RangePickerView.OnItemSelectListener<DictionaryBean> listener, OnPickerViewCallback onPickerViewCallback) {
        // Salary is the only range picker here that passes isSymmetry false.
        showRangePickerView(context, R.string.salary_month, "salaryObject", mode,
                selectKey1, selectKey2, listener, onPickerViewCallback, false);
    }

    public static void showRangePickerView(Context context, int title, String type, int mode, int selectKey1, int selectKey2, RangePickerView.OnItemSelectListener<DictionaryBean> listener,
                                           OnPickerViewCallback onPickerViewCallback) {
        // Defaults isSymmetry to true.
        showRangePickerView(context, title, type, mode, selectKey1, selectKey2, listener, onPickerViewCallback, true);
    }

    /**
     * 范围选择器 (年龄，身高，薪资等)
     * @param context               上下文
     * @param title                 标题
     * @param type                  类型
     * @param mode                  模式
     * @param selectKey1            选中的第一个键值
     * @param selectKey2            选中的第二个键值
     * @param listener              回调接口
     * @param isSymmetry            两个滚轮是否联动
     */
    public static void showRangePickerView(Context context, int title, String type, int mode, int selectKey1, int selectKey2,
                                           RangePickerView.OnItemSelectListener<DictionaryBean> listener, OnPickerViewCallback onPickerViewCallback, boolean isSymmetry) {
        // setSymmetry runs before the data check. When the dictionary parse returns null, the
        // method returns without the view callback or show().
        RangePickerView rangePickerView = new RangePickerView(context);
        rangePickerView.setSymmetry(isSymmetry);
        ArrayList<DictionaryBean> dictionaryBeans = getDictionaryData(type, mode);
        if (dictionaryBeans == null) {
            return;
        }
        rangePickerView.setPicker(dictionaryBeans);
        rangePickerView.setTitle(getContext().getString(title));
        rangePickerView.setCyclic(false);
        // The range view gets keys directly and does its own lookup, unlike the other builders,
        // which turn keys into positions with getIndex.
        rangePickerView.setSelectOptionsByKey(selectKey1, selectKey2);
        rangePickerView.setOnItemSelectListener(listener);

        if (onPickerViewCallback != null) {
            onPickerViewCallback.onPickerView(rangePickerView);
        }
        rangePickerView.show();
    }

    /**
     * 是否吸烟选择器
     * @param context
     * @param mode
     * @param selectKey
     * @param selectItemsCallback
     * @param onPickerViewCallback
     */
    public static void showCareSmokingWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Uses the "careSmoking" dictionary under the plain smoking title.
        showSinglePickerView(context, R.string.smoking, "careSmoking", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }

    /**
     * 是否喝酒选择器
     * @param context
     * @param mode
     * @param selectKey
     * @param selectItemsCallback
     * @param onPickerViewCallback
     */
    public static void showCareDrinkingWheelPickerView(Context context, int mode, int selectKey, OnSingleSelectItemsCallback selectItemsCallback, OnPickerViewCallback onPickerViewCallback) {
        // Uses the "careDrinking" dictionary under the plain drinking title.
        showSinglePickerView(context, R.string.drinking, "careDrinking", mode, selectKey, selectItemsCallback, onPickerViewCallback);
    }
}
