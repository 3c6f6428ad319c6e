package com.zenratix.football.widget.swipelistview;

/**
 * A SwipeListViewListener that does nothing; override what you need.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onClickFrontView(int position) {
	}

	/**
	 * Ignoring this leaves the rows in the adapter; the list removes nothing itself.
	 */
	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
