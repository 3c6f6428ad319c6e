/*
 * Draws a list of strings around a centre band and turns vertical drags and flings into a
 * fractional scroll position. pos is the scroll state. A drag changes it directly, while flings
 * and snaps run through the Scroller in pixels (pos times itemHeight), and computeScroll turns
 * each frame back into items. A released drag or a finished fling ends in settle, which snaps to
 * the nearest whole item and then reports it. setSelected jumps without reporting.
 */
package com.zenratix.football.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Vertical picker wheel: the items scroll under a centre band and the item that settles in the
 * band is the selected one. Dragging and flinging end on a whole item.
 */
public class WheelView extends View {
	/**
	 * onMeasure asks for 40dp per item, and onSizeChanged divides the real height by this count;
	 * e.g. 400 px gives 80 px items.
	 */
	private static final int VISIBLE_ITEMS = 5;

	/** Reports the item that the wheel settled on after a user's scroll. */
	public interface OnSelectListener {
		void onSelect(int index, String text);
	}

	private ArrayList<String> data = new ArrayList<String>();
	/** Scroll position in items: item i sits in the centre band when pos == i. */
	private float pos;
	/**
	 * The rounded pos; moveTo keeps it current during a drag, so getSelected follows the wheel
	 * before it stops.
	 */
	private int selected;
	/**
	 * settle reports only when the settled index differs from this, so landing back on the same
	 * item stays silent.
	 */
	private int lastReported = -1;
	/**
	 * Never below 1, because the conversions between pixels and items divide by it.
	 */
	private int itemHeight = 1;
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker tracker;
	private final int minFling;
	private final float density;
	private OnSelectListener listener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		density = getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Replaces the items; the selection stays at the same index, or the last item if shorter. */
	public void setData(ArrayList<String> items) {
		data = items == null ? new ArrayList<String>() : items;
		// Re-clamps the old index to the new size; an empty list leaves selected at 0.
		setSelected(selected);
	}

	public void setSelected(int index) {
		scroller.forceFinished(true);
		selected = Math.max(0, Math.min(index, data.size() - 1));
		pos = selected;
		// Counted as already reported, so settling on this item later calls no listener.
		lastReported = selected;
		invalidate();
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		return data.isEmpty() ? "" : data.get(selected);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (VISIBLE_ITEMS * 40 * density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		itemHeight = Math.max(1, h / VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		float cx = getWidth() / 2f;
		paint.setColor(Color.parseColor("#DDDDDD"));
		paint.setStrokeWidth(Math.max(1, density));
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
		// One more item than fit above and below the centre, so a partly scrolled-in item is drawn
		// too.
		int half = VISIBLE_ITEMS / 2 + 1;
		int first = Math.max(0, (int) Math.floor(pos) - half);
		int last = Math.min(data.size() - 1, (int) Math.ceil(pos) + half);
		for (int i = first; i <= last; i++) {
			float d = i - pos;
			// Items shrink and fade with their distance from the centre band.
			float near = Math.max(0f, 1f - Math.abs(d) / half);
			// e.g. d 0 draws at 20dp with alpha 255, d 1.5 at 17dp with 167, d 3 or more at 14dp
			// with 80.
			paint.setTextSize((14 + 6 * near) * density);
			paint.setColor(Math.abs(d) < 0.5f ? Color.parseColor("#333333") : Color.parseColor("#999999"));
			// setColor also resets the alpha, so the alpha has to come after it.
			paint.setAlpha((int) (80 + 175 * near));
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs on the item's centre
			// line.
			float baseline = cy + d * itemHeight - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(data.get(i), cx, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data.isEmpty()) {
			return super.onTouchEvent(event);
		}
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving down brings earlier items in; e.g. 40 px down with 80 px items takes
			// 0.5 off pos.
			moveTo(pos - (event.getY() - lastY) / itemHeight);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracker.computeCurrentVelocity(1000);
			int vy = (int) tracker.getYVelocity();
			tracker.recycle();
			tracker = null;
			if (Math.abs(vy) > minFling) {
				// Negated because the wheel moves forward when the finger moves up; the range
				// keeps the fling between the first and last item.
				scroller.fling(0, (int) (pos * itemHeight), 0, -vy, 0, 0, 0, (data.size() - 1) * itemHeight);
				invalidate();
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// When the motion ends, settle decides whether a further snap is still needed.
			moveTo(scroller.getCurrY() / (float) itemHeight);
			if (scroller.isFinished()) {
				settle();
			} else {
				invalidate();
			}
		}
	}

	private void moveTo(float p) {
		pos = Math.max(0, Math.min(p, data.size() - 1));
		selected = Math.round(pos);
		invalidate();
	}

	/** Rolls to the nearest whole item, then reports it if it changed. */
	private void settle() {
		int target = Math.round(pos);
		int from = (int) (pos * itemHeight);
		// e.g. 80 px items, pos 2.6: from is 208 and the target is 240, so a 32 px snap runs, and
		// settle runs again when from reaches 240.
		if (from != target * itemHeight) {
			scroller.startScroll(0, from, 0, target * itemHeight - from, 200);
			invalidate();
			return;
		}
		pos = target;
		selected = target;
		invalidate();
		if (selected != lastReported) {
			lastReported = selected;
			if (listener != null) {
				listener.onSelect(selected, getSelectedText());
			}
		}
	}
}
