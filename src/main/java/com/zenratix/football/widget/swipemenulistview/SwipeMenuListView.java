/*
 * Wraps each row from the caller's adapter in a MenuRow and moves those rows by touch. setAdapter
 * installs MenuAdapter, whose getView builds a MenuRow around the adapter's view, or refills a
 * recycled one, and stamps it with its position. The touch methods share the gesture fields.
 * dispatchTouchEvent records the down point and the touched row, and may close the open row and
 * swallow the gesture. startSwipe sorts the first moves into swipe or scroll,
 * onInterceptTouchEvent takes a swipe from the row's children, and onTouchEvent drags the row and
 * on release opens or closes it. mOpenRow names the row left open between gestures.
 */
package com.zenratix.football.widget.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows slide left on a horizontal swipe to show a menu made by the
 * SwipeMenuCreator. One row is open at a time; a touch anywhere but on the open menu closes it.
 * setAdapter wraps the given adapter so that every row carries its menu; menu clicks report the
 * position in the given adapter (header views not counted).
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** Returning false closes the menu after the click. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private static final int ANIM_MS = 200;
	/**
	 * NONE until startSwipe decides, then SWIPE or SCROLL for the rest of the gesture; each
	 * ACTION_DOWN resets it to NONE.
	 */
	private static final int TOUCH_NONE = 0, TOUCH_SWIPE = 1, TOUCH_SCROLL = 2;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	/**
	 * The drag offset is mStartOffset plus the finger's x travel, so a swipe that starts on an
	 * open row continues from minus the menu width.
	 */
	private float mDownX, mDownY, mStartOffset;
	private int mTouchState;
	/** The gesture only closes the open menu and is not passed on. */
	private boolean mSwallow;
	/**
	 * Null when the down hit a header, a footer or empty space, since only views from MenuAdapter
	 * are MenuRows.
	 */
	private MenuRow mTouchRow;
	/**
	 * Cleared when a touch elsewhere, a menu click, recycling or a new adapter closes that row.
	 */
	private MenuRow mOpenRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter's rows are dropped, so an open-row reference would point at a dead view.
		mOpenRow = null;
		// A null adapter passes through unwrapped; any other goes through MenuAdapter so that
		// every row is a MenuRow.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_NONE;
			// Looked up before the closing check, so a touch on the open row's own menu can be
			// told from a touch anywhere else.
			mTouchRow = rowAt(ev.getX(), ev.getY());
			if (mOpenRow != null && (mOpenRow != mTouchRow || !mOpenRow.isOnMenu(ev.getX()))) {
				mOpenRow.smoothTo(0);
				mOpenRow = null;
				// The rest of the gesture is consumed so it neither clicks nor scrolls anything.
				mSwallow = true;
			}
			if (mTouchRow != null) {
				// Set only when there is a row; startSwipe never swipes without one, so a stale
				// value is never read.
				mStartOffset = mTouchRow.getOffset();
			}
		}
		// Swallowed events reach neither the children nor the list's own handling; the gesture's
		// UP or CANCEL clears the flag so the next DOWN dispatches normally.
		if (mSwallow) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mSwallow = false;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the gesture from the row's children, which get ACTION_CANCEL, and
		// sends the rest to onTouchEvent.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			// setOffset clamps, so the drag stops at closed and at fully open; e.g. menu width
			// 200, start 0, finger 150 px left gives -150.
			mTouchRow.setOffset(mStartOffset + ev.getX() - mDownX);
			return true;
		}
		if (mTouchState == TOUCH_SWIPE && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			mTouchState = TOUCH_NONE;
			// past half the menu width the row opens, otherwise it springs back
			if (mTouchRow.getOffset() < -mTouchRow.mMenuWidth / 2f) {
				// Continuing the example, -150 is below -100, so the row slides to -200 and
				// becomes the open row.
				mTouchRow.smoothTo(-mTouchRow.mMenuWidth);
				mOpenRow = mTouchRow;
			} else {
				mTouchRow.smoothTo(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** True while the gesture is a horizontal swipe of a row with a menu; decides it on the first moves. */
	private boolean startSwipe(MotionEvent ev) {
		if (mTouchState != TOUCH_NONE) {
			return mTouchState == TOUCH_SWIPE;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// e.g. slop 16: dx 10, dy 20 is a scroll for the whole gesture; dx 20, dy 10 is a swipe;
		// dx 10, dy 10 stays undecided until the next move.
		if (dy > mTouchSlop && dy >= dx) {
			mTouchState = TOUCH_SCROLL;
			return false;
		}
		// A row whose menu is empty (width 0), or no row at all, never swipes.
		if (dx <= mTouchSlop || mTouchRow == null || mTouchRow.mMenuWidth == 0) {
			return false;
		}
		mTouchState = TOUCH_SWIPE;
		if (getParent() != null) {
			// Keeps an enclosing scrolling parent from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// the list drops its pressed row and pending long press
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	private MenuRow rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// pointToPosition counts header rows, so the child index is taken relative to the first
		// visible position.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	private void onMenuItemClick(MenuRow row, int index) {
		// With no listener keepOpen is false, so the menu closes after any click.
		boolean keepOpen = mOnMenuItemClickListener != null
				&& mOnMenuItemClickListener.onMenuItemClick(row.position, row.mMenu, index);
		if (!keepOpen) {
			row.smoothTo(0);
			if (mOpenRow == row) {
				mOpenRow = null;
			}
		}
	}

	/** A row: the adapter's view with the menu to its right, off screen until swiped. */
	private class MenuRow extends FrameLayout {
		private View mContent;
		private final View mMenuView;
		private final SwipeMenu mMenu;
		/**
		 * Sum of the item widths in pixels, fixed when the row is built; the open offset is its
		 * negative.
		 */
		private final int mMenuWidth;
		/**
		 * Kept so a new slide or reset can cancel it before it writes more offsets.
		 */
		private ValueAnimator mAnimator;
		/**
		 * Rewritten by every getView; this is the position the click listener receives.
		 */
		int position;

		MenuRow(Context context, View content, SwipeMenu menu) {
			super(context);
			mMenu = menu;
			LinearLayout menuView = new LinearLayout(context);
			List<SwipeMenuItem> items = menu.getMenuItems();
			int width = 0;
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				ImageView itemView = new ImageView(context);
				itemView.setBackground(item.getBackground());
				itemView.setImageDrawable(item.getIcon());
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				// Captured per item so each click reports its own place in the menu, 0 at the
				// left.
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuItemClick(MenuRow.this, index);
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
						LayoutParams.MATCH_PARENT));
				width += item.getWidth();
			}
			mMenuWidth = width;
			mMenuView = menuView;
			// Gravity.RIGHT pins the menu to the row's right edge; setOffset then pushes it right
			// by its own width until the row is swiped.
			addView(menuView, new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
			setContent(content);
		}

		void setContent(View content) {
			if (content == mContent) {
				return;
			}
			if (mContent != null) {
				removeView(mContent);
			}
			mContent = content;
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// Only an exact height is kept; MATCH_PARENT and WRAP_CONTENT are negative and both
			// become WRAP_CONTENT.
			int height = lp != null && lp.height >= 0 ? lp.height : LayoutParams.WRAP_CONTENT;
			// Index 0 keeps the content below the menu in drawing order.
			addView(content, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
			reset();
		}

		float getOffset() {
			return mContent.getTranslationX();
		}

		/** Slides content and menu together; 0 is closed, -menu width is open. */
		void setOffset(float offset) {
			offset = Math.max(-mMenuWidth, Math.min(0, offset));
			mContent.setTranslationX(offset);
			// e.g. width 200, offset -50: the content moves 50 left and the menu sits 150 right of
			// its place, so its left 50 pixels show.
			mMenuView.setTranslationX(mMenuWidth + offset);
		}

		void smoothTo(float target) {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			// Starts from the current offset, so a slide that replaces another one continues from
			// where that one stopped.
			mAnimator = ValueAnimator.ofFloat(getOffset(), target);
			mAnimator.setDuration(ANIM_MS);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setOffset((Float) animation.getAnimatedValue());
				}
			});
			mAnimator.start();
		}

		void reset() {
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator = null;
			}
			setOffset(0);
		}

		/** x in list coordinates lies on the shown part of the menu. */
		boolean isOnMenu(float x) {
			// getRight is in list coordinates, like the touch x; e.g. right 1080, offset -200 puts
			// the menu at x 880 and beyond.
			return getOffset() < 0 && x >= getRight() + getOffset();
		}
	}

	/** Hands every row of the given adapter back inside a MenuRow; a reused row starts closed. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			// A reused row keeps the menu it was built with, so the creator runs once per new row
			// rather than once per position.
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				// The old content is offered to the wrapped adapter as its convertView; reuse
				// follows the wrapped adapter's view types, which are passed through.
				row.setContent(mAdapter.getView(position, row.mContent, parent));
				row.reset();
				// reset closed the row without animation, so it can no longer be the open one.
				if (mOpenRow == row) {
					mOpenRow = null;
				}
			} else {
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(getContext(), mAdapter.getView(position, null, parent), menu);
			}
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers register on the wrapped adapter, so its data changes reach the list
			// directly.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
