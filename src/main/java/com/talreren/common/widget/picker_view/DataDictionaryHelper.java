package com.talreren.common.widget.picker_view;

import android.content.Context;

import com.talreren.common.R;
import com.talreren.common.application.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The data dictionary (places, occupations, ...) shipped as the asset data_dictionary.json: one array per type,
 * each item {"key": int, "value": label} with its sub-levels under their own names ("city", "district",
 * "secondOccupation").
 */
public class DataDictionaryHelper {

    private static final String ASSET = "data_dictionary.json";

    private static JSONObject dictionary;

    /** The items of one type, or null when the dictionary has none. */
    public static synchronized JSONArray getDataByType(String type) {
        if (dictionary == null) {
            dictionary = load(BaseApplication.getContext());
        }
        return dictionary == null ? null : dictionary.optJSONArray(type);
    }

    /**
     * Items as beans. A non-empty list starts with a "please select" entry in mode 3 and a "no limit" entry in
     * mode 2, both with key -1.
     */
    public static ArrayList<DictionaryBean> parseDicItem(JSONArray array, int mode) throws JSONException {
        ArrayList<DictionaryBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            list.add(new DictionaryBean(item.getString("value"), item.getInt("key")));
        }
        if (!list.isEmpty() && (mode == 3 || mode == 2)) {
            Context context = BaseApplication.getContext();
            String label = context.getString(mode == 3 ? R.string.please_select : R.string.no_limit);
            list.add(0, new DictionaryBean(label, -1));
        }
        return list;
    }

    private static JSONObject load(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
