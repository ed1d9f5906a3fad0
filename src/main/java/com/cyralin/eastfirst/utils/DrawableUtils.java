/*
 * Builds simple shape backgrounds in code, with sizes given in pixels.
 */
package com.cyralin.eastfirst.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 代码里画的背景
 */
public class DrawableUtils {

    /**
     * 圆角纯色背景，radius 为 px
     */
    public static GradientDrawable createRoundDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        // A radius of 8 gives 8 px corners on every side; a radius of 0 gives square corners.
        return drawable;
    }

    /**
     * 透明底、color 色边框，radius 与 strokeWidth 为 px
     */
    public static GradientDrawable createDrawable(int color, int radius, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        // The fill is transparent, so only the stroke outline is drawn.
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(radius);
        // The stroke is drawn with the given color; a width of 0 px means no visible border.
        drawable.setStroke(strokeWidth, color);
        return drawable;
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }
}
