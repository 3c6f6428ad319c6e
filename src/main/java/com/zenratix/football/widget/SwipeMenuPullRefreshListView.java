package com.zenratix.football.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuListView;

/**
 * Pull-to-refresh list whose refreshable view is a SwipeMenuListView, so its rows keep their
 * swipe menus.
 */
public class SwipeMenuPullRefreshListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public SwipeMenuPullRefreshListView(Context context) {
		super(context);
	}

	public SwipeMenuPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		// Pulls are vertical only, matching the list's own scrolling.
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are passed on, so the XML attributes of the pull view also reach the list.
		SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
		// the id ListActivity and ListFragment look for, as the library's lists use
		listView.setId(android.R.id.list);
		return listView;
	}
}
