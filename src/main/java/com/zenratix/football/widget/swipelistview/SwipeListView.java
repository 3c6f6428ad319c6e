package com.zenratix.football.widget.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenratix.football.R;

/**
 * A ListView whose rows hold a front view (id swipe_front) over a back view (id swipe_back), as
 * in layout activity_lv_item_member_swipe. Swiping a row left slides its front away until
 * offsetLeft pixels of it remain, showing the back; one row is open at a time. Rows swipe only
 * while a listener is set, so a list without one stays read-only. Positions are adapter
 * positions, header views not counted.
 */
public class SwipeListView extends ListView {

	private static final int ANIM_MS = 250;
	/**
	 * Decided once per gesture and reset to TOUCH_NONE on every ACTION_DOWN.
	 */
	private static final int TOUCH_NONE = 0, TOUCH_SWIPE = 1, TOUCH_SCROLL = 2;

	private SwipeListViewListener mListener;
	private float mOffsetLeft;
	private final int mTouchSlop;
	/**
	 * mStartOffset is the front's translation at ACTION_DOWN, so dragging an open row continues
	 * from where it rests.
	 */
	private float mDownX, mDownY, mStartOffset;
	private int mTouchState;
	/** The row under the finger, when it has a front view. */
	private View mTouchRow;
	private View mOpenRow;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				// a row scrolled away or rebound after a data change comes back closed
				setFront(view, 0);
				if (view == mOpenRow) {
					mOpenRow = null;
				}
			}
		});
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		mListener = listener;
	}

	/** How much of an opened row's front stays visible, in pixels. */
	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	public void closeOpenedItems() {
		if (mOpenRow != null) {
			animateFront(mOpenRow, 0, null);
			mOpenRow = null;
		}
	}

	public void closeAnimate(int position) {
		View row = rowAtPosition(position);
		if (row != null) {
			animateFront(row, 0, null);
			if (row == mOpenRow) {
				mOpenRow = null;
			}
		}
	}

	/** Slides the row out and folds it up, then reports it to onDismiss; the row itself is reset. */
	public void dismiss(final int position) {
		// Null when the row is off screen or has no front view; the position is then reported at
		// once, without animation.
		final View row = rowAtPosition(position);
		if (row == null) {
			onDismissed(position);
			return;
		}
		if (row == mOpenRow) {
			mOpenRow = null;
		}
		animateFront(row, -row.getWidth(), new Runnable() {
			@Override
			public void run() {
				final ViewGroup.LayoutParams lp = row.getLayoutParams();
				// The original height may be MATCH_PARENT or WRAP_CONTENT; it is restored at the
				// end so the recycled view has its full size again.
				final int height = lp.height;
				// Folds to 1 pixel, not 0.
				ValueAnimator fold = ValueAnimator.ofInt(row.getHeight(), 1);
				fold.setDuration(ANIM_MS);
				fold.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						lp.height = (Integer) animation.getAnimatedValue();
						row.setLayoutParams(lp);
					}
				});
				fold.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						lp.height = height;
						row.setLayoutParams(lp);
						setFront(row, 0);
						// The position is reported as it was passed in; it is not recomputed after
						// the animation.
						onDismissed(position);
					}
				});
				fold.start();
			}
		});
	}

	private void onDismissed(int position) {
		if (mListener != null) {
			mListener.onDismiss(new int[] { position });
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// DOWN is recorded here because interception sees it before any child does.
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_NONE;
			mTouchRow = rowAt(ev.getX(), ev.getY());
			mStartOffset = mTouchRow == null ? 0 : mTouchRow.findViewById(R.id.swipe_front).getTranslationX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			// Returning true takes the rest of the gesture away from the row's own child views.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			// The front stays between -openDistance and 0, so it cannot move right of its rest
			// place. Example: width 1080, offsetLeft 200 gives a range of -880 to 0.
			setFront(mTouchRow, Math.max(-openDistance(mTouchRow), Math.min(0, mStartOffset + ev.getX() - mDownX)));
			return true;
		}
		if (mTouchState == TOUCH_SWIPE && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			mTouchState = TOUCH_NONE;
			float distance = openDistance(mTouchRow);
			// past half the way the row opens, otherwise it springs back
			if (mTouchRow.findViewById(R.id.swipe_front).getTranslationX() < -distance / 2) {
				animateFront(mTouchRow, -distance, null);
				mOpenRow = mTouchRow;
			} else {
				animateFront(mTouchRow, 0, null);
				if (mOpenRow == mTouchRow) {
					mOpenRow = null;
				}
			}
			return true;
		}
		if (action == MotionEvent.ACTION_UP && mTouchState == TOUCH_NONE && mTouchRow != null && mListener != null
				&& ev.getX() < mTouchRow.getRight() + mStartOffset) {
			// Header rows give a negative position and report no click.
			int position = getPositionForView(mTouchRow) - getHeaderViewsCount();
			if (position >= 0) {
				mListener.onClickFrontView(position);
			}
		}
		// The ListView's own click handling still runs after onClickFrontView.
		return super.onTouchEvent(ev);
	}

	/** True while the gesture is a horizontal swipe of a row; decides it on the first moves. */
	private boolean startSwipe(MotionEvent ev) {
		if (mTouchState != TOUCH_NONE) {
			return mTouchState == TOUCH_SWIPE;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// Ties go to scrolling: a diagonal move with dy equal to dx scrolls the list.
		if (dy > mTouchSlop && dy >= dx) {
			mTouchState = TOUCH_SCROLL;
			return false;
		}
		if (dx <= mTouchSlop || mTouchRow == null || mListener == null) {
			return false;
		}
		mTouchState = TOUCH_SWIPE;
		if (mOpenRow != null && mOpenRow != mTouchRow) {
			// Keeps at most one row open while another is swiped.
			closeOpenedItems();
		}
		if (getParent() != null) {
			// Stops parents such as a pager from taking the horizontal gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// the list drops its pressed row and pending long press
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	private float openDistance(View row) {
		// An offsetLeft wider than the row gives 0, so the row cannot open.
		return Math.max(0, row.getWidth() - mOffsetLeft);
	}

	private View rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		return position == INVALID_POSITION ? null : swipeRow(getChildAt(position - getFirstVisiblePosition()));
	}

	private View rowAtPosition(int position) {
		// Header views are counted in child indexes but not in positions.
		int index = position + getHeaderViewsCount() - getFirstVisiblePosition();
		return index < 0 || index >= getChildCount() ? null : swipeRow(getChildAt(index));
	}

	private static View swipeRow(View row) {
		return row != null && row.findViewById(R.id.swipe_front) != null ? row : null;
	}

	/** Places the front at once; the back shows only while the front is moved. */
	private static void setFront(View row, float x) {
		View front = row.findViewById(R.id.swipe_front);
		if (front == null) {
			return;
		}
		// Cancels a running slide so it cannot move the front again after this placement.
		front.animate().cancel();
		front.setTranslationX(x);
		View back = row.findViewById(R.id.swipe_back);
		if (back != null) {
			back.setVisibility(x == 0 ? INVISIBLE : VISIBLE);
		}
	}

	/**
	 * Precondition: the row has a swipe_front view; there is no null check on the front.
	 */
	private static void animateFront(View row, final float x, final Runnable endAction) {
		final View front = row.findViewById(R.id.swipe_front);
		final View back = row.findViewById(R.id.swipe_back);
		if (back != null) {
			// The back shows during every slide and is hidden again only once the front is back at
			// 0.
			back.setVisibility(VISIBLE);
		}
		front.animate().translationX(x).setDuration(ANIM_MS).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (back != null && x == 0) {
					back.setVisibility(INVISIBLE);
				}
				if (endAction != null) {
					endAction.run();
				}
			}
		});
	}
}
