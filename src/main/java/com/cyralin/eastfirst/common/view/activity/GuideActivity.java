/*
 * Shows a first-run guide of full-screen pages with a row of grey dots and a red dot that slides
 * over them, then sends the user on to MainActivity. onCreate checks the "isentered" preference
 * and jumps straight to MainActivity when it is set. initViews builds one page and one dot per
 * image, measures the dot spacing after the first layout, and attaches the pager adapter and page
 * listener. PageChangeListener moves the red dot by scroll progress times that spacing, and shows
 * the experience button in place of the dots on the last page. Tapping the button stores
 * "isentered" as true, so later launches skip the guide.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.config.AppConfig;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.stats.agent.PageStatistics;

import java.util.ArrayList;

/**
 * 引导页面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;// 中间的轮播
    private LinearLayout pointsLayout;// 指示点的容器
    private RelativeLayout rootView;
    /**
     * One ImageView per guide image, in page order; the adapter's page count and the last-page
     * check both come from its size.
     */
    private ArrayList<ImageView> imageViews;// 中间的轮播页面
    /**
     * Pixel gap between the left edges of the first two dots, measured once after layout. It is 0
     * until then, so scroll events that arrive earlier keep the red dot at margin 0.
     */
    private int pointsDistance;// 小圆点间隔
    private ImageButton experienceButton;// 现在体验按钮
    /**
     * Red indicator whose left margin follows the pager scroll; its layout params are cast to
     * RelativeLayout.LayoutParams, so its parent must be a RelativeLayout.
     */
    private View redPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置中间的轮播介绍
        setContentView(R.layout.guide);
        // 已看完引导时直接进入首页
        redirectIfEntered();
        // 初始化基本视图
        this.initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.topActivity = this;
        PageStatistics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageStatistics.onPause(this);
    }

    /**
     * Reads the flag that onClick stores when the user leaves the guide.
     */
    private void redirectIfEntered() {
        if (PrefUtils.getBoolean(getApplicationContext(), "isentered", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * 初始化基本视图
     */
    private void initViews() {
        viewPager = (ViewPager) this.findViewById(R.id.vp_guide_bg);
        pointsLayout = (LinearLayout) this.findViewById(R.id.ll_guide_points);
        redPoint = this.findViewById(R.id.guide_red_point);
        rootView = (RelativeLayout) findViewById(R.id.rl_rootview);
        experienceButton = (ImageButton) this.findViewById(R.id.bt_guide_experice);
        experienceButton.setOnClickListener(this);
        // 初始化小圆点
        initPoints();

        // 监听视图树的改变，当视图发生改变，会回调OnGlobalLayoutListener
        redPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                redPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);// 执行一次，就移除监听。
                // Needs at least two dots, which both image lists provide. Dots are 8dp wide and
                // the second has an 8dp left margin, so the gap is 16dp, for example 32 px at
                // density 2.
                pointsDistance = pointsLayout.getChildAt(1).getLeft() - pointsLayout.getChildAt(0).getLeft();
                System.out.println("pointsDis:" + pointsDistance);
            }
        });

        // 设置中间的轮播适配器
        viewPager.setAdapter(new GuidePagerAdapter());
        // 设置轮播页面切换监听
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 初始化中间的小圆点
     */
    private void initPoints() {
        // 引导图片
        int[] imageResIds;
        // The two listed app type ids get four pages and any other id gets the last three, so the
        // page and dot counts depend on the build.
        if ("DFTT".equals(AppConfig.appTypeId) || "TTKB".equals(AppConfig.appTypeId)) {
            imageResIds = new int[]{
                    R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,
                    R.drawable.guide4};
        } else {
            imageResIds = new int[]{R.drawable.guide2, R.drawable.guide3,
                    R.drawable.guide4};
        }
        imageViews = new ArrayList<ImageView>();

        // Each pass creates a page and a dot together, so dot i always matches page i.
        for (int i = 0; i < imageResIds.length; i++) {
            ImageView view = new ImageView(getApplicationContext());
            view.setBackgroundResource(imageResIds[i]);
            imageViews.add(view);
            // 初始化指示原点
            View point = new View(getApplicationContext());
            point.setBackgroundResource(R.drawable.guide_nomal_point);// 默认的小圆点

            // 初始化布局参数，宽高为8dp
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ToastUtils.dip2px(8), ToastUtils.dip2px(8));
            // Only the dots after the first get a left margin, so spacing appears between dots and
            // not before the first one.
            if (i != 0) {
                params.leftMargin = ToastUtils.dip2px(8);// 设置圆点间隔
            }
            point.setLayoutParams(params);// 设置圆点的布局参数
            // 添加到圆点容器内
            pointsLayout.addView(point);
        }
    }

    /**
     * Serves the prebuilt ImageViews instead of creating views. The object returned for each page
     * is the view itself, which is why isViewFromObject is a plain identity check.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 初始化页面
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same ImageView instance is added again whenever its page comes back, which works
            // because destroyItem removed it from the container first.
            ImageView view = imageViews.get(position);
            container.addView(view);
            return view;
        }

        /**
         * 销毁页面
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Recycles the bitmap behind a view's background, but only when that background is a
     * BitmapDrawable whose bitmap is not already recycled. A null view or any other drawable type
     * is left alone.
     */
    public void releaseImageViewResouce(View imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getBackground();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
            Bitmap bmp = bmpDraw.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        boolean isentered = PrefUtils.getBoolean(getApplicationContext(), "isentered",
                false);
        // The cleanup runs only once the flag is set, which happens through onClick or an earlier
        // visit through the guide.
        if (isentered) {
            // 先清除背景图片，获取当前activity的根布局，并清除背景图片
            releaseImageViewResouce(rootView);
            // The background is detached after its bitmap is recycled, so the root view no longer
            // refers to it.
            rootView.setBackgroundDrawable(null);
            experienceButton = null;
            rootView = null;
        }
    }

    /**
     * 用户点击了现在体验按钮的回调
     */
    @Override
    public void onClick(View view) {
        // The flag is stored before MainActivity starts, so redirectIfEntered skips the guide from
        // the next launch on.
        PrefUtils.putBoolean(getApplicationContext(), "isentered", true);
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        this.finish();
    }

    // 指示点距离左边的间隔 = (position + positionOffset) * pointsDistance
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        // positionOffset 页面滑动的百分比
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // The red dot's margin follows the scroll. For example, a pointsDistance of 32 px with
            // position 1 and offset 0.5 gives (1 + 0.5) × 32 = 48 px, halfway between dots 1 and
            // 2.
            int newmargin = (int) ((position + positionOffset) * pointsDistance);
            // 获取当前红点的布局参数
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redPoint
                    .getLayoutParams();
            params.leftMargin = newmargin;
            redPoint.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int position) {

            // The last index is size − 1, for example 3 with four pages. There the dots hide and
            // the button shows, and every other page reverses that.
            if (position == (imageViews.size() - 1)) {
                experienceButton.setVisibility(View.VISIBLE);
                pointsLayout.setVisibility(View.GONE);
                redPoint.setVisibility(View.GONE);
            } else {
                experienceButton.setVisibility(View.GONE);
                pointsLayout.setVisibility(View.VISIBLE);
                redPoint.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
