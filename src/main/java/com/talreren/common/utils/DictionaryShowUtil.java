/*
 * Builds display strings and keys from DictionaryBean picker selections: range labels, place names
 * and their finest key, job keys, age, height and income ranges, and multi-choice labels. Each
 * bean pairs an int key with a display value. A key of -1 (KEY_DEFAULT_VALUE) means "no limit",
 * and the bean methods treat it as unset. The age and height labels are built from keys, while the
 * income label is built from values. None of the label builders checks that from is below to;
 * isRangeValid performs that check, and getRangeInvalidToast supplies the message.
 */
package com.talreren.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talreren.common.R;
import com.talreren.common.widget.picker_view.DictionaryBean;
import com.talreren.log.LogUtils;

import java.util.List;

/**
 * 功能： {@link DictionaryBean}的一些工具类方法
 */

public class DictionaryShowUtil {

    /**
     * Joins the two ends of a range and the levels of a place.
     */
    public static final String HYPHEN = "-";//连接符
    /**
     * The bean key meaning "no limit"; it is also returned when no usable key is found.
     */
    public static final int KEY_DEFAULT_VALUE = -1;//key的不限默认值


    /**
     * 获取String的范围信息，比如“160-190cm”<br/><br/>
     * <p>
     * 如果之传入一个参数，则返回传入的那个值<br/>
     * 比如“37岁”<br/><br/>
     * 如果都传入值，并且相等，则只返回其中的一个值<br/>
     * 比如“37岁”<br/>
     * 如果都传入值，并且不相等，则返回带连接符的键值<br/>
     * 比如“160-190cm”
     *
     * @param from 开始value值
     * @param to   结束value值
     * @return 返回范围元素可显示的字符串
     */
    public static String getRangeString(String from, String to, String unit) {
        // When both ends are empty the result is "" rather than the unit alone. Otherwise the unit
        // is appended once, so ("160","190","cm") gives "160-190cm".
        String range = getRangeString(from, to);
        return range == null ? "" : range + unit;
    }

    /**
     * 获取String的范围信息，比如“160-190”<br/><br/>
     * <p>
     * 如果都传递null,则返回null<br/><br/>
     * 如果之传入一个参数，则返回传入的那个值<br/><br/>
     * 如果都传入值，并且相等，则只返回其中的一个值<br/><br/>
     * 如果都传入值，并且不相等，则返回带连接符的键值<br/>
     * 比如“160-190”
     *
     * @param from 开始value值
     * @param to   结束value值
     * @return 返回范围元素可显示的字符串
     */
    public static String getRangeString(String from, String to) {
        // TextUtils.isEmpty treats null and length 0 alike, so "" and null take the same branches.
        if (TextUtils.isEmpty(from) && TextUtils.isEmpty(to)) {
            return null;
        } else if (TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            return to;
        } else if (!TextUtils.isEmpty(from) && TextUtils.isEmpty(to)) {
            return from;
        } else {
            // Equal strings collapse to one, so ("37","37") gives "37". The comparison is textual,
            // so "037" and "37" are joined as a range.
            if (from.equals(to)) {
                return from;
            } else {
                return from + HYPHEN + to;
            }

        }
    }

    /**
     * 编写一个得到地点的String
     *
     * @param province
     * @param city
     * @param region
     * @return
     */
    public static String getPlaceValue(DictionaryBean province, DictionaryBean city, DictionaryBean region) {
        StringBuilder value = new StringBuilder();

        // The province is appended without a default-key check, so an unset province still
        // contributes its text. City and region are skipped when unset, which leaves no trailing
        // hyphen, e.g. "Province-City".
        if (province != null) {
            value.append(province.getPickerViewText());
        }

        if (city != null && city.key != KEY_DEFAULT_VALUE) {
            value.append(HYPHEN).append(city.getPickerViewText());
        }

        if (region != null && region.key != KEY_DEFAULT_VALUE) {
            value.append(HYPHEN).append(region.getPickerViewText());
        }
        return value.toString();
    }

    /**
     * 编写一个得到地点的Key
     *
     * @return 返回最细粒度的key
     */
    public static int getPlaceKey(DictionaryBean province, DictionaryBean city, DictionaryBean region) {
        int key;
        // Checks run from finest to coarsest: a set region wins, then a set city, then the
        // province. The province is returned even when its own key is -1.
        if (region != null && region.key != KEY_DEFAULT_VALUE) {
            key = region.key;
        } else if (city != null && city.key != KEY_DEFAULT_VALUE) {
            key = city.key;
        } else if (province != null) {
            key = province.key;
        } else {
            key = KEY_DEFAULT_VALUE;
        }
        return key;
    }

