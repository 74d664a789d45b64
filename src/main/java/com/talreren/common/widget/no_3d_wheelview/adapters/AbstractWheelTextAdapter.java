/*
 * Supplies a wheel's item views as TextViews that show the subclass's item texts, plus an optional
 * empty-item view, and tells registered observers when the data changes or is invalidated. getItem
 * checks the index, reuses or creates a view (inflating the item layout or building a TextView in
 * code), finds its TextView, sets the text and styles it through configureTextView. A layout with
 * no usable TextView is replaced by a code-made one. Text color, size and resource ids are mutable
 * fields read each time a view is produced, so changes affect only views made or refreshed
 * afterwards.
 */
package com.talreren.common.widget.no_3d_wheelview.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are texts ({@link #getItemText(int)}) shown in a TextView.
 * <p>
 * The item view is inflated from the item resource (a layout whose root is a TextView, or that
 * holds the TextView with the item text resource id); without a resource, or when the layout
 * can't be inflated, a centred single-line TextView is made in code.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Item resource value: build the TextView in code. */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /**
     * Zero means "no resource": as the item text id it selects the first TextView found in the
     * item; as the empty item id it means no empty view.
     */
    protected static final int NO_RESOURCE = 0;

    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#222222");

    /** In sp. */
    public static final int DEFAULT_TEXT_SIZE = 18;

    /** Vertical padding of code-made items, in dp. */
    private static final int DEFAULT_ITEM_PADDING = 8;

    private static final String TAG = "AbstractWheelTextAdapter";

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * Either a layout id, NO_RESOURCE or TEXT_VIEW_ITEM_RESOURCE; the last two both give a
     * code-made TextView.
     */
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int emptyItemResourceId;

    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    /**
     * Created on the first registration; stays null until then, so every use checks for null.
     */
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        // Code-made TextViews, with the text taken from the root view.
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Text of item {@code index}.
     */
    protected abstract CharSequence getItemText(int index);

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * @return text size in sp of code-made items
     */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemResource() {
        return itemResourceId;
    }

    /**
     * Layout of an item: its root TextView, or the view with {@link #setItemTextResource(int)}.
     */
    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public int getItemTextResource() {
        return itemTextResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public int getEmptyItemResource() {
        return emptyItemResourceId;
    }

    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give no view rather than an exception.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = createView(itemResourceId, parent);
        }
        // A reused convertView is searched the same way as a new one, so it must hold a TextView
        // matching the current text resource id.
        TextView textView = findTextView(convertView, itemTextResourceId);
        // The found view is dropped here and the caller gets the new TextView instead.
        if (textView == null && convertView != null) {
            // The layout has no usable TextView: fall back to a code-made item.
            convertView = createTextView();
            textView = (TextView) convertView;
        }
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text clears the view rather than leaving stale text from a reused view.
            textView.setText(text == null ? "" : text);
            configureTextView(textView);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With no empty item resource, the result stays null when nothing is passed in.
            convertView = emptyItemResourceId == NO_RESOURCE ? null : createView(emptyItemResourceId, parent);
        }
        // Only a TextView root is styled; no text is set on empty items.
        if (convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    /**
     * Applies the adapter's text color (and, for code-made items, size and layout).
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        // An inflated layout only gets the text color. Gravity, size, single line and ellipsis go
        // to code-made views, marked by the TRUE tag, or to any view when the adapter is set to
        // TEXT_VIEW_ITEM_RESOURCE.
        if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE || Boolean.TRUE.equals(view.getTag())) {
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private View createView(int resource, ViewGroup parent) {
        // Both sentinel values skip inflation, so an empty item resource of -1 also yields a
        // code-made view.
        if (resource == NO_RESOURCE || resource == TEXT_VIEW_ITEM_RESOURCE) {
            return createTextView();
        }
        try {
            // Not attached, so the parent only provides layout params; the wheel adds the view
            // itself.
            return inflater.inflate(resource, parent, false);
        } catch (Resources.NotFoundException | android.view.InflateException e) {
            Log.w(TAG, "item layout can't be inflated, using a plain TextView", e);
            return createTextView();
        }
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        // The padding is converted from dp to pixels with the display density and truncated, e.g.
        // 8 dp at density 1.5 gives 12 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ITEM_PADDING,
                context.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // marks the view as code-made, so configureTextView styles it
        textView.setTag(Boolean.TRUE);
        return textView;
    }

    private static TextView findTextView(View view, int textResource) {
        if (view == null) {
            return null;
        }
        // Without a text id the view itself, or its first TextView in depth-first order, holds the
        // text.
        if (textResource == NO_RESOURCE) {
            return firstTextView(view);
        }
        View textView = view.findViewById(textResource);
        // A missing id or a non-TextView with that id both give null, which makes getItem fall
        // back to a code-made item.
        return textView instanceof TextView ? (TextView) textView : null;
    }

    /**
     * Pre-order search: a parent's earlier child subtree is searched fully before later children.
     */
    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<>();
        }
        // Registering the same observer twice keeps one entry, so it is notified once per event.
        if (!datasetObservers.contains(observer)) {
            datasetObservers.add(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * Tells the wheels showing this adapter that the items changed.
     */
    public void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            // Iterates a copy so that an observer may unregister itself from within onChanged
            // without disturbing the loop.
            for (DataSetObserver observer : new ArrayList<>(datasetObservers)) {
                observer.onChanged();
            }
        }
    }

    public void notifyDataInvalidatedEvent() {
        if (datasetObservers != null) {
            // Same copy as in notifyDataChangedEvent, for onInvalidated callbacks.
            for (DataSetObserver observer : new ArrayList<>(datasetObservers)) {
                observer.onInvalidated();
            }
        }
    }
}
