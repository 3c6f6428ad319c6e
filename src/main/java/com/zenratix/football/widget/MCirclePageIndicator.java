/*
 * Extends the library circle page indicator so that each page selection is also passed, by
 * position, to one optional listener.
 */
package com.zenratix.football.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

public class MCirclePageIndicator extends CirclePageIndicator{
    private OnButtonListener listener;

    public MCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCirclePageIndicator(Context context) {
        super(context);
    }

    @Override
    public void onPageSelected(int position) {
        // The base call runs first, so the indicator has moved to the new page before the listener
        // hears of it.
        super.onPageSelected(position);
        if(listener!=null) listener.setShow(position);
    }

    public interface OnButtonListener{
        void setShow(int position);
    }

    public void setOnButtonListener(OnButtonListener listener){
        this.listener = listener;
    }
}
