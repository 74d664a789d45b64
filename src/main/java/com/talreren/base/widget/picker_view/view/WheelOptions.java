/*
 * Shows one to three linked levels of options on three wheels and reads the chosen items back.
 * setPicker stores the lists, gives each wheel an adapter over its level and hooks wheel 1 and
 * wheel 2 so that, under linkage, settling on an item rebuilds the adapters of the levels below
 * before the caller's listener runs. setCurrentItems moves the wheels top-down, rebuilding each
 * lower level from the position the wheel above actually took. subList2 and subList3 are the one
 * place where wheel positions become sub lists, and they return null for any position with no
 * list.
 */
package com.talreren.base.widget.picker_view.view;

import android.view.View;

import com.talreren.base.R;
import com.talreren.base.widget.picker_view.adapter.ArrayWheelAdapter;
import com.talreren.base.widget.picker_view.lib.WheelView;
import com.talreren.base.widget.picker_view.listener.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * Drives up to three {@link WheelView}s (ids options1, options2, options3 inside the given view)
 * showing one to three levels of options. With linkage, the second level shows the sub list of the
 * first wheel's item and the third level the sub list of the first two; otherwise each level shows
 * its first sub list. A level given as null is hidden.
 */
public class WheelOptions<T> {

    /**
     * Looked up once in the view given to the constructor. setPicker calls methods on all three,
     * so that view must contain all three ids.
     */
    private final WheelView wv_option1;
    private final WheelView wv_option2;
    private final WheelView wv_option3;

    /**
     * Kept by reference and not copied, so later changes to these lists show up the next time a
     * sub list is looked up.
     */
    private ArrayList<T> mOptions1Items;
    private ArrayList<ArrayList<T>> mOptions2Items;
    private ArrayList<ArrayList<ArrayList<T>>> mOptions3Items;

    /**
     * The listener overload of setPicker always sets this to true. Without linkage, wheels 2 and 3
     * keep their first sub list whatever is selected above.
     */
    private boolean linkage;

    private OnItemSelectedListener option1Listener;
    private OnItemSelectedListener option2Listener;

    public WheelOptions(View view) {
        wv_option1 = (WheelView) view.findViewById(R.id.options1);
        wv_option2 = (WheelView) view.findViewById(R.id.options2);
        wv_option3 = (WheelView) view.findViewById(R.id.options3);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        setPicker(options1Items, options2Items, options3Items, linkage, null, null);
    }

