package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Stands in for MagicIndicator's ViewPagerHelper (net.lucode.hackware.magicindicator, not served):
 * makes the indicator follow the pager.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
        // The library only adds the listener; this stub also selects the current page right away.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