    /**
     * 这个是期望值中，选择工种所触发后
     * 需要获取的key
     *
     * @param type
     * @param detail
     * @return
     */
    public static int getJobDetail(DictionaryBean type, DictionaryBean detail) {
        int key;
        // The type counts only if its key is non-negative, so any negative type key, not only -1,
        // falls through to the default.
        if (detail != null && detail.key != KEY_DEFAULT_VALUE) {
            key = detail.key;
        } else if (type != null && type.key >= 0) {
            //得到二级类型的ID,如果其值不限是-1
            key = type.key;
        } else {
            key = KEY_DEFAULT_VALUE;
        }
        return key;
    }


    /**
     * 其value值为int类型的range key的合法性是否合法
     * 必须小于等于end
     *
     * @param begin          范围开始key
     * @param end            范围结束key
     * @return true表示合法
     */
    public static boolean isRangeValid(DictionaryBean begin, DictionaryBean end) {
        //如果是不限
        if (end.key == KEY_DEFAULT_VALUE) {
            return true;
        }
        // Both beans must be non-null. An unset begin (-1) passes against any end of 0 or more, so
        // only two set keys in the wrong order fail; begin 10 with end 3 gives false.
        return begin.key <= end.key;
    }


    /**
     * value值是int类型的，其添加了不合法toast提示
     */
    public static String getRangeInvalidToast(Context context, String rangeType) {
        // Formats the string resource with rangeType as its argument.
        return context.getString(R.string.error_n_range_invalid, rangeType);
    }


    /**
     * 获取String的年龄范围信息，比如“22-27岁”<br/><br/>
     * <p>
     * 如果前面的值是“不限”，则取后面的key，并带“岁以下”<br/>
     * 如果后面的值是“不限”，则取前面的key，并带“岁以上”<br/>
     * 比如“20岁以上”<br/><br/>
     * 如果都传入值，并且相等，则只返回其中的一个值<br/>
     * 比如“20岁”<br/><br/>
     * 如果都传入值，并且不相等，则返回带连接符的键值<br/>
     * 比如“23-25岁”<br/><br/>
     * 如果两个都是“不限”，则取前面的那个值的“{@link DictionaryBean#value}”<br/><br/>
     * 需要注意的是，这里并不判断key与key之前的关系，只能是从开始到结束 <br/><br/>
     * 与{@link #getHeightString(DictionaryBean, DictionaryBean)} 是一对儿
     *
     * @param from 开始chooseLife值
     * @param to   结束chooseLife值
     * @return 返回范围元素可显示的字符串
     */
    public static String getAgeString(DictionaryBean from, DictionaryBean to) {
        StringBuilder value = new StringBuilder();

        // Keys are printed directly as years: (22,27) gives "22-27岁", (20,20) gives "20岁", and
        // (-1,30) gives "30岁以下".
        if (from.key != KEY_DEFAULT_VALUE && to.key != KEY_DEFAULT_VALUE) {
            if (from.key == to.key) {
                value.append(from.key).append("岁");
            } else {
                value.append(from.key).append(HYPHEN).append(to.key).append("岁");
            }
        } else if (from.key == KEY_DEFAULT_VALUE && to.key != KEY_DEFAULT_VALUE) {
            value.append(to.key).append("岁以下");
        } else if (from.key != KEY_DEFAULT_VALUE) {
            // Only an unset to reaches this branch, because the both-set case was handled first;
            // from alone gives e.g. "20岁以上".
            value.append(from.key).append("岁以上");
        } else {
            // When both ends are unset, the from bean's own value text is shown as the label.
            value.append(from.value);
        }
        return value.toString();
    }

