package net.lucode.hackware.magicindicator.abs;

/**
 * Stands in for MagicIndicator's navigator contract (net.lucode.hackware.magicindicator, not served):
 * what a MagicIndicator hands the ViewPager's page events to.
 */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
