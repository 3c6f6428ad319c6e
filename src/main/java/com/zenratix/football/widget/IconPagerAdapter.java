package com.zenratix.football.widget;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages; getIconResId is asked for an icon per page index.
     */
    int getCount();
}
