package com.zenratix.football.widget.slider.Tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that reports page changes to any number of listeners and can transform its pages
 * while they scroll.
 */
public class ViewPagerEx extends ViewPager {
	/**
	 * Listeners are called in the order they were added.
	 */
	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	/**
	 * Null means pages are left untransformed.
	 */
	private PageTransformer transformer;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/** Transforms a page; position is its place relative to the centre page: 0 centre, -1 left, 1 right. */
	public interface PageTransformer {
		void transformPage(View page, float position);
	}

	public ViewPagerEx(Context context) {
		this(context, null);
	}

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The single listener slot of the support pager fans events out to the list.
		super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Iterating over a copy lets a listener add listeners during the callback without
				// a ConcurrentModificationException.
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/** Adding a listener that is already there changes nothing. */
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setPageTransformer(PageTransformer transformer) {
		this.transformer = transformer;
		// Pages keep no trace of a transformer that is taken away.
		if (transformer == null) {
			// Only the scale and pivot are reset; the pivot goes back to the view's centre.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.setScaleX(1f);
				child.setPivotX(child.getWidth() / 2f);
			}
		}
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		// Super runs first, so page listeners hear the scroll before the pages are transformed.
		super.onPageScrolled(position, offset, offsetPixels);
		// The width check avoids dividing by zero before the first layout.
		if (transformer != null && getWidth() > 0) {
			int scrollX = getScrollX();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Example: width 1080, child left 1080, scrollX 540 gives position 0.5, half a
				// page to the right.
				transformer.transformPage(child, (child.getLeft() - scrollX) / (float) getWidth());
			}
		}
	}
}
