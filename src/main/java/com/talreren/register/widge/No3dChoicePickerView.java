/*
 * Bottom picker of up to three linked wheels over one of two dictionary hierarchies: occupations
 * with sub-jobs, or provinces with cities and districts. show loads the chosen lists into data1 to
 * data3 and then builds the wheel adapters. Scrolling the first wheel rebuilds the second from the
 * entries under the new item, then calls the second wheel's listener directly so the third is
 * rebuilt too. A lower wheel is hidden when it has no entries, and divider lines switch between
 * 100 and 150 dp. getCurrentSelectedItems reads the wheel positions back as one entry per level.
 */
package com.talreren.register.widge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talreren.base.util.DensityUtils;
import com.talreren.common.widget.no_3d_wheelview.OnWheelChangedListener;
import com.talreren.common.widget.no_3d_wheelview.WheelView;
import com.talreren.common.widget.picker_view.DictionaryBean;
import com.talreren.common.widget.picker_view.DictionaryUtil;
import com.talreren.meet.login.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * description : 底部滚轮选择器
 */

public class No3dChoicePickerView extends FrameLayout {
    /**
     * Kept only in source and used to mark the type argument of show.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE_CHOICE {}
    public static final int TYPE_CHOICE_NONE = -1;  // 无选择
    public static final int TYPE_CHOICE_JOB = 0;    // 职业选择
    /**
     * In initData, TYPE_CHOICE_NONE or any other value leaves the data lists as they were.
     */
    public static final int TYPE_CHOICE_HOME_TOWN = 1;  // 省市选择

    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;

    /**
     * Stays true until the second wheel's listener first completes a third-wheel rebuild. While it
     * is true, set default positions replace the computed ones.
     */
    private boolean isDefault = true;   // 默认第一项为选中项
    private int mDefaultOptions1 = -1;  // 默认选中项数组id
    private int mDefaultOptions2 = -1;  // 默认选中项数组id
    private int mDefaultOptions3 = -1;  // 默认选中项数组id
    private int unSelectedTextColor = Color.parseColor("#222222"); // 未选中文字颜色

    /**
     * data2 is indexed by data1 position, and data3 by data1 position and then data2 position.
     */
    private ArrayList<DictionaryBean> data1;
    private ArrayList<ArrayList<DictionaryBean>> data2;
    private ArrayList<ArrayList<ArrayList<DictionaryBean>>> data3;
    private OnWheelViewScrolledListener onWheelViewScrolledListener;
    /**
     * Stops repeated show calls from attaching a second copy of each listener.
     */
    private boolean listenersAdded = false;

    public No3dChoicePickerView(Context context) {
        this(context, null);
    }

    public No3dChoicePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public No3dChoicePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With no parent given, the root's layout_* attributes are ignored, and addView gives the
        // view default FrameLayout parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.no_3d_choice_picker_view, null);
        addView(view);

        wheelView1 = (WheelView) view.findViewById(R.id.wheelView1);
        wheelView2 = (WheelView) view.findViewById(R.id.wheelView2);
        wheelView3 = (WheelView) view.findViewById(R.id.wheelView3);

