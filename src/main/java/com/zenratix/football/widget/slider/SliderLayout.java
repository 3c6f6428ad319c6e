/*
 * Hosts a ViewPagerEx of slide views with a dot indicator drawn over its bottom edge. A Runnable
 * on the main-thread handler advances the pager every mDuration ms and reposts itself; the cycle
 * calls, touches, and attaching or detaching cancel or re-post it. Page-state changes drive the
 * optional BaseAnimationInterface, and the dots read the adapter count and current item on each
 * draw.
 */
package com.zenratix.football.widget.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenratix.football.widget.slider.Animations.BaseAnimationInterface;
import com.zenratix.football.widget.slider.SliderTypes.BaseSliderView;
import com.zenratix.football.widget.slider.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner slider: a pager of slides with page dots. It turns to the next slide every setDuration
 * milliseconds (4000 until set) from the start, wrapping after the last, until stopAutoCycle;
 * a touch holds the turning until the finger lifts.
 */
public class SliderLayout extends RelativeLayout {
	private final ViewPagerEx mViewPager;
	private final PagerIndicator mIndicator;
	private final SliderAdapter mAdapter = new SliderAdapter();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BaseAnimationInterface mCustomAnimation;
	private long mDuration = 4000;
	private boolean mAutoCycle = true;

	public enum Transformer {
		Default, Accordion
	}

	public enum PresetIndicators {
		Center_Bottom
	}

	/**
	 * With three slides at page 2, (2 + 1) % 3 = 0 wraps to the first. With fewer than two slides
	 * nothing moves, but the runnable still reposts, so turning resumes once slides are added.
	 */
	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			if (mAdapter.getCount() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAdapter.getCount(), true);
			}
			mHandler.postDelayed(this, mDuration);
		}
	};

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPagerEx(context);
		mViewPager.setAdapter(mAdapter);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new PagerIndicator(context);
		// The indicator is added after the pager so it is drawn on top. It must be added before
		// setPresetIndicator, which reads its layout params.
		addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, dp(16)));
		setPresetIndicator(PresetIndicators.Center_Bottom);
		mViewPager.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mIndicator.invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mCustomAnimation == null) {
					return;
				}
				// Idle means a page has settled, so only the current slide gets onNextItemAppear;
				// when motion starts, every slide is prepared, since any of them may be scrolled
				// into view.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					BaseSliderView current = mAdapter.getSlider(mViewPager.getCurrentItem());
					if (current != null) {
						mCustomAnimation.onNextItemAppear(current.getView());
					}
				} else if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
					for (BaseSliderView s : mAdapter.sliders) {
						mCustomAnimation.onPrepareNextItemShowInScreen(s.getView());
					}
				}
			}
		});
		startAutoCycle();
	}

	public <T extends BaseSliderView> void addSlider(T slider) {
		mAdapter.sliders.add(slider);
		// The adapter answers POSITION_NONE for every page, so this rebuilds all pages.
		mAdapter.notifyDataSetChanged();
		mIndicator.invalidate();
	}

	public void removeAllSliders() {
		mAdapter.sliders.clear();
		mAdapter.notifyDataSetChanged();
		// Goes back to page 0 without animation once the list is empty.
		mViewPager.setCurrentItem(0, false);
		mIndicator.invalidate();
	}

	public void setPresetTransformer(Transformer transformer) {
		mViewPager.setPageTransformer(transformer == Transformer.Accordion ? new AccordionTransformer() : null);
	}

	public void setPresetIndicator(PresetIndicators preset) {
		// The cast holds because addView gave the indicator RelativeLayout params.
		LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = dp(2);
		mIndicator.setLayoutParams(lp);
		mIndicator.setVisibility(VISIBLE);
	}

	public void setCustomAnimation(BaseAnimationInterface animation) {
		mCustomAnimation = animation;
	}

	/** The time between two turns; a running cycle starts counting again from now. */
	public void setDuration(long duration) {
		mDuration = duration;
		if (mAutoCycle) {
			startAutoCycle();
		}
	}

	public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
		mViewPager.addOnPageChangeListener(listener);
	}

	public void startAutoCycle() {
		mAutoCycle = true;
		// Removing the callback first keeps at most one cycle pending, so repeated calls restart
		// the full wait instead of stacking turns.
		mHandler.removeCallbacks(mCycle);
		mHandler.postDelayed(mCycle, mDuration);
	}

	public void stopAutoCycle() {
		mAutoCycle = false;
		mHandler.removeCallbacks(mCycle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A finger on the slider holds the cycle; lifting it starts the wait again.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeCallbacks(mCycle);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// mAutoCycle is not changed here, so a touch after stopAutoCycle does not restart
			// turning.
			if (mAutoCycle) {
				startAutoCycle();
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping the callback keeps the pager from being turned while off screen;
		// onAttachedToWindow posts it again if cycling is on.
		mHandler.removeCallbacks(mCycle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoCycle) {
			startAutoCycle();
		}
	}

	private int dp(int dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 gives (int)(4.5 + 0.5) = 5.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private static class SliderAdapter extends PagerAdapter {
		final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();

		BaseSliderView getSlider(int position) {
			// Out-of-range positions, such as the current item of an empty pager, give null.
			return position >= 0 && position < sliders.size() ? sliders.get(position) : null;
		}

		@Override
		public int getCount() {
			return sliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after every change of the slide list.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = sliders.get(position).getView();
			// A view can have only one parent, so a slide view still held by another container is
			// detached before it is added.
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** Pages fold towards the edge they leave by, like an accordion. */
	private static class AccordionTransformer implements ViewPagerEx.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			// Pages fully off screen get their scale reset, so a page is not left folded when it
			// returns.
			if (position <= -1f || position >= 1f) {
				page.setScaleX(1f);
				return;
			}
			// At -0.3, the page leaving to the left pivots on its left edge at scale 0.7; at 0.4,
			// the page on the right pivots on its right edge at scale 0.6.
			page.setPivotX(position < 0 ? 0 : page.getWidth());
			page.setScaleX(position < 0 ? 1f + position : 1f - position);
		}
	}

	/** A row of dots at the bottom centre, the current page's filled white. */
	private class PagerIndicator extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		PagerIndicator(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int count = mAdapter.getCount();
			// One slide or none shows no dots.
			if (count < 2) {
				return;
			}
			float r = dp(3);
			float gap = dp(8);
			// Three dots at density 1 (r 3, gap 8) span 3*6 + 2*8 = 34 px; x starts at the first
			// dot's centre, which is half that span left of the middle plus r.
			float width = count * 2 * r + (count - 1) * gap;
			float x = (getWidth() - width) / 2f + r;
			float y = getHeight() / 2f;
			int current = mViewPager.getCurrentItem();
			for (int i = 0; i < count; i++) {
				paint.setColor(i == current ? Color.WHITE : Color.parseColor("#88FFFFFF"));
				canvas.drawCircle(x, y, r, paint);
				x += 2 * r + gap;
			}
		}
	}
}
