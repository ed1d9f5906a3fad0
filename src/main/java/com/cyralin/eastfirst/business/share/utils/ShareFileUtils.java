/*
 * Writes share images as PNG files in a share folder inside the app's internal files directory. An
 * image is made either by drawing a laid-out view into a bitmap or by drawing an ImageView's
 * bitmap onto a copy of a background. Both paths end in save, which writes to the file that
 * getShareFile names and replaces any file of that name.
 */
package com.cyralin.eastfirst.business.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享用的图片文件：保存在应用文件目录的 share 下
 */
public class ShareFileUtils {

    public static File getShareFile(Context context, String fileName) {
        File dir = new File(context.getFilesDir(), "share");
        // The result of mkdirs is ignored; it also returns false when the folder already exists.
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /**
     * 把控件现在的样子存成图片
     */
    public static void saveViewToImage(Context context, View view, String fileName) {
        // A view that has not been laid out has zero size, and createBitmap rejects zero sizes, so
        // nothing is saved.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        save(context, bitmap, fileName);
    }

    /**
     * 在背景图的 (x, y) 处画上 imageView 里的图（按它的宽高），存成图片
     */
    public static void saveComposedImage(Context context, Bitmap background, ImageView imageView, int x, int y,
                                         String fileName) {
        // Drawing on a mutable copy leaves the caller's background bitmap unchanged.
        Bitmap composed = background.copy(Bitmap.Config.ARGB_8888, true);
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // The layout params must hold exact pixel sizes; MATCH_PARENT and WRAP_CONTENT are
            // negative constants and give no area to draw in. If the drawable is not a
            // BitmapDrawable, the plain background is saved.
            int width = imageView.getLayoutParams().width;
            int height = imageView.getLayoutParams().height;
            new Canvas(composed).drawBitmap(((BitmapDrawable) drawable).getBitmap(), null,
                    new Rect(x, y, x + width, y + height), null);
        }
        save(context, composed, fileName);
    }

    private static void save(Context context, Bitmap bitmap, String fileName) {
        try (FileOutputStream out = new FileOutputStream(getShareFile(context, fileName))) {
            // PNG is lossless, so the quality value of 100 has no effect. An IOException only
            // prints a stack trace, and the caller is not told.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
