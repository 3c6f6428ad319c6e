/*
 * Draws a letter index over the right edge of the list and turns touches on it into jumps. The
 * index shows only while the fast-scroll flag is set, search mode is off and the adapter is a
 * SectionIndexer with sections. A down touch on the bar is intercepted and sets mIndexing; each
 * move maps the finger's height to a section and selects its first row, and draw highlights that
 * letter and shows a large preview until the finger lifts.
 */
package com.zenratix.football.widget.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Contact list with an index of the adapter's sections (A to Z, "#") on its right edge. Touching
 * or dragging along the index jumps to the first row of the letter and shows the letter large in
 * the middle. The index replaces the platform fast scroller (setFastScrollEnabled) and is hidden
 * in search mode.
 */
public class ContactListViewImpl extends ListView {

	/**
	 * Bar width, edge margin and preview box size, in dp, scaled by mDensity.
	 */
	private static final int BAR_DP = 20, MARGIN_DP = 4, PREVIEW_DP = 64;

	private SectionIndexer mIndexer;
	private boolean mIndexEnabled;
	private boolean mInSearchMode;
	/** The finger is on the index. */
	private boolean mIndexing;
	/**
	 * -1 means no section is being touched or highlighted.
	 */
	private int mSection = -1;
	private final float mDensity;
	private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public ContactListViewImpl(Context context) {
		this(context, null);
	}

	public ContactListViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mIndexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
		mSection = -1;
		invalidate();
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// super is not called, so the platform fast scroller stays off and the flag only controls
		// this index.
		mIndexEnabled = enabled;
		invalidate();
	}

	public void setInSearchMode(boolean inSearchMode) {
		mInSearchMode = inSearchMode;
		mIndexing = false;
		invalidate();
	}

	private boolean indexShown() {
		return mIndexEnabled && !mInSearchMode && mIndexer != null && mIndexer.getSections().length > 0;
	}

	private float barLeft() {
		// For example, a 1080 px wide view at density 2 puts the bar's left edge at 1080 - 24*2 =
		// 1032.
		return getWidth() - (BAR_DP + MARGIN_DP) * mDensity;
	}

	private float cellHeight() {
		// Bar height is split evenly among the sections; at density 2, a view 1000 px high with 27
		// sections gives (1000 - 16) / 27, about 36.4 px.
		return (getHeight() - 2 * MARGIN_DP * mDensity) / mIndexer.getSections().length;
	}

	@Override
	public void draw(Canvas canvas) {
		// The index is drawn after the rows so it lies on top of them.
		super.draw(canvas);
		if (!indexShown()) {
			return;
		}
		Object[] sections = mIndexer.getSections();
		float margin = MARGIN_DP * mDensity;
		mRect.set(barLeft(), margin, getWidth() - margin, getHeight() - margin);
		mBoxPaint.setColor(mIndexing ? 0x66000000 : 0x22000000);
		canvas.drawRoundRect(mRect, 5 * mDensity, 5 * mDensity, mBoxPaint);
		float cell = cellHeight();
		mTextPaint.setTextSize(Math.min(cell * 0.8f, 12 * mDensity));
		// ascent is negative, so this puts the text's vertical centre at the middle of the cell.
		float baseline = (cell - mTextPaint.ascent() - mTextPaint.descent()) / 2;
		for (int i = 0; i < sections.length; i++) {
			mTextPaint.setColor(mIndexing && i == mSection ? Color.WHITE : 0xFF555555);
			canvas.drawText(String.valueOf(sections[i]), mRect.centerX(), margin + cell * i + baseline, mTextPaint);
		}
		if (mIndexing && mSection >= 0) {
			float half = PREVIEW_DP * mDensity / 2;
			mRect.set(getWidth() / 2f - half, getHeight() / 2f - half, getWidth() / 2f + half, getHeight() / 2f + half);
			mBoxPaint.setColor(0xAA000000);
			canvas.drawRoundRect(mRect, 8 * mDensity, 8 * mDensity, mBoxPaint);
			mTextPaint.setColor(Color.WHITE);
			mTextPaint.setTextSize(half);
			canvas.drawText(String.valueOf(sections[mSection]), mRect.centerX(),
					mRect.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// a touch on the index never reaches the rows
		if (indexShown() && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= barLeft()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (indexShown()) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (ev.getX() >= barLeft()) {
					mIndexing = true;
					jumpTo(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIndexing) {
					jumpTo(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIndexing) {
					mIndexing = false;
					mSection = -1;
					invalidate();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void jumpTo(float y) {
		int count = mIndexer.getSections().length;
		// With 36.4 px cells at density 2, y = 100 gives (100 - 8) / 36.4 = 2.5, truncated to 2,
		// the "C" section; the clamp keeps touches above or below the bar on the first or last
		// section.
		int section = Math.max(0, Math.min(count - 1, (int) ((y - MARGIN_DP * mDensity) / cellHeight())));
		if (section != mSection) {
			mSection = section;
			// Header rows come before the adapter's rows in the list, so their count is added to
			// the adapter position.
			setSelection(mIndexer.getPositionForSection(section) + getHeaderViewsCount());
			invalidate();
		}
	}
}