    /**
     * Linked levels, with listeners told the index of the first and second wheel after it settles
     * on an item (after the linked levels below it were refreshed) and after setCurrentItems.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items,
                          OnItemSelectedListener option1Listener, OnItemSelectedListener option2Listener) {
        setPicker(options1Items, options2Items, options3Items, true, option1Listener, option2Listener);
    }

    /**
     * Listeners and linkage are stored before the adapters are built, because subList2 and
     * subList3 read linkage.
     */
    private void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                           ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage,
                           OnItemSelectedListener option1Listener, OnItemSelectedListener option2Listener) {
        this.mOptions1Items = options1Items;
        this.mOptions2Items = options2Items;
        this.mOptions3Items = options3Items;
        this.linkage = linkage;
        this.option1Listener = option1Listener;
        this.option2Listener = option2Listener;

        wv_option1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wv_option1.setCurrentItem(0);
        // Visibility follows only whether the outer list is null, so an empty list still leaves
        // its wheel visible.
        wv_option2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wv_option3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        // Position 0 matches wheel 1, which was just set to 0, so with linkage the lower wheels
        // start on the first item's sub lists.
        wv_option2.setAdapter(new ArrayWheelAdapter<>(subList2(0)));
        wv_option2.setCurrentItem(0);
        wv_option3.setAdapter(new ArrayWheelAdapter<>(subList3(0, 0)));
        wv_option3.setCurrentItem(0);

        wv_option1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onOption1Selected(index);
            }
        });
        wv_option2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onOption2Selected(index);
            }
        });
    }

    /**
     * Wheel 3's list is picked using wheel 2's current position, read after wheel 2 got its new
     * adapter.
     */
    private void onOption1Selected(int index) {
        if (linkage) {
            wv_option2.setAdapter(new ArrayWheelAdapter<>(subList2(index)));
            wv_option3.setAdapter(new ArrayWheelAdapter<>(subList3(index, wv_option2.getCurrentItem())));
        }
        if (option1Listener != null) {
            option1Listener.onItemSelected(index);
        }
    }

    private void onOption2Selected(int index) {
        if (linkage) {
            wv_option3.setAdapter(new ArrayWheelAdapter<>(subList3(wv_option1.getCurrentItem(), index)));
        }
        if (option2Listener != null) {
            option2Listener.onItemSelected(index);
        }
    }

    /**
     * Returns the sub list for a wheel-1 position, or null when the level is missing, empty or the
     * position is out of range. With linkage, option1 2 and a level of size 2 gives null.
     */
    private ArrayList<T> subList2(int option1) {
        if (mOptions2Items == null || mOptions2Items.isEmpty()) {
            return null;
        }
        int index = linkage ? option1 : 0;
        return index >= 0 && index < mOptions2Items.size() ? mOptions2Items.get(index) : null;
    }

    /**
     * Returns the same kind of lookup one level deeper, and is null at either step that misses.
     * With linkage, (1, 3) where the second outer entry holds 3 lists gives null.
     */
    private ArrayList<T> subList3(int option1, int option2) {
        if (mOptions3Items == null || mOptions3Items.isEmpty()) {
            return null;
        }
        int index1 = linkage ? option1 : 0;
        int index2 = linkage ? option2 : 0;
        if (index1 < 0 || index1 >= mOptions3Items.size()) {
            return null;
        }
        ArrayList<ArrayList<T>> level = mOptions3Items.get(index1);
        if (level == null || index2 < 0 || index2 >= level.size()) {
            return null;
        }
        return level.get(index2);
    }

    /**
     * Moves the three wheels; indexes outside a level (-1 for none) pick its nearest item.
     */
    public void setCurrentItems(int option1, int option2, int option3) {
        // The order matters. Each lower adapter is rebuilt from the position the wheel above
        // reports back, not from the raw argument, before the lower index is applied to the new
        // list.
        wv_option1.setCurrentItem(option1);
        if (linkage) {
            wv_option2.setAdapter(new ArrayWheelAdapter<>(subList2(wv_option1.getCurrentItem())));
        }
        wv_option2.setCurrentItem(option2);
        if (linkage) {
            wv_option3.setAdapter(new ArrayWheelAdapter<>(subList3(wv_option1.getCurrentItem(), wv_option2.getCurrentItem())));
        }
        wv_option3.setCurrentItem(option3);
        // Both listeners get the positions the wheels settled on, so a caller sees the same values
        // as after a real selection.
        if (option1Listener != null) {
            option1Listener.onItemSelected(wv_option1.getCurrentItem());
        }
        if (option2Listener != null) {
            option2Listener.onItemSelected(wv_option2.getCurrentItem());
        }
    }

    public void setCurrentItems(int option1, int option2) {
        // The third wheel goes to its first item.
        setCurrentItems(option1, option2, 0);
    }

    /**
     * Moves only the second wheel, keeping the first where it is.
     */
    public void setCurrentItems(int option2) {
        // Wheel 1 and option1Listener are left untouched. Only wheel 3 is rebuilt, from the
        // current wheel-1 position.
        wv_option2.setCurrentItem(option2);
        if (linkage) {
            wv_option3.setAdapter(new ArrayWheelAdapter<>(subList3(wv_option1.getCurrentItem(), wv_option2.getCurrentItem())));
        }
        if (option2Listener != null) {
            option2Listener.onItemSelected(wv_option2.getCurrentItem());
        }
    }

    public void setLabels(String label1, String label2, String label3) {
        // A null label leaves that wheel's current label as it is.
        if (label1 != null) {
            wv_option1.setLabel(label1);
        }
        if (label2 != null) {
            wv_option2.setLabel(label2);
        }
        if (label3 != null) {
            wv_option3.setLabel(label3);
        }
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wv_option1.setCyclic(cyclic1);
        wv_option2.setCyclic(cyclic2);
        wv_option3.setCyclic(cyclic3);
    }

    /**
     * The selected item of each shown level, first level first. An entry is null when its level
     * has no items.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<T> getCurrentItemsModel() {
        // One entry per level whose outer list was non-null, matching the wheels setPicker made
        // visible. With options3Items null the result is [item1, item2].
        ArrayList<T> models = new ArrayList<>();
        models.add(selectedItem(wv_option1));
        if (mOptions2Items != null) {
            models.add(selectedItem(wv_option2));
        }
        if (mOptions3Items != null) {
            models.add(selectedItem(wv_option3));
        }
        return models;
    }

    @SuppressWarnings("unchecked")
    private T selectedItem(WheelView wheelView) {
        ArrayWheelAdapter<?> adapter = wheelView.getAdapter();
        // The cast holds because every adapter here is built from a list of T.
        return adapter == null ? null : (T) adapter.getItem(wheelView.getCurrentItem());
    }

    public WheelView getWheelViewOption2() {
        return wv_option2;
    }
}