        wheelView1.setSelectedRoundTextColor(Color.parseColor("#4D222222")).setFontColor(Color.parseColor("#1A222222"))
                .setLineHeight(1).setLineWidth(-1).setLineColor(Color.parseColor("#1A000000"));
        wheelView2.setSelectedRoundTextColor(Color.parseColor("#4D222222")).setFontColor(Color.parseColor("#1A222222"))
                .setLineHeight(1).setLineWidth(-1).setLineColor(Color.parseColor("#1A000000"));
        wheelView3.setSelectedRoundTextColor(Color.parseColor("#4D222222")).setFontColor(Color.parseColor("#1A222222"))
                .setLineHeight(1).setLineWidth(-1).setLineColor(Color.parseColor("#1A000000"));
    }

    /**
     * 显示选项选择器
     */
    public void show(@TYPE_CHOICE int type) {
        // The data must be loaded before initWheelView builds its adapters from the fields.
        initData(type);
        initWheelView();
    }

    /**
     * 初始化滚轮数据
     */
    private void initData(int type) {
        // For occupations data3 is null, so the third wheel stays hidden and the second wheel's
        // listener only notifies.
        switch (type) {
            case TYPE_CHOICE_JOB:
                data1 = DictionaryUtil.getDictionaryData("occupation", 1);
                data2 = DictionaryUtil.getSubJob(1);
                data3 = null;
                break;
            case TYPE_CHOICE_HOME_TOWN:
                data1 = DictionaryUtil.getProvinces(1);
                data2 = DictionaryUtil.getCities(1);
                data3 = DictionaryUtil.getDistricts(1);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化滚轮
     */
    private void initWheelView() {
        // If data1 is still null (an unknown type on the first show), the adapter reports zero
        // items.
        ChoiceAdapter adapter = new ChoiceAdapter(getContext(), data1);
        initWheelAdapter(adapter);
        wheelView1.setViewAdapter(adapter);

        // The second wheel starts with the group under the first entry of data1.
        if (data2 != null && !data2.isEmpty()) {
            wheelView2.setVisibility(VISIBLE);
            adapter = new ChoiceAdapter(getContext(), data2.get(0));
            initWheelAdapter(adapter);
            wheelView2.setViewAdapter(adapter);
            wheelView2.setCurrentItem(wheelView1.getCurrentItem());
        } else {
            wheelView2.setVisibility(GONE);
        }

        if (data3 != null && !data3.isEmpty()) {
            // This reads the first list of the first group, so data3 must hold at least one inner
            // list at index 0.
            adapter = new ChoiceAdapter(getContext(), data3.get(0).get(0));
            initWheelAdapter(adapter);
            wheelView3.setViewAdapter(adapter);
            wheelView3.setCurrentItem(wheelView1.getCurrentItem());
            // Dividers are 100 dp when three wheels show and 150 dp when the third is hidden.
            if (data3.get(0).get(0).size() > 0) {
                wheelView3.setVisibility(VISIBLE);
                resetLineWidth(100);
            } else {
                wheelView3.setVisibility(GONE);
                resetLineWidth(150);
            }
        } else {
            wheelView3.setVisibility(GONE);
            resetLineWidth(150);
        }

        wheelView3.setCurrentItem(wheelView3.getCurrentItem());

        // The third wheel is the last level, so a change there only notifies the outer listener.
        OnWheelChangedListener wheelView3ChangedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (onWheelViewScrolledListener != null) {
                    onWheelViewScrolledListener.onWheelViewScrolled();
                }
            }
        };
        OnWheelChangedListener wheelView2ChangedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // With two-level data there is nothing to cascade into, so it only notifies.
                if (data3 == null || data3.isEmpty()) {
                    isDefault = false;
                    if (onWheelViewScrolledListener != null) {
                        onWheelViewScrolledListener.onWheelViewScrolled();
                    }
                    return;
                }
                int opt1Select = wheelView1.getCurrentItem();
                // Both indexes are clamped to the last valid position. With 5 cities under the
                // chosen province and newValue 7, newValue becomes 4. An empty city group gives
                // -1, which hides the third wheel.
                opt1Select = opt1Select >= data3.size() - 1 ? data3.size() - 1 : opt1Select;
                newValue = newValue >= data2.get(opt1Select).size() - 1 ? data2.get(opt1Select).size() - 1 : newValue;
                if (newValue < 0) {
                    wheelView3.setVisibility(GONE);
                    isDefault = false;
                    if (onWheelViewScrolledListener != null) {
                        onWheelViewScrolledListener.onWheelViewScrolled();
                    }
                    return;
                }
                int opt3 = wheelView3.getCurrentItem();
                opt3 = opt3 >= data3.get(opt1Select).get(newValue).size() - 1 ? data3.get(opt1Select).get(newValue).size() - 1 : opt3;
                if (isDefault && mDefaultOptions3 != -1) {
                    opt3 = mDefaultOptions3;
                }
                // The third wheel is rebuilt from the districts under the chosen city and reset to
                // its first item.
                ChoiceAdapter adapter = new ChoiceAdapter(getContext(), data3.get(opt1Select).get(newValue));
                initWheelAdapter(adapter);
                wheelView3.setViewAdapter(adapter);
                wheelView3.setCurrentItem(0);
                if (data3.get(opt1Select).get(newValue).size() > 0) {
                    wheelView3.setVisibility(VISIBLE);
                    resetLineWidth(100);
                } else {
                    wheelView3.setVisibility(GONE);
                    resetLineWidth(150);
                }
                isDefault = false;
                if (onWheelViewScrolledListener != null) {
                    onWheelViewScrolledListener.onWheelViewScrolled();
                }
            }
        };
        OnWheelChangedListener wheelView1ChangedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Nothing below the first wheel when data2 is missing, so no cascade or
                // notification.
                if (data2 == null || data2.isEmpty()) {
                    return;
                }
                int opt2Select = wheelView2.getCurrentItem();
                opt2Select = opt2Select >= data2.get(newValue).size() - 1 ? data2.get(newValue).size() - 1 : opt2Select;
                if (isDefault && mDefaultOptions2 != -1) {
                    opt2Select = mDefaultOptions2;
                }
                // The second wheel is hidden when the chosen entry has no sub-items.
                if (data2.get(newValue).size() > 0) {
                    wheelView2.setVisibility(VISIBLE);
                    resetLineWidth(100);
                } else {
                    wheelView2.setVisibility(GONE);
                    resetLineWidth(150);
                }
                ChoiceAdapter  adapter = new ChoiceAdapter(getContext(), data2.get(newValue));
                initWheelAdapter(adapter);
                wheelView2.setViewAdapter(adapter);
                wheelView2.setCurrentItem(0);
                // The second wheel's listener is called directly with its current position so the
                // third wheel follows the new first-level item. Because that listener also
                // notifies, the outer listener fires twice for each first-wheel change.
                wheelView2ChangedListener.onChanged(wheelView2, wheelView2.getCurrentItem(), wheelView2.getCurrentItem());
                if (onWheelViewScrolledListener != null) {
                    onWheelViewScrolledListener.onWheelViewScrolled();
                }
            }
        };
        // Listeners are attached once, on the first show, after the initial adapters are set.
        // They read the current data fields, so later shows reuse them.
        if (!listenersAdded) {
            listenersAdded = true;
            wheelView1.addChangingListener(wheelView1ChangedListener);
            wheelView2.addChangingListener(wheelView2ChangedListener);
            wheelView3.addChangingListener(wheelView3ChangedListener);
        }
    }

    /**
     * 设置wheelView的分割线长度 dp
     */
    private void resetLineWidth(int lineWidth) {
        lineWidth = DensityUtils.dp2px(getContext(), lineWidth);
        wheelView1.setLineWidth(lineWidth);
        wheelView2.setLineWidth(lineWidth);
        wheelView3.setLineWidth(lineWidth);
    }

    /**
     * 设置wheelView的文字颜色
     */
    private void initWheelAdapter(ChoiceAdapter adapter) {
        // Every adapter built here gets the same unselected text color, whichever wheel it feeds.
        adapter.setTextColor(unSelectedTextColor);
    }

    /**
     * 获取滚轮所在元素
     */
    public List<DictionaryBean> getCurrentSelectedItems() {
        // The result always has three entries in level order, with null for any level that has no
        // item.
        List<DictionaryBean> selectedItems = new ArrayList<>(3);
        if (data1 == null || data1.isEmpty()) {
            selectedItems.add(null);
        } else {
            selectedItems.add(data1.get(wheelView1.getCurrentItem()));
        }

        if (data2 == null || data2.isEmpty()) {
            // If the group exists but is shorter than the second wheel's position, this level adds
            // null.
            selectedItems.add(null);
        } else if(data2.get(wheelView1.getCurrentItem()) != null
                && data2.get(wheelView1.getCurrentItem()).size() > wheelView2.getCurrentItem()){
            // Returns the entry at the second wheel's position within the group under the first
            // wheel's item.
            selectedItems.add(data2.get(wheelView1.getCurrentItem()).get(wheelView2.getCurrentItem()));
        } else {
            selectedItems.add(null);
        }

        if (data3 == null || data3.isEmpty()) {
            selectedItems.add(null);
        } else {
            // Assumes the first wheel position is a valid index into data3.
            ArrayList<ArrayList<DictionaryBean>> group = data3.get(wheelView1.getCurrentItem());
            // A second-wheel position past the end of the group gives null; the third-wheel
            // position is used as it stands.
            List<DictionaryBean> subList = wheelView2.getCurrentItem() < group.size() ? group.get(wheelView2.getCurrentItem()) : null;
            if (subList == null || subList.size() <= 0) {
                selectedItems.add(null);
            } else {
                selectedItems.add(subList.get(wheelView3.getCurrentItem()));
            }
        }
        return selectedItems;
    }

    /**
     * 设置默认选项
     */
    public void setWheelItem(int item1, int item2, int item3) {
        // Positions are set top-down, so if a wheel change rebuilds the wheels below it, their
        // positions are applied afterwards.
        wheelView1.setCurrentItem(item1);
        wheelView2.setCurrentItem(item2);
        wheelView3.setCurrentItem(item3);
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null stops notifications.
     */
    public void setOnWheelViewScrolledListener(OnWheelViewScrolledListener onWheelViewScrolledListener) {
        this.onWheelViewScrolledListener = onWheelViewScrolledListener;
    }

    public interface OnWheelViewScrolledListener {
        /**
         * wheelView滚动事件
         */
        void onWheelViewScrolled();
    }
}
