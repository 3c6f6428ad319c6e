package com.zenratix.football.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * One-line notice strip that turns through its notices, each sliding up out of view as the next
 * comes in from below.
 */
public class PublicNoticeView extends ViewFlipper {
	/**
	 * Milliseconds between turns; the 500 ms slide fits inside this interval.
	 */
	private static final int INTERVAL = 3000;

	public PublicNoticeView(Context context) {
		this(context, null);
	}

	public PublicNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(INTERVAL);
		// Fractions of the view's own height: the new notice comes in from one height below, the
		// old one leaves to one height above.
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	private Animation slide(float fromY, float toY) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		a.setDuration(500);
		return a;
	}

	/**
	 * Replaces the notices shown. Null or empty leaves the strip empty; a single notice stays put.
	 */
	public void bindNotices(String[] notices) {
		// Stopped before the views go, so no flip is pending against the old notices. Flipping
		// restarts only for two or more.
		stopFlipping();
		removeAllViews();
		if (notices == null) {
			return;
		}
		for (String notice : notices) {
			TextView tv = new TextView(getContext());
			tv.setText(notice);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setTextSize(13);
			addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (getChildCount() > 1) {
			startFlipping();
		}
	}
}