    /**
     * 获取String的身高范围信息，比如“160-180cm”<br/><br/>
     * <p>
     * 如果都传入值，并且相等，则只返回其中的一个值<br/>
     * 比如“160cm” <br/><br/>
     * 如果都传入值，并且不相等，则返回带连接符的键值<br/>
     * 比如“160-180cm”  <br/><br/>
     * 如果后面的值是“不限”，则取前面的key<br/>
     * 比如“160cm以上”  <br/><br/>
     * 如果两个都是“不限”，则取前面的那个值的“{@link DictionaryBean#value}”<br/><br/>
     * 需要注意的是，这里并不判断key与key之前的关系，只能是从开始到结束 <br/><br/>
     * 与{@link #getAgeString(DictionaryBean, DictionaryBean)} 是一对儿
     *
     * @param from 开始chooseHeight值-如果值为“不限”，则只返回to，并带“cm以下”
     * @param to   结束chooseHeight值-如果值为“不限”，则只返回from，并带“cm以上”
     * @return 返回范围元素可显示的字符串
     */
    public static String getHeightString(DictionaryBean from, DictionaryBean to) {
        StringBuilder value = new StringBuilder();
        // These are the same branches as getAgeString with a cm suffix, with keys read as
        // centimetres; (160,180) gives "160-180cm".
        if (from.key != KEY_DEFAULT_VALUE && to.key != KEY_DEFAULT_VALUE) {
            if (from.key == to.key) {
                value.append(from.key).append("cm");
            } else {
                value.append(from.key).append(HYPHEN).append(to.key).append("cm");
            }
        } else if (from.key == KEY_DEFAULT_VALUE && to.key != KEY_DEFAULT_VALUE) {
            value.append(to.key).append("cm以下");
        } else if (from.key != KEY_DEFAULT_VALUE && to.key == KEY_DEFAULT_VALUE) {
            value.append(from.key).append("cm以上");
        } else {
            value.append(from.value);
        }

        return value.toString();
    }

    /**
     * 获取收入范围信息，比如“3000-5000元”<br/><br/>
     * <p>
     * 如果只有一边有值，则返回那个值，并带“以上”或“以下”<br/>
     * 比如“8000元以上”<br/><br/>
     * 如果都传入值，并且相等，则只返回其中的一个值<br/>
     * 比如“20000元” <br/><br/>
     * 如果都传入值，并且不相等，则返回带连接符的键值<br/>
     * 比如“3000-5000元”  <br/><br/>
     *
     * @param from 开始chooseIncome值
     * @param to   结束chooseIncome值
     * @return 返回范围元素可显示的字符串
     */
    public static String getIncomeString(DictionaryBean from, DictionaryBean to) {
        StringBuilder value = new StringBuilder();
        if (from.key != KEY_DEFAULT_VALUE && to.key != KEY_DEFAULT_VALUE) {//前后都有值
            if (from.key == to.key) {
                value.append(from.value);
            } else {
                // The last character of from.value is dropped so the unit appears once: "3000元"
                // and "5000元" give "3000-5000元". This assumes from.value ends in a one-character
                // unit.
                value.append(from.value.substring(0, from.value.length() - 1)).append(HYPHEN).append(to.value);
            }
        } else if (from.key == KEY_DEFAULT_VALUE && to.key != KEY_DEFAULT_VALUE) {//只传入了后面的元素
            value.append(to.value).append("以下");
        } else if (from.key != KEY_DEFAULT_VALUE && to.key == KEY_DEFAULT_VALUE) {//只传入了前面的元素
            // Income uses bean values, not keys, so the suffix follows the value text; "8000元"
            // with an unset to gives "8000元以上".
            value.append(from.value).append("以上");
        } else {//两个都不限
            value.append(from.value);
        }
        return value.toString();
    }

    /**
     * 多选拼接标签方法
     * <br>
     * 如果遇到值为-1的元素，则只返回该元素的value<br>
     * 如果拼接结果为空，则返回不限<br/>
     *
     * @param dictionaryBeanList list
     * @return 多选的标签
     */
    public static String getMultiChoiceString(List<DictionaryBean> dictionaryBeanList) {
        if (dictionaryBeanList == null || dictionaryBeanList.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int size = dictionaryBeanList.size();
        for (int i = 0; i < size; i++) {
            DictionaryBean dictionaryBean = dictionaryBeanList.get(i);
            // A "no limit" entry discards everything joined so far and ends the loop, so [A, B,
            // 不限] gives just that entry's value.
            if (dictionaryBean.key == KEY_DEFAULT_VALUE) {//不限
                stringBuilder.delete(0, stringBuilder.length());
                stringBuilder.append(dictionaryBean.value);
                break;
            }
            // Values are joined with "/" in list order, so [A, B] gives "A/B".
            if (i == 0) {
                stringBuilder.append(dictionaryBean.value);
            } else {
                stringBuilder.append("/").append(dictionaryBean.value);
            }
        }
        // Falls back to "不限" when nothing was joined, such as a single entry whose value is empty.
        if (TextUtils.isEmpty(stringBuilder)) {
            stringBuilder.append("不限");
        }
        return stringBuilder.toString();
    }


    public static void main(String[] args) {
        // A sample check: begin key 10 and end key 3 make isRangeValid return false, and that
        // result is logged.
        DictionaryBean begin = new DictionaryBean("10", 10);
        DictionaryBean end = new DictionaryBean("20", 3);
        LogUtils.d(DictionaryShowUtil.isRangeValid(begin, end));
    }

}
