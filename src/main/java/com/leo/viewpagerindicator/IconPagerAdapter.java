package com.leo.viewpagerindicator;

/**
 * What InfiniteIconPageIndicator reads from an endless pager's adapter: how many real pages there
 * are, and the icon drawn for each (a drawable whose selected state marks the current page).
 */
public interface IconPagerAdapter {

    int getRealCount();

    int getIconResId(int index);
}
