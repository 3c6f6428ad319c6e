/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and draws a grey
 * underline and a coloured indicator along the bottom edge. PageListener feeds currentPosition and
 * currentOffset from the pager's scroll callbacks. onDraw uses them to place the indicator between
 * two tabs, and scrollToChild keeps the strip scrolled to the moving tab. setViewPager must come
 * before notifyDataSetChanged, which reads the pager's adapter.
 */
package com.zenratix.football.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager titled by the adapter's page titles, with an indicator
 * under the selected tab that follows the pager's scrolling. The strip is the pager's page-change
 * listener and passes every event on to the one set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int COLOR_SELECTED = Color.parseColor("#1E8449");
	private static final int COLOR_NORMAL = Color.parseColor("#333333");

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Set only by setViewPager; notifyDataSetChanged and the idle callback dereference it.
	 */
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private int currentPosition;
	/**
	 * The fraction, from 0 to 1, of the way from currentPosition towards the next page, as
	 * reported by onPageScrolled.
	 */
	private float currentOffset;
	private final int indicatorHeight;
	private final int underlineHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// A scroll view skips onDraw by default, and the indicator is drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		// The indicator is 3dp rounded to pixels; the underline is half a dp but never thinner
		// than 1px.
		indicatorHeight = (int) (3 * density + 0.5f);
		underlineHeight = Math.max(1, (int) (density / 2));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new PageListener());
		// Starts the indicator on the pager's current page with no fraction.
		currentPosition = pager.getCurrentItem();
		currentOffset = 0;
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegate = listener;
	}

	/** Rebuilds the tabs from the adapter's page titles. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setSingleLine(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Tabs share the width equally; wider titles make the strip scroll.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}
		updateTabColors();
		invalidate();
	}

	private void updateTabColors() {
		// Text colour follows the pager's current item, not currentPosition, so it changes on
		// selection rather than during a drag; before setViewPager, tab 0 is marked.
		int selected = pager == null ? 0 : pager.getCurrentItem();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (position >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(position);
		// Keeps the selected tab centred as far as the strip can scroll.
		int x = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
		// Example: on a strip 360px wide, a 120px tab at left 300 with no offset gives 300 - (360
		// - 120) / 2 = 180. Negative targets, near the first tabs, become 0.
		scrollTo(Math.max(0, x), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(Color.parseColor("#DDDDDD"));
		// The grey underline spans the whole tab row, including any part scrolled out of view.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		// The indicator slides from the current tab towards the next as the pager scrolls.
		View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
		float left = current.getLeft();
		float right = current.getRight();
		if (currentOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// A linear blend: with tabs at 0 to 100 and 100 to 200 and an offset of 0.25, the
			// indicator spans 25 to 125. The last tab has no next tab, so there it stays put.
			left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
			right = currentOffset * next.getRight() + (1f - currentOffset) * right;
		}
		paint.setColor(COLOR_SELECTED);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			if (position < tabsContainer.getChildCount()) {
				// The pixel offset is that fraction of the current tab's width, so the strip
				// scrolls in step with the drag.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegate != null) {
				delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateTabColors();
			// A jump without scrolling moves the indicator at once.
			if (currentOffset == 0f) {
				currentPosition = position;
				invalidate();
			}
			if (delegate != null) {
				delegate.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling stops, the indicator snaps to the pager's settled page, dropping
				// any fraction left from the last onPageScrolled.
				currentPosition = pager.getCurrentItem();
				currentOffset = 0;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
			if (delegate != null) {
				delegate.onPageScrollStateChanged(state);
			}
		}
	}
}
