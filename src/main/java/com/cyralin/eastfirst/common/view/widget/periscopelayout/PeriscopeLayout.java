/*
 * Each periscope call adds a tinted heart image at the bottom center. The heart moves up, drifts
 * sideways and fades out at the same time, and the view is removed when the animation ends.
 * startPeriscope schedules several such calls at a fixed interval.
 */
package com.cyralin.eastfirst.common.view.widget.periscopelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.xkb.toutiao.R;

import java.util.Random;

/**
 * 点赞飘心：每颗心从底部中间飘起、左右摆动、渐隐后移除
 */
public class PeriscopeLayout extends RelativeLayout {

    /**
     * Tint choices; each heart takes one of these five at random.
     */
    private static final int[] COLORS = {0xFFFF5A5F, 0xFFFFB400, 0xFF00C8A0, 0xFF4A90E2, 0xFFB36AE2};
    /** 开播时一次飘出的心数 */
    private static final int START_COUNT = 5;

    private final Random random = new Random();

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 飘一颗心
     */
    public void periscope() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.room_heart);
        // SRC_IN keeps the drawable's shape and fills it with the chosen color.
        heart.setColorFilter(COLORS[random.nextInt(COLORS.length)], PorterDuff.Mode.SRC_IN);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);
        // Rises 80% of the layout height, but at least 240 pixels: a 1000-pixel layout gives -800,
        // and a 200-pixel one gives -300 × 0.8 = -240.
        float rise = -Math.max(getHeight(), 300) * 0.8f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", 0f, rise),
                ObjectAnimator.ofFloat(heart, "translationX", 0f, (random.nextFloat() - 0.5f) * getWidth()),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(2000);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each heart when it ends keeps finished hearts from piling up as
                // children.
                removeView(heart);
            }
        });
        set.start();
    }

    /**
     * 开播：连续飘出几颗心
     */
    public void startPeriscope() {
        for (int i = 0; i < START_COUNT; i++) {
            // The five hearts start after 0, 300, 600, 900 and 1200 ms.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    periscope();
                }
            }, i * 300L);
        }
    }
}
