package com.zenratix.football.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a background, a width in pixels and an icon.
 */
public class SwipeMenuItem {

	private final Context mContext;
	private Drawable background;
	/**
	 * Pixels, 0 by default. The row's menu width is the sum of its items' widths, and a sum of 0
	 * leaves the row unswipeable.
	 */
	private int width;
	private int iconRes;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int resId) {
		this.iconRes = resId;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	/** The icon drawable, or null when none was set. */
	Drawable getIcon() {
		// Resource id 0 means no icon; otherwise the drawable is looked up again on every call.
		return iconRes == 0 ? null : mContext.getResources().getDrawable(iconRes);
	}
}
