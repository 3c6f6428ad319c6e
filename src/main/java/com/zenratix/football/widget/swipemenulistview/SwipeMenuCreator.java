package com.zenratix.football.widget.swipemenulistview;

/**
 * Fills the menu of a new row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {

	/**
	 * Called once for each newly built row with a fresh, empty menu; reused rows keep the menu
	 * they were built with.
	 */
	void create(SwipeMenu menu);
}
