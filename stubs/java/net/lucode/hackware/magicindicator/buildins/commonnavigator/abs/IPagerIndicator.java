package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * Stands in for MagicIndicator's indicator contract (net.lucode.hackware.magicindicator, not served):
 * a mark drawn under the title views that follows the page.
 */
public interface IPagerIndicator {

    /** The title views, laid out, in page order. */
    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
