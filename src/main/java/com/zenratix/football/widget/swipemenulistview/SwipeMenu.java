package com.zenratix.football.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row shows when it is swiped open, left to right.
 */
public class SwipeMenu {

	private final Context mContext;
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	/**
	 * Returns the list itself. A row reads it once when it is built, so items added later do not
	 * reach rows that already exist.
	 */
	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	Context getContext() {
		return mContext;
	}
}
