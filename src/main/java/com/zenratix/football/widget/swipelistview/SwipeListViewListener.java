package com.zenratix.football.widget.swipelistview;

/**
 * What a SwipeListView reports; positions are adapter positions, header views not counted.
 */
public interface SwipeListViewListener {

	/** A tap on the front view of a row. */
	void onClickFrontView(int position);

	/** Rows that dismiss() animated away, highest position first. */
	void onDismiss(int[] reverseSortedPositions);
}
