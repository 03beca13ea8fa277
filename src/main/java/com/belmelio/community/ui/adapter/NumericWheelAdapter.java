package com.belmelio.community.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items for the whole numbers from min to max, each shown with an optional format and
 * label, e.g. "03 月".
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final int minValue;
    private int maxValue;
    private final String format;
    private String label;
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * @param format a String.format pattern for the value, e.g. "%02d"; null shows the plain number
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * Text put after each value.
     */
    public void setLabel(String label) {
        this.label = label;
        notifyDataChanged();
    }

    /**
     * Changes the last value and tells the wheels showing this adapter.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = cachedView instanceof TextView ? (TextView) cachedView : newTextView();
        int value = minValue + index;
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        textView.setText(label != null ? text + label : text);
        return textView;
    }

    private TextView newTextView() {
        TextView textView = new TextView(context);
        // The wheel draws the item without a parent; TextView needs layout params to re-layout on setText.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        textView.setPadding(pad, pad, pad, pad);
        return textView;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
