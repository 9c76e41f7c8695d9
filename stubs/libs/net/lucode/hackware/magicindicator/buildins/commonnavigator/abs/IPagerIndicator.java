/*
 * Stands in for IPagerIndicator of MagicIndicator
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs), which no registry here
 * serves: the mark under the tabs, given the title views and the pager's page events.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The title views, laid out in the same frame as the indicator. */
    void onPositionDataProvide(List<View> titleViews);
}
