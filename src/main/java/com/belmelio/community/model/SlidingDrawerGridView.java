package com.belmelio.community.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures to the height of all its rows, so it can sit inside a scrolling parent
 * (a ScrollView or a list row) without scrolling by itself.
 */
public class SlidingDrawerGridView extends GridView {

    public SlidingDrawerGridView(Context context) {
        super(context);
    }

    public SlidingDrawerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingDrawerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
